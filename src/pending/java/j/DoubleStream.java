/*
 * Declares the operations of a stream of double values, extending h_2; all methods here are
 * abstract, so an implementing class supplies behaviour. Terminal calls return primitives, arrays
 * or OptionalDouble, while intermediate calls return DoubleStream, Stream, IntStream or
 * LongStream, so calls chain.
 */
package j$.util.stream;

import j$.util.OptionalDouble;
import j$.util.function.BiConsumer;
import j$.util.function.DoubleConsumer;
import j$.util.function.Supplier;

public interface DoubleStream extends h_2 {

    /**
     * Takes a supplier, a G accumulator and a BiConsumer combiner and returns a raw Object, so
     * callers cast the result themselves.
     */
    Object A(Supplier supplier, j$.util.function.G accumulator, BiConsumer combiner);

    double C(double identity, j$.util.function.e_2 operator);

    DoubleStream D(j$.util.function.m_2 mapper);

    Stream E(j$.util.function.i_2 mapper);

    boolean F(j$.util.function.j_2 predicate);

    boolean L(j$.util.function.j_2 predicate);

    boolean S(j$.util.function.j_2 predicate);
    OptionalDouble average();

    Stream boxed();

    void close();

    long count();

    DoubleStream d(DoubleConsumer consumer);

    DoubleStream distinct();

    IntStream e0(j$.util.function.k_2 mapper);

    OptionalDouble findAny();

    OptionalDouble findFirst();

    void forEachOrdered(DoubleConsumer consumer);

    j$.util.m_2 iterator();

    void j(DoubleConsumer consumer);

    DoubleStream limit(long maxSize);

    OptionalDouble max();

    OptionalDouble min();

    DoubleStream parallel_2();

    DoubleStream r(j$.util.function.j_2 predicate);

    DoubleStream s(j$.util.function.i_2 mapper);

    DoubleStream sequential_2();

    DoubleStream skip(long n);

    DoubleStream sorted();

    j$.util.v_2 spliterator();

    double sum();

    j$.util.g_2 summaryStatistics();

    LongStream t(j$.util.function.l_2 mapper);

    double[] toArray();

    OptionalDouble z(j$.util.function.e_2 operator);
}
