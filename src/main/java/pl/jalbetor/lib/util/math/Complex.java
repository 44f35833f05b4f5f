package pl.jalbetor.lib.util.math;

import pl.jalbetor.lib.lang.HashUtils;
import pl.jalbetor.lib.util.math.algebra.Field;

/**
 * Complex number.
 */
public class Complex implements Field<Complex> {
    public final static Complex ZERO = new Complex(0.0);
    public final static Complex ONE = new Complex(1.0);
    public final static Complex I = new Complex(0.0, 1.0);

    private final double re;
    private final double im;

    public Complex(double re) {
        this.re = re;
        this.im = 0;
    }

    public Complex(final Complex complex) {
        this.re = complex.re;
        this.im = complex.im;
    }

    public Complex(double re, double im) {
        this.re = re;
        this.im = im;
    }

    public static Complex valueOf(double re) {
        // -0.0 == 0 holds, so -0.0 also maps to ZERO. NaN matches neither test and produces a new
        // instance.
        return (re == 0) ? ZERO :
               (re == 1) ? ONE : new Complex(re);
    }

    public static Complex valueOf(double re, double im) {
        // A real value goes through valueOf(double), and exactly (0, 1) returns the shared I.
        return (im == 0) ? valueOf(re)
                : (im == 1 && re == 0) ? I : new Complex(re, im);
    }

    public static Complex[] valueOf(double[] d) {
        // A null array gives null rather than an empty array.
        if (d == null) return null;
        Complex[] z = new Complex[d.length];
        for (int i = 0, n = z.length; i < n; i++) {
            z[i] = valueOf(d[i]);
        }
        return z;
    }

    public static Complex fromPolar(double r, double arg) {
        return new Complex(r * Math.cos(arg), r * Math.sin(arg));
    }

    public static boolean equals(final Complex c1, final Complex c2) {
        // Exact component comparison with no tolerance; equals(Object) relies on this.
        return c1.re == c2.re && c1.im == c2.im;
    }

    public static boolean equals(final Complex c1, final Complex c2, double threshold) {
        // The threshold is applied to each component separately, not to the distance between the
        // two points.
        return Math.abs(c1.re - c2.re) <= threshold && Math.abs(c1.im - c2.im) <= threshold;
    }

    /**
     * @return the k-th of the n-th roots of unity
     */
    public static Complex nthRoot(final int n, final int k) {
        // Only k == 0 is exact. nthRoot(4, 1) is fromPolar(1, pi/2), about (6e-17, 1), so it is
        // not equal to I.
        return (k == 0) ? ONE : fromPolar(1, k * (2 * Math.PI) / n);
    }

    @Override
    public Complex add(Complex z) {
        return new Complex(this.re + z.re, this.im + z.im);
    }

    // field div
    @Override
    public Complex div(Complex z) {
        final double re = z.re;
        final double im = z.im;
        // Multiplies by the conjugate and divides by |z|^2. (1+2i)/(3+4i) gives denom 25, re
        // (3+8)/25 = 0.44 and im (6-4)/25 = 0.08. A zero divisor yields NaN or infinite parts
        // rather than an exception.
        final double denom = re * re + im * im;
        return new Complex((this.re * re + this.im * im) / denom,
                (this.im * re - this.re * im) / denom);
    }

    // field mul
    @Override
    public Complex mul(Complex z) {
        final double re = this.re;
        final double im = this.im;
        // (a+bi)(c+di) = (ac-bd) + (ad+bc)i; for example, (1+2i)(3+4i) = -5+10i.
        return new Complex(re * z.re - im * z.im,
                re * z.im + im * z.re);
    }

    @Override
    public Complex negate() {
        return new Complex(-re, -im);
    }

    @Override
    public Complex reciprocal() {
        final double re = this.re;
        final double im = this.im;
        final double denom = re * re + im * im;
        // Conjugate over |z|^2; 3+4i gives (0.12, -0.16).
        return valueOf(re / denom, -im / denom);
    }

    @Override
    public Complex sub(Complex z) {
        return new Complex(this.re - z.re, this.im - z.im);
    }

    public Complex add(double d) {
        return new Complex(this.re + d, this.im);
    }

    public Complex mul(double d) {
        return new Complex(this.re * d, this.im * d);
    }

    public Complex div(double d) {
        return valueOf(this.re / d, this.im / d);
    }

    public Complex sub(double d) {
        return new Complex(this.re - d, this.im);
    }

