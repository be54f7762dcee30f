/*
 * Immutable pair of integers whose text form is i, a tab, then q, so 3 and -2 print as "3", tab,
 * "-2".
 */
package _Library.Math;

public class IQ {
    public final int i;
    public final int q;

    public IQ(int i, int q) {
        this.i = i;
        this.q = q;
    }

    @Override
    public String toString() {
        return String.format("%d\t%d", i, q);
    }
}
