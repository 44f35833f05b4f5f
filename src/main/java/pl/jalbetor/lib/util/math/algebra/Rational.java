/*
 * A fraction of two ring elements whose field operations are built by cross multiplication through
 * the Ring interface. Each operation returns a new Rational, and results are never reduced.
 */
package pl.jalbetor.lib.util.math.algebra;

public class Rational<T extends Ring<T>> implements Field<Rational<T>> {

    private final T mNumerator, mDenominator;

    public Rational(T numerator, T denominator) {
        mNumerator = numerator;
        mDenominator = denominator;
    }

    @Override
    public Rational<T> add(Rational<T> f) {
        // a/b + c/d is built as (a*d + b*c) / (b*d), so 1/2 + 1/3 gives 5/6.
        return new Rational<>(mNumerator.mul(f.mDenominator).add(mDenominator.mul(f.mNumerator)), mDenominator.mul(f.mDenominator));
    }

    @Override
    public Rational<T> sub(Rational<T> f) {
        return new Rational<>(mNumerator.mul(f.mDenominator).sub(mDenominator.mul(f.mNumerator)), mDenominator.mul(f.mDenominator));
    }

    @Override
    public Rational<T> mul(Rational<T> f) {
        return new Rational<>(mNumerator.mul(f.getNumerator()), mDenominator.mul(f.getDenominator()));
    }

    @Override
    public Rational<T> div(Rational<T> f) {
        // Division multiplies by the flipped argument, so (a/b) / (c/d) is (a*d) / (b*c).
        return new Rational<>(mNumerator.mul(f.getDenominator()), mDenominator.mul(f.getNumerator()));
    }

    @Override
    public Rational<T> reciprocal() {
        return new Rational<>(mDenominator, mNumerator);
    }

    @Override
    public Rational<T> negate() {
        return new Rational<>(mNumerator.negate(), mDenominator);
    }

    public T getDenominator() {
        return mDenominator;
    }

    public T getNumerator() {
        return mNumerator;
    }

    @Override
    public String toString() {
        return Rational.class.getSimpleName() + "[" + mNumerator + " / " + mDenominator + "]";
    }
}
