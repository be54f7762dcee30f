/*
 * Immutable triple of doubles with a tab-separated text form and equality that compares each
 * coordinate with ==.
 */
package _Library.Math;

public class XYZ {
    public final double x;
    public final double y;
    public final double z;

    public XYZ(final double x, final double y, final double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public String toString() {
        return String.format("%f\t%f\t%f", x, y, z);
    }

    public boolean equals(final Object object) {
        if (!(object instanceof XYZ)) return false;
        final var xyz = (XYZ) object;
        if (xyz.x == this.x && xyz.y == this.y && xyz.z == this.z) return true;
        return false;
    }

    public int hashCode() {
        // Spreads the coordinate hashes by shifting z left 20 bits and y left 10 bits before
        // OR-ing them with the hash of x.
        return (Double.hashCode(z) << 20) | (Double.hashCode(y) << 10) | (Double.hashCode(x));
    }
}
