/*
 * Immutable pair of doubles with static helpers that load lists of pairs from text files and then
 * map, scale, filter, trim and scan those lists. Every list helper fills and returns a new
 * ArrayList and leaves its input list as it was. The points themselves are shared between input
 * and output, which does no harm because their fields are final. The file loaders feed the
 * line-parsing constructor, and the scale helpers are built on map.
 */
package _Library.Math;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class XY {
    public final double x;
    public final double y;

    public XY(final double x, final double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Trims first so that a leading space gives no empty first token under "\\s+". The line is
     * then split with separator as a regular expression, and the first two tokens are parsed. Any
     * extra tokens are ignored, and fewer than two tokens, or a token that is not a number,
     * throws.
     */
    public XY(final String line, final String separator) {
        final var arr = line.trim().split(separator);
        this.x = Double.parseDouble(arr[0]);
        this.y = Double.parseDouble(arr[1]);
    }

    public String toString() {
        return String.format("%f\t%f", x, y);
    }

    public boolean equals(final Object object) {
        if (!(object instanceof XY)) return false;
        final var xy = (XY) object;
        if (xy.x == this.x && xy.y == this.y) return true;
        return false;
    }

    /**
     * Combines the coordinate hashes by shifting the hash of y left 16 bits and OR-ing in the hash
     * of x.
     */
    public int hashCode() {
        return (Double.hashCode(y) << 16) | (Double.hashCode(x));
    }

    /**
     * Skips only lines of length zero and parses the rest in file order. Any exception, from
     * reading the file or from parsing a line, prints the stack trace and returns null instead of
     * a partial list.
     */
    public static List<XY> loadVectorFromFile(final String path, final String separator) {
        try {
            final var file = new File(path);
            final List<XY> v = new ArrayList<>();
            for (final var line : Files.readAllLines(file.toPath()))
                if (!line.isEmpty())
                    v.add(new XY(line, separator));
            return v;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Splits on runs of whitespace, so columns separated by tabs or by spaces both load.
     */
    public static List<XY> loadVectorFromFile(final String path) {
        return loadVectorFromFile(path, "\\s+");
    }

    public static List<XY> map(final List<XY> v, final Function<XY, XY> func) {
        final List<XY> w = new ArrayList<>();
        for (final var xy : v) w.add(func.apply(xy));
        return w;
    }

    public static List<XY> scale(final List<XY> v, final double factor) {
        return map(v, xy -> new XY(factor * xy.x, factor * xy.y));
    }

    public static List<XY> scaleX(final List<XY> v, final double factor) {
        return map(v, xy -> new XY(factor * xy.x, xy.y));
    }

    public static List<XY> scaleY(final List<XY> v, final double factor) {
        return map(v, xy -> new XY(xy.x, factor * xy.y));
    }

    /**
     * Keeps the span from the first to the last point that passes testFunc. That span is widened
     * by headOffset points before it and tailOffset after it, then clamped to the list. For
     * example, y values 0,0,5,7,0,0 with the test y != 0 and offsets 1 and 1 give start 2 and end
     * 3, widened to 1 and 4, so four points return. If no point passes, start ends at the list
     * size and end stays at size - 1, so only the last headOffset points return. An empty list
     * returns an empty list.
     */
    public static List<XY> trim(final List<XY> v, final int headOffset, final int tailOffset, final Function<XY, Boolean> testFunc) {
        final List<XY> w = new ArrayList<>();
        int start = 0, end = v.size() - 1;
        for (; start <= end; start++)
            if (testFunc.apply(v.get(start))) break;
        for (; start <= end; end--)
            if (testFunc.apply(v.get(end))) break;
        start = Math.max(start - headOffset, 0);
        end = Math.min(end + tailOffset, (v.size() - 1));
        for (int i = start; i <= end; i++) w.add(v.get(i));
        return w;
    }

    public static List<XY> filter(final List<XY> v, final Function<XY, Boolean> testFunc) {
        final List<XY> w = new ArrayList<>();
        for (final var xy : v) if (testFunc.apply(xy)) w.add(xy);
        return w;
    }

    /**
     * Starts from 0, so an empty list returns 0; x values play no part.
     */
    public static double maxAbsY(final List<XY> v) {
        double maxAbs = 0;
        for (final var xy : v) {
            final double abs = Math.abs(xy.y);
            if (maxAbs < abs) {
                maxAbs = abs;
            }
        }
        return maxAbs;
    }

    /**
     * Uses each value's position as x, so [2.5, 4.0] becomes (0, 2.5) and (1, 4.0).
     */
    public static List<XY> toIndexedVector(final List<Double> list) {
        final var indexedList = new ArrayList<XY>();
        int k = 0;
        for (final double x : list)
            indexedList.add(new XY(k++, x));
        return indexedList;
    }
}
