/*
 * Builds per-country channel lookups from fixed arrays of Channel entries. On its first call,
 * getDefaultTables builds a map from country code to a second map, which goes from bandwidth 1, 2
 * or 4 to the channels of that bandwidth. Every later call returns that same map. Each
 * per-bandwidth list keeps the order of its source array. getDefaultCountries returns the country
 * codes as a fresh array.
 */
package _Library.Parameters.NRC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultChannelTable {
    /**
     * Holds the same codes, in the same order, as the keys put by generateChannelTables, so each
     * code from getDefaultCountries finds a table.
     */
    private static final String[] COUNTRIES = {"JP", "KR", "TW", "US", "EU", "CN", "NZ", "AU"};
    /**
     * Stays null until the first call to getDefaultTables; after that it holds the single map that
     * all callers receive.
     */
    private static Map<String, Map<Integer, List<Channel>>> TABLES;

    /**
     * Copies element by element, so a caller that changes the returned array cannot alter
     * COUNTRIES.
     */
    public static String[] getDefaultCountries() {
        final int n = COUNTRIES.length;
        final String[] countries = new String[n];
        for (int i = 0; i < n; i++) countries[i] = COUNTRIES[i];
        return countries;
    }

    /**
     * The first call fills TABLES and later calls return it directly. The maps and lists are plain
     * HashMap and ArrayList objects, so any change one caller makes is seen by every later caller.
     */
    public static Map<String, Map<Integer, List<Channel>>> getDefaultTables() {
        if (TABLES == null) TABLES = DefaultChannelTable.generateChannelTables();
        return TABLES;
    }

    /**
     * Reads the static arrays when it is called, which is after class initialization has filled
     * them, even though they are declared further down. A static initializer placed above those
     * declarations would see null arrays.
     */
    private static Map<String, Map<Integer, List<Channel>>> generateChannelTables() {
        final Map<String, Map<Integer, List<Channel>>> channelTables = new HashMap<>();
        channelTables.put("JP", DefaultChannelTable.generateChannelTable(JP_TABLE_NRC7292));
        channelTables.put("KR", DefaultChannelTable.generateChannelTable(KR_TABLE_NRC7292));
        channelTables.put("TW", DefaultChannelTable.generateChannelTable(TW_TABLE_NRC7292));
        channelTables.put("US", DefaultChannelTable.generateChannelTable(US_TABLE_NRC7292));
        channelTables.put("EU", DefaultChannelTable.generateChannelTable(EU_TABLE_NRC7292));
        channelTables.put("CN", DefaultChannelTable.generateChannelTable(CN_TABLE_NRC7292));
        channelTables.put("NZ", DefaultChannelTable.generateChannelTable(NZ_TABLE_NRC7292));
        channelTables.put("AU", DefaultChannelTable.generateChannelTable(AU_TABLE_NRC7292));
        return channelTables;
    }

    /**
     * Splits one country's array by bandwidth. For example, the 17 KR entries give 10 channels
     * under key 1, 5 under key 2 and 2 under key 4.
     */
    private static Map<Integer, List<Channel>> generateChannelTable(final Channel[] channels) {
        final Map<Integer, List<Channel>> channelTable = new HashMap<>();
        final List<Channel> channelList1MHz = new ArrayList<>();
        final List<Channel> channelList2MHz = new ArrayList<>();
        final List<Channel> channelList4MHz = new ArrayList<>();
        // Appends each channel in array order, so each list follows the order of its source array.
        for (Channel channel : channels)
            switch (channel.bandwidth) {
                case 1:
                    channelList1MHz.add(channel);
                    break;
                case 2:
                    channelList2MHz.add(channel);
                    break;
                case 4:
                    channelList4MHz.add(channel);
                    break;
                // Any other bandwidth is reported on standard error and dropped, so that channel
                // appears in no list.
                default:
                    System.err.printf("WARNING: BANDWIDTH (%d) MUST BE 1, 2 or 4.\n", channel.bandwidth);
                    break;
            }
        // All three keys are put even when a list is empty, so get(2) or get(4) returns an empty
        // list rather than null. JP is one such case, since its array holds only 1 MHz channels.
        channelTable.put(1, channelList1MHz);
        channelTable.put(2, channelList2MHz);
        channelTable.put(4, channelList4MHz);
        return channelTable;
    }

    /**
     * Eleven 1 MHz channels from 917.0 to 927.0 in steps of 1.0, with indexes 36 to 46; the 2 and
     * 4 MHz lists built from this array are empty.
     */
    private static final Channel[] JP_TABLE_NRC7292 = {
        new Channel(917.0, 1, 36),
        new Channel(918.0, 1, 37),
        new Channel(919.0, 1, 38),
        new Channel(920.0, 1, 39),
        new Channel(921.0, 1, 40),
        new Channel(922.0, 1, 41),
        new Channel(923.0, 1, 42),
        new Channel(924.0, 1, 43),
        new Channel(925.0, 1, 44),
        new Channel(926.0, 1, 45),
        new Channel(927.0, 1, 46),
    };

    /**
     * Two frequency groups, 918.0 to 923.0 and 942.8 to 945.8, each with 1, 2 and 4 MHz entries.
     * Indexes run from 36 to 48 and then from 149 to 152.
     */
    private static final Channel[] KR_TABLE_NRC7292 = {
        new Channel(918.0, 1, 36),
        new Channel(919.0, 1, 37),
        new Channel(920.0, 1, 38),
        new Channel(921.0, 1, 39),
        new Channel(922.0, 1, 40),
        new Channel(923.0, 1, 41),
        new Channel(918.5, 2, 42),
        new Channel(920.5, 2, 43),
        new Channel(922.5, 2, 44),
        new Channel(921.5, 4, 45),
        new Channel(942.8, 1, 46),
        new Channel(943.8, 1, 47),
        new Channel(944.8, 1, 48),
        new Channel(945.8, 1, 149),
        new Channel(943.3, 2, 150),
        new Channel(945.3, 2, 151),
        new Channel(944.3, 4, 152),
    };

    /**
     * Thirteen 1 MHz channels from 839.0 to 851.0, six 2 MHz channels from 839.5 to 849.5, and
     * three 4 MHz channels at 840.5, 844.5 and 848.5. Indexes run from 36 to 48 and then from 149
     * to 157.
     */
    private static final Channel[] TW_TABLE_NRC7292 = {
        new Channel(839.0, 1, 36),
        new Channel(840.0, 1, 37),
        new Channel(841.0, 1, 38),
        new Channel(842.0, 1, 39),
        new Channel(843.0, 1, 40),
        new Channel(844.0, 1, 41),
        new Channel(845.0, 1, 42),
        new Channel(846.0, 1, 43),
        new Channel(847.0, 1, 44),
        new Channel(848.0, 1, 45),
        new Channel(849.0, 1, 46),
        new Channel(850.0, 1, 47),
        new Channel(851.0, 1, 48),
        new Channel(839.5, 2, 149),
        new Channel(841.5, 2, 150),
        new Channel(843.5, 2, 151),
        new Channel(845.5, 2, 152),
        new Channel(847.5, 2, 153),
        new Channel(849.5, 2, 154),
        new Channel(840.5, 4, 155),
        new Channel(844.5, 4, 156),
        new Channel(848.5, 4, 157),
    };

    /**
     * Holds 26 channels of 1 MHz from 902.5 to 927.5, 13 of 2 MHz from 903.0 to 927.0 and 6 of 4
     * MHz from 906.0 to 926.0. Indexes do not rise with frequency: 924.5 has index 152 and 925.5
     * has index 100, so array position says nothing about index.
     */
    private static final Channel[] US_TABLE_NRC7292 = {
        new Channel(902.5, 1, 1),
        new Channel(903.5, 1, 3),
        new Channel(904.5, 1, 5),
        new Channel(905.5, 1, 7),
        new Channel(906.5, 1, 9),
        new Channel(907.5, 1, 11),
        new Channel(908.5, 1, 36),
        new Channel(909.5, 1, 37),
        new Channel(910.5, 1, 38),
        new Channel(911.5, 1, 39),
        new Channel(912.5, 1, 40),
        new Channel(913.5, 1, 41),
        new Channel(914.5, 1, 42),
        new Channel(915.5, 1, 43),
        new Channel(916.5, 1, 44),
        new Channel(917.5, 1, 45),
        new Channel(918.5, 1, 46),
        new Channel(919.5, 1, 47),
        new Channel(920.5, 1, 48),
        new Channel(921.5, 1, 149),
        new Channel(922.5, 1, 150),
        new Channel(923.5, 1, 151),
        new Channel(924.5, 1, 152),
        new Channel(925.5, 1, 100),
        new Channel(926.5, 1, 104),
        new Channel(927.5, 1, 108),
        new Channel(903.0, 2, 2),
        new Channel(905.0, 2, 6),
        new Channel(907.0, 2, 10),
        new Channel(909.0, 2, 153),
        new Channel(911.0, 2, 154),
        new Channel(913.0, 2, 155),
        new Channel(915.0, 2, 156),
        new Channel(917.0, 2, 157),
        new Channel(919.0, 2, 158),
        new Channel(921.0, 2, 159),
        new Channel(923.0, 2, 160),
        new Channel(925.0, 2, 161),
        new Channel(927.0, 2, 112),
        new Channel(906.0, 4, 8),
        new Channel(910.0, 4, 162),
        new Channel(914.0, 4, 163),
        new Channel(918.0, 4, 164),
        new Channel(922.0, 4, 165),
        new Channel(926.0, 4, 116),
    };

    /**
     * Five 1 MHz and two 2 MHz channels between 863.5 and 867.5; with no 4 MHz entry, the 4 MHz
     * list is empty.
     */
    private static final Channel[] EU_TABLE_NRC7292 = {
        new Channel(863.5, 1, 36),
        new Channel(864.5, 1, 37),
        new Channel(865.5, 1, 38),
        new Channel(866.5, 1, 39),
        new Channel(867.5, 1, 40),
        new Channel(864.0, 2, 41),
        new Channel(866.0, 2, 42),
    };

    /**
     * Twenty-four 1 MHz channels in two runs, 755.5 to 770.5 and 779.5 to 786.5, plus four 2 MHz
     * and two 4 MHz channels, all within the upper run.
     */
    private static final Channel[] CN_TABLE_NRC7292 = {
        new Channel(755.5, 1, 35),
        new Channel(756.5, 1, 37),
        new Channel(757.5, 1, 38),
        new Channel(758.5, 1, 39),
        new Channel(759.5, 1, 40),
        new Channel(760.5, 1, 41),
        new Channel(761.5, 1, 42),
        new Channel(762.5, 1, 43),
        new Channel(763.5, 1, 44),
        new Channel(764.5, 1, 45),
        new Channel(765.5, 1, 46),
        new Channel(766.5, 1, 47),
        new Channel(767.5, 1, 48),
        new Channel(768.5, 1, 149),
        new Channel(769.5, 1, 150),
        new Channel(770.5, 1, 151),
        new Channel(779.5, 1, 152),
        new Channel(780.5, 1, 153),
        new Channel(781.5, 1, 154),
        new Channel(782.5, 1, 155),
        new Channel(783.5, 1, 156),
        new Channel(784.5, 1, 157),
        new Channel(785.5, 1, 158),
        new Channel(786.5, 1, 159),
        new Channel(780.0, 2, 160),
        new Channel(782.0, 2, 161),
        new Channel(784.0, 2, 162),
        new Channel(786.0, 2, 163),
        new Channel(781.0, 4, 164),
        new Channel(785.0, 4, 165),
    };

    /**
     * Thirteen 1 MHz channels from 915.5 to 927.5, plus six 2 MHz and three 4 MHz channels. The
     * index values match AU, but some 2 and 4 MHz frequencies differ: index 155 is 920.0 here and
     * 921.0 in AU.
     */
    private static final Channel[] NZ_TABLE_NRC7292 = {
        new Channel(915.5, 1, 36),
        new Channel(916.5, 1, 37),
        new Channel(917.5, 1, 38),
        new Channel(918.5, 1, 39),
        new Channel(919.5, 1, 40),
        new Channel(920.5, 1, 41),
        new Channel(921.5, 1, 42),
        new Channel(922.5, 1, 43),
        new Channel(923.5, 1, 44),
        new Channel(924.5, 1, 45),
        new Channel(925.5, 1, 46),
        new Channel(926.5, 1, 47),
        new Channel(927.5, 1, 48),
        new Channel(916.0, 2, 153),
        new Channel(918.0, 2, 154),
        new Channel(920.0, 2, 155),
        new Channel(922.0, 2, 156),
        new Channel(925.0, 2, 157),
        new Channel(927.0, 2, 158),
        new Channel(917.0, 4, 162),
        new Channel(921.0, 4, 163),
        new Channel(926.0, 4, 164),
    };

    /**
     * Has the same 1 MHz channels and index values as NZ. Here the 2 MHz channels 155 and 156 are
     * at 921.0 and 923.0, and the 4 MHz channel 163 is at 922.0.
     */
    private static final Channel[] AU_TABLE_NRC7292 = {
        new Channel(915.5, 1, 36),
        new Channel(916.5, 1, 37),
        new Channel(917.5, 1, 38),
        new Channel(918.5, 1, 39),
        new Channel(919.5, 1, 40),
        new Channel(920.5, 1, 41),
        new Channel(921.5, 1, 42),
        new Channel(922.5, 1, 43),
        new Channel(923.5, 1, 44),
        new Channel(924.5, 1, 45),
        new Channel(925.5, 1, 46),
        new Channel(926.5, 1, 47),
        new Channel(927.5, 1, 48),
        new Channel(916.0, 2, 153),
        new Channel(918.0, 2, 154),
        new Channel(921.0, 2, 155),
        new Channel(923.0, 2, 156),
        new Channel(925.0, 2, 157),
        new Channel(927.0, 2, 158),
        new Channel(917.0, 4, 162),
        new Channel(922.0, 4, 163),
        new Channel(926.0, 4, 164),
    };

    /**
     * Forty-three channels from 485.5 to 509.5: twenty-five of 1 MHz, twelve of 2 MHz and six of 4
     * MHz. Their indexes include 1 to 13 as well as 36 to 48 and 149 to 165.
     */
    private static final Channel[] CN_TABLE_NRC4791 = {
        new Channel(485.5, 1, 1),
        new Channel(486.5, 1, 3),
        new Channel(487.5, 1, 5),
        new Channel(488.5, 1, 7),
        new Channel(489.5, 1, 9),
        new Channel(490.5, 1, 11),
        new Channel(491.5, 1, 13),
        new Channel(492.5, 1, 36),
        new Channel(493.5, 1, 37),
        new Channel(494.5, 1, 38),
        new Channel(495.5, 1, 39),
        new Channel(496.5, 1, 40),
        new Channel(497.5, 1, 41),
        new Channel(498.5, 1, 42),
        new Channel(499.5, 1, 43),
        new Channel(500.5, 1, 44),
        new Channel(501.5, 1, 45),
        new Channel(502.5, 1, 46),
        new Channel(503.5, 1, 47),
        new Channel(504.5, 1, 48),
        new Channel(505.5, 1, 149),
        new Channel(506.5, 1, 150),
        new Channel(507.5, 1, 151),
        new Channel(508.5, 1, 152),
        new Channel(509.5, 1, 153),
        new Channel(487.0, 2, 2),
        new Channel(489.0, 2, 6),
        new Channel(491.0, 2, 10),
        new Channel(493.0, 2, 12),
        new Channel(495.0, 2, 154),
        new Channel(497.0, 2, 155),
        new Channel(499.0, 2, 156),
        new Channel(501.0, 2, 157),
        new Channel(503.0, 2, 158),
        new Channel(505.0, 2, 159),
        new Channel(507.0, 2, 160),
        new Channel(509.0, 2, 161),
        new Channel(488.0, 4, 4),
        new Channel(492.0, 4, 8),
        new Channel(496.0, 4, 162),
        new Channel(500.0, 4, 163),
        new Channel(504.0, 4, 164),
        new Channel(508.0, 4, 165),
    };
}
