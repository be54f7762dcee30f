/*
 * Looks up three long values by an integer CCA power level from a fixed table that covers -110 to
 * -70 in steps of one. The table is copied into a static map on first use. get and getKeys call
 * load when the map is still empty. getMinLevel and getMaxLevel read the table directly and need
 * no loading.
 */
package _Library.GUI.NRC.RegMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class CCARegisterMap {
	/**
	 * Set at the start of load, so later calls return at once; nothing clears it, so the map is
	 * filled only once.
	 */
	private static boolean loaded = false;
	
	// ccaPower -> cca0_val ; cca1_val ; cca2_val
	private static HashMap<Integer, long[]> ccaRegisterMap = new LinkedHashMap<>();

	/**
	 * Rows must stay sorted ascending by the first column, because the min and max levels are read
	 * from the first and last rows.
	 */
	private final static long[][] CCARegisterTable = {
		/*ccaPower cca0_val   cca1_val   cca2_val */
		/* -110 */{ -110, 2459080085L, 37525, 2459080085L },
		/* -109 */{ -109, 2475923094L, 37782, 2475923094L },
		/* -108 */{ -108, 2492766103L, 38039, 2492766103L },
		/* -107 */{ -107, 2509609112L, 38296, 2509609112L },
		/* -106 */{ -106, 2526452121L, 38553, 2526452121L },
		/* -105 */{ -105, 2543295130L, 38810, 2543295130L },
		/* -104 */{ -104, 2560138139L, 39067, 2560138139L },
		/* -103 */{ -103, 2576981148L, 39324, 2576981148L },
		/* -102 */{ -102, 2593824157L, 39581, 2593824157L },
		/* -101 */{ -101, 2610667166L, 39838, 2610667166L },
		/* -100 */{ -100, 2627510175L, 40095, 2627510175L },
		/*  -99 */{  -99, 2644353184L, 40352, 2644353184L },
		/*  -98 */{  -98, 2661196193L, 40609, 2661196193L },
		/*  -97 */{  -97, 2678039202L, 40866, 2678039202L },
		/*  -96 */{  -96, 2694882211L, 41123, 2694882211L },
		/*  -95 */{  -95, 2711725220L, 41380, 2711725220L },
		/*  -94 */{  -94, 2728568229L, 41637, 2728568229L },
		/*  -93 */{  -93, 2745411238L, 41894, 2745411238L },
		/*  -92 */{  -92, 2762254247L, 42151, 2762254247L },
		/*  -91 */{  -91, 2779097256L, 42408, 2779097256L },
		/*  -90 */{  -90, 2795940265L, 42665, 2795940265L },
		/*  -89 */{  -89, 2812783274L, 42922, 2812783274L },
		/*  -88 */{  -88, 2829626283L, 43179, 2829626283L },
		/*  -87 */{  -87, 2846469292L, 43436, 2846469292L },
		/*  -86 */{  -86, 2863312301L, 43693, 2863312301L },
		/*  -85 */{  -85, 2880155310L, 43950, 2880155310L },
		/*  -84 */{  -84, 2896998319L, 44207, 2896998319L },
		/*  -83 */{  -83, 2913841328L, 44464, 2913841328L },
		/*  -82 */{  -82, 2930684337L, 44721, 2930684337L },
		/*  -81 */{  -81, 2947527346L, 44978, 2947527346L },
		/*  -80 */{  -80, 2964370355L, 45235, 2964370355L },
		/*  -79 */{  -79, 2981213364L, 45492, 2981213364L },
		/*  -78 */{  -78, 2998056373L, 45749, 2998056373L },
		/*  -77 */{  -77, 3014899382L, 46006, 3014899382L },
		/*  -76 */{  -76, 3031742391L, 46263, 3031742391L },
		/*  -75 */{  -75, 3048585400L, 46520, 3048585400L },
		/*  -74 */{  -74, 3065428409L, 46777, 3065428409L },
		/*  -73 */{  -73, 3082271418L, 47034, 3082271418L },
		/*  -72 */{  -72, 3099114427L, 47291, 3099114427L },
		/*  -71 */{  -71, 3115957436L, 47548, 3115957436L },
		/*  -70 */{  -70, 3132800445L, 47805, 3132800445L }
	};
	
	public static int getMinLevel() {
		return (int) CCARegisterTable[0][0];
	}
	
	public static int getMaxLevel() {
		return (int) CCARegisterTable[CCARegisterTable.length - 1][0];
	}
	
	public static Iterator<Integer> getKeys() {
		if (!loaded)
			load();
		
		return ccaRegisterMap.keySet().iterator();
	}
	
	public static void load() {
		if (loaded)
			return;
		
		loaded = true;
		
		// The key is the first column narrowed to int, and the other three columns become the
		// stored array; a repeated level would overwrite the earlier row.
		for (long[] row : CCARegisterTable)
			ccaRegisterMap.put((int) row[0], new long[] { row[1], row[2], row[3] });
	}
	
	public static long[] get(int ccaPowerThreshold) {
		if (!loaded)
			load();
		
		// Returns null for a level outside the table, such as -111 or -69. The stored array itself
		// is returned, so writing into it changes later lookups.
		return ccaRegisterMap.get(ccaPowerThreshold);
	}
}