    public Complex pow(Complex z) {
        final double logE = this.abs();
        final double arg = this.getArgument();
        // Computes z^w as exp(w log z). Here logE holds the modulus |z|, the result magnitude is
        // |z|^Re(w) * e^(-arg*Im(w)), and the angle is arg*Re(w) + ln|z|*Im(w).
        return fromPolar(Math.pow(logE, z.re) * Math.exp(-arg * z.im), arg * z.re + Math.log(logE) * z.im);
    }

    public Complex pow(double d) {
        // Exponents 0, 1, -1 and 0.5 take exact shortcuts, and 1 returns this same instance. Any
        // other exponent uses polar form, so I.pow(2) gives about (-1, 1.2e-16) rather than
        // exactly -1.
        if (d == 0) return ONE;
        if (d == 1) return this;
        if (d == -1) return this.reciprocal();
        if (d == 0.5) return this.sqrt();
        return fromPolar(Math.pow(this.abs(), d), this.getArgument() * d);
    }

    public Complex acos() {
        // acos(z) = -i log(z + sqrt(z^2 - 1)).
        return this.sqr().sub(1.0).sqrt().add(this).log().mul(new Complex(0, -1));
    }

    public Complex asin() {
        // asin(z) = -i log(iz + sqrt(1 - z^2)).
        return Complex.ONE.sub(this.sqr()).sqrt().add(this.mul(I)).log().mul(new Complex(0, -1));
    }

    public Complex atan() {
        final Complex z = this.mul(I);
        // atan(z) = (i/2)(log(1 - iz) - log(1 + iz)).
        return Complex.ONE.sub(z).log().sub(z.add(1.0).log()).mul(new Complex(0, 0.5));
    }

    public double abs() {
        return Math.sqrt(this.re * this.re + this.im * this.im);
    }

    public Complex conjugate() {
        return new Complex(this.re, -im);
    }

    public Complex cos() {
        // Uses cos(a+bi) = cos a cosh b - i sin a sinh b.
        return new Complex(Math.cos(this.re) * Math.cosh(this.im),
                -Math.sin(this.re) * Math.sinh(this.im));
    }

    public Complex cube() {
        final double re2 = this.re * this.re;
        final double im2 = this.im * this.im;
        // (a+bi)^3 = a(a^2-3b^2) + b(3a^2-b^2)i; (1+i)^3 gives -2+2i.
        return Complex.valueOf(this.re * (re2 - 3 * im2), this.im * (3 * re2 - im2));
    }

    public Complex exp() {
        // e^(a+bi) has modulus e^a and angle b.
        return fromPolar(Math.exp(this.re), this.im);
    }

    public double getArgument() {
        // Result lies in (-pi, pi], and negative reals give pi.
        return Math.atan2(this.im, this.re);
    }

    public double getImaginary() {
        return im;
    }

    public double getReal() {
        return re;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof Complex)) return false;
        return Complex.equals(this, (Complex) obj);
    }

    @Override
    public int hashCode() {
        return HashUtils.hash(re, im);
    }

    public boolean isZero() {
        return re == 0 && im == 0;
    }

    public Complex log() {
        // Principal logarithm: ln|z| plus the atan2 angle. Zero gives a negative infinite real
        // part.
        return new Complex(Math.log(abs()), Math.atan2(this.im, this.re));
    }

    public Complex sin() {
        return new Complex(Math.sin(this.re) * Math.cosh(this.im),
                Math.cos(this.re) * Math.sinh(this.im));
    }

    public Complex sqr() {
        final double re = this.re;
        final double im = this.im;
        return Complex.valueOf(re * re - im * im, (re * 2 * im));
    }

    public Complex sqrt() {
        final double z = this.abs();
        // Principal root with a non-negative real part, taking the sign of the imaginary part from
        // the input. For -4, z = 4, so re = sqrt(0) = 0 and im = +sqrt(4) = 2, giving 2i. An
        // imaginary part of -0.0 is not < 0, so it also gives +2i.
        return new Complex(Math.sqrt((z + this.re) / 2), ((this.im < 0) ? -1 : 1) * Math.sqrt((z - this.re) / 2));
    }

    public Complex tan() {
        // A zero cosine gives NaN or infinite parts through div.
        return this.sin().div(this.cos());
    }

    @Override
    public String toString() {
        // For example, "Complex[1.0, 2.0]".
        return Complex.class.getSimpleName() + "[" + re + ", " + im + "]";
    }
}
