package _Library.Parameters.NRC;

public class MaxDutyLengthTable {
    // index: [bandwidth (MHz)][MCS]
    private static final int[][] TABLE = new int[][] {
        {}, // 0 MHz
        { 154, 346, 538, 730, 1114, 1498, 2262, 2518, 0, 479 }, // 1 MHz
        { 378, 794, 1210, 2178, 2454, 3286, 3702, 4114, 0, 0 }, // 2 MHz
        {}, // 3 MHz
        { 826, 1690, 2550, 3414, 5138, 6862, 7726, 8157, 0, 0 }, // 4 MHz
    };

    /**
     * bw must be 1, 2 or 4 and mcs 0 to 10; rows 0 and 3 are empty, so any other value throws.
     * MCS 10, which only 1 MHz channels offer, is kept at index 9.
     */
    public static int getDutyMaximizingLength(final int bw, final int mcs) {
        return TABLE[bw][mcs == 10 ? 9 : mcs];
    }
}
