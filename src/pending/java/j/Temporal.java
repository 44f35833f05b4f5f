/*
 * Declares four abstract operations on a temporal value, extending l_2.
 */
package j$.time.temporal;

public interface Temporal extends l_2 {
    Temporal a(m_2 adjuster);
    Temporal b(n_2 field, long newValue);

    long h(Temporal endExclusive, w_2 unit);
    Temporal f(long amountToAdd, w_2 unit);

}
