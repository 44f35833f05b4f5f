/*
 * Declares the operations of a stream of long values, extending h_2; all methods here are
 * abstract, so an implementing class supplies behaviour. Terminal calls return primitives, arrays,
 * OptionalLong or OptionalDouble, while intermediate calls return LongStream, Stream, IntStream or
 * DoubleStream, so calls chain.
 */
package j$.util.stream;

import j$.util.OptionalDouble;
import j$.util.OptionalLong;
import j$.util.function.BiConsumer;
import j$.util.function.LongConsumer;
import j$.util.function.Supplier;

public interface LongStream extends h_2 {
    IntStream J(j$.util.function.E mapper);

    Stream K(j$.util.function.B mapper);

    Object Y(Supplier supplier, j$.util.function.I accumulator, BiConsumer combiner);

    LongStream b0(j$.util.function.C predicate);

    Stream boxed();

    void close();

    long count();

    LongStream distinct();

    void f(LongConsumer consumer);

    OptionalLong findAny();

    OptionalLong findFirst();

    void forEachOrdered(LongConsumer consumer);

    j$.util.s_2 iterator();

    OptionalLong h(j$.util.function.x_2 operator);

    LongStream limit(long maxSize);

    DoubleStream m(j$.util.function.D mapper);

    OptionalLong max();

    OptionalLong min();

    LongStream o(LongConsumer consumer);

    LongStream p(j$.util.function.B mapper);

    long x(long identity, j$.util.function.x_2 operator);

    LongStream parallel_2();

    LongStream sequential_2();

    LongStream skip(long n);

    LongStream sorted();

    j$.util.z_2 spliterator();

    long sum();

    j$.util.i_2 summaryStatistics();

    long[] toArray();

    LongStream u(j$.util.function.F mapper);

    boolean W(j$.util.function.C predicate);

    boolean a0(j$.util.function.C predicate);

    DoubleStream asDoubleStream();

    OptionalDouble average();

    boolean c(j$.util.function.C predicate);

}
