/*
 * Static tables map country codes to numeric indices. For each code plus option, they also give
 * the channel indices and center frequencies available at 1, 2 and 4 MHz bandwidth. initialize
 * must run before any lookup; it registers nine codes, each with only the DEFAULT option, and
 * builds three IndexDicts per code through createIndexDict. Lookups find a table by the
 * concatenated code and option plus a bandwidth. Channel lookups that name no bandwidth try 1,
 * then 2, then 4 MHz and use the first hit.
 */
package IxriMex.Info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ChannelInfo {
	
	/**
	 * Keeps each channel in a list, for iteration in the order added, and in a map keyed by
	 * channel index, for lookup; adding an index twice leaves both entries in the list but only
	 * the later one in the map.
	 */
	static class IndexDict implements Iterable<Integer> {
		
		private IndexDict() {}
		
		private final ArrayList<IndexInfo> list = new ArrayList<>();
		private final HashMap<Integer, IndexInfo> map = new HashMap<>();
		
		class IndexInfo {
			public final int channelIndex;
			public final double frequency;
			public IndexInfo(int index, double freq) {
				channelIndex = index;
				frequency = freq;
			}
		}
		
		public void add(double freq, int index) {
			IndexInfo indexInfo = new IndexInfo(index, freq);
			list.add(indexInfo);
			map.put(index, indexInfo);
		}
		
		/**
		 * Yields only the channel indices, in insertion order, so US at 4 MHz gives 8, 16, 24, 32,
		 * 40, 48.
		 */
		@Override
		public Iterator<Integer> iterator() {
			Iterator<IndexInfo> indexInfoIterator = list.iterator();
			return new Iterator<Integer>() {
				@Override
				public boolean hasNext() {
					return indexInfoIterator.hasNext();
				}
				@Override
				public Integer next() {
					return Integer.valueOf(indexInfoIterator.next().channelIndex);
				}
			};
		}
		/**
		 * -1 marks an index absent from this table; no listed frequency is negative.
		 */
		public double getFrequency(int index) {
			return contains(index) ? map.get(index).frequency : -1;
		}
		public boolean contains(int index) {
			return map.containsKey(index);
		}
	}
	
	private static final HashMap<Integer, String> indexToCode = new HashMap<>();
	private static final HashMap<String, Integer> codeToIndex = new HashMap<>();
	
	private static final HashMap<String, IndexDict> codeToIndexDict1MHz = new HashMap<>();
	private static final HashMap<String, IndexDict> codeToIndexDict2MHz = new HashMap<>();
	private static final HashMap<String, IndexDict> codeToIndexDict4MHz = new HashMap<>();

	/**
	 * Set before the tables are filled, so a second initialize call returns at once and the tables
	 * are built only once.
	 */
	private static boolean initialized = false;
	
	public static void initialize() {
		if(initialized) return;
		initialized = true;
		
		add(1, "US", CountryCodeWithOption.DEFAULT);
		add(2, "JP", CountryCodeWithOption.DEFAULT);
		add(3, "K1", CountryCodeWithOption.DEFAULT);
		add(4, "TW", CountryCodeWithOption.DEFAULT);
		add(5, "EU", CountryCodeWithOption.DEFAULT);
		add(6, "CN", CountryCodeWithOption.DEFAULT);
		add(7, "NZ", CountryCodeWithOption.DEFAULT);
		add(8, "AU", CountryCodeWithOption.DEFAULT);
		add(9, "K2", CountryCodeWithOption.DEFAULT);
	}
	
	/**
	 * Builds one table from the hard-coded lists. A country or bandwidth with no case yields an
	 * empty table, such as EU at 4 MHz, or K1 at 2 or 4 MHz.
	 */
	private static IndexDict createIndexDict(String countryCode, String option, int bandwidth) {
		IndexDict d = new IndexDict();
		
		switch(countryCode) {
		case "US":
			switch(bandwidth) {
			case 1:
				d.add(902.5, 1);
				d.add(903.5, 3);
				d.add(904.5, 5);
				d.add(905.5, 7);
				d.add(906.5, 9);
				
				d.add(907.5, 11);
				d.add(908.5, 13);
				d.add(909.5, 15);
				d.add(910.5, 17);
				d.add(911.5, 19);
				
				d.add(912.5, 21);
				d.add(913.5, 23);
				d.add(914.5, 25);
				d.add(915.5, 27);
				d.add(916.5, 29);
				
				d.add(917.5, 31);
				d.add(918.5, 33);
				d.add(919.5, 35);
				d.add(920.5, 37);
				d.add(921.5, 39);
				
				d.add(922.5, 41);
				d.add(923.5, 43);
				d.add(924.5, 45);
				d.add(925.5, 47);
				d.add(926.5, 49);
				d.add(927.5, 51);
				break;
				
			case 2:
				d.add(903.0, 2);
				d.add(905.0, 6);
				d.add(907.0, 10);
				d.add(909.0, 14);
				d.add(911.0, 18);
				d.add(913.0, 22);
				d.add(915.0, 26);
				d.add(917.0, 30);
				d.add(919.0, 34);
				d.add(921.0, 38);
				d.add(923.0, 42);
				d.add(925.0, 46);
				d.add(927.0, 50);
				break;
				
			case 4:
				d.add(906.0, 8);
				d.add(910.0, 16);
				d.add(914.0, 24);
				d.add(918.0, 32);
				d.add(922.0, 40);
				d.add(926.0, 48);
				break;
			}
			break;
			
		case "NZ":
		case "AU":
			switch(bandwidth) {
			case 1:
				d.add(915.5, 27);	
				d.add(916.5, 29);
				d.add(917.5, 31);
				d.add(918.5, 33);
				d.add(919.5, 35);
				
				d.add(920.5, 37);
				d.add(921.5, 39);
				d.add(922.5, 41);
				d.add(923.5, 43);
				d.add(924.5, 45);

				d.add(925.5, 47);	
				d.add(926.5, 49);
				d.add(927.5, 51);
				break;
				
			case 2:	
				d.add(917.0, 30);
				d.add(919.0, 34);
				d.add(921.0, 38);
				d.add(923.0, 42);
				d.add(925.0, 46);
				d.add(927.0, 50);
				break;
				
			case 4:
				d.add(918.0, 32);
				d.add(922.0, 40);
				d.add(926.0, 48);
				break;
			}
			break;
			
		case "CN":
			switch(bandwidth) {
			case 1:
				d.add(755.5, 1);	
				d.add(756.5, 3);
				d.add(757.5, 5);
				d.add(758.5, 7);
				d.add(759.5, 9);
				
				d.add(760.5, 11);
				d.add(761.5, 13);
				d.add(762.5, 15);
				d.add(763.5, 17);
				d.add(764.5, 19);

				d.add(765.5, 21);	
				d.add(766.5, 23);
				d.add(767.5, 25);
				d.add(768.5, 27);	
				d.add(769.5, 29);
				d.add(770.5, 31);
				
				d.add(779.5, 16);
				d.add(780.5, 18);	
				d.add(781.5, 20);
				d.add(782.5, 22);
				d.add(783.5, 24);
				d.add(784.5, 26);	
				d.add(785.5, 28);
				d.add(786.5, 30);
				break;			
			case 2:	
				d.add(780.0, 2);
				d.add(782.0, 6);
				d.add(784.0, 10);
				d.add(786.0, 14);
				break;	
			case 4:
				d.add(781.0, 4);								
				d.add(785.0, 12);
				break;
			}
			break;
			
		case "JP":
			switch(bandwidth) {
			case 1:
				d.add(921.0, 9);
				
				d.add(923.0, 13);
				d.add(924.0, 15);
				d.add(925.0, 17);
				d.add(926.0, 19);
				d.add(927.0, 21);
				break;
			case 2:
				d.add(923.5, 2);
				d.add(924.5, 4);
				d.add(925.5, 6);
				d.add(926.5, 8);
				break;
			case 4:
				d.add(924.5, 36);
				d.add(925.5, 38);
				break;
			}
			break;
			
		case "EU":
			switch(bandwidth) {
			case 1:
				d.add(863.5, 1);	
				d.add(864.5, 3);
				d.add(865.5, 5);
				d.add(866.5, 7);
				d.add(867.5, 9);
				break;	
				
			case 2:	
				d.add(864.0, 2);
				d.add(866.0, 6);
				break;
			}
			break;
			
		case "TW":
			switch(bandwidth) {
			case 1:
				d.add(839.0, 1);	
				d.add(840.0, 3);
				d.add(841.0, 5);
				d.add(842.0, 7);
				d.add(843.0, 9);
				
				d.add(844.0, 11);
				d.add(845.0, 13);
				d.add(846.0, 15);
				d.add(847.0, 17);
				d.add(848.0, 19);
				
				d.add(849.0, 21);
				d.add(850.0, 23);
				d.add(851.0, 25);
				break;
				
			case 2:	
				d.add(839.5, 2);
				d.add(841.5, 6);
				d.add(843.5, 10);
				d.add(845.5, 14);
				d.add(847.5, 18);
				d.add(849.5, 22);
				break;
				
			case 4:
				d.add(840.5, 4);								
				d.add(844.5, 12);
				d.add(848.5, 20);
				break;
			}
			break;
			
		case "K1":
			switch(bandwidth) {
			case 1:
				d.add(921.5, 1);
				d.add(922.5, 3);
				break;
			}
			break;
			
		case "K2":
			switch(bandwidth) {
			case 1:
				d.add(925.5, 1);
				d.add(926.5, 3);	 
				d.add(927.5, 5);	
				d.add(928.5, 7);	
				d.add(929.5, 9);
				d.add(930.5, 11);
				break;
			case 2:
				d.add(927.0, 4);	
				d.add(929.0, 8);
				break;
			}
			break;
		}
		return d;
	}
	
	
	/**
	 * Records the code and index pair in both directions and stores three tables under the key of
	 * code plus option, so with DEFAULT the key is just the code, such as "US".
	 */
	private static void add(int index, String countryCode, String option) {
		indexToCode.put(index, countryCode);
		codeToIndex.put(countryCode, index);
		
		String key = countryCode + option;
		codeToIndexDict1MHz.put(key, createIndexDict(countryCode, option, 1));
		codeToIndexDict2MHz.put(key, createIndexDict(countryCode, option, 2));
		codeToIndexDict4MHz.put(key, createIndexDict(countryCode, option, 4));
	}
	
	
	/**
	 * Returns null for an index that initialize did not register.
	 */
	public static String getCountryCode(int index) {
		return indexToCode.get(index);
	}
	
	/**
	 * -1 stands for an unknown code: getIndex("EU") is 5, while getIndex("FR") is -1.
	 */
	public static int getIndex(String countryCode) {
		return codeToIndex.containsKey(countryCode) ? codeToIndex.get(countryCode).intValue() : -1;
	}
	
	/**
	 * Stops at the first bandwidth whose table holds the index. A code and option pair that was
	 * never registered gives a null table and a NullPointerException.
	 */
	public static boolean channelIndexExists(int index, String countryCode, String option) {
		boolean ret = false;
		if(!ret) ret = ret||getDict(countryCode, option, 1).contains(index);
		if(!ret) ret = ret||getDict(countryCode, option, 2).contains(index);
		if(!ret) ret = ret||getDict(countryCode, option, 4).contains(index);
		return ret;
	}
    
    /**
     * Returns null for a bandwidth other than 1, 2 or 4, or for a key that was not registered.
     */
    private static IndexDict getDict(String countryCode, String option, int bandwidth) {
    	String key = countryCode + option;
    	switch(bandwidth) {
    	case 1:
    		return codeToIndexDict1MHz.get(key);
    	case 2:
    		return codeToIndexDict2MHz.get(key);
    	case 4:
    		return codeToIndexDict4MHz.get(key);
    	}
    	return null;
    }
	
	/**
	 * The bandwidth must be 1, 2 or 4 and the key registered; otherwise getDict returns null and
	 * this call throws.
	 */
	public static Iterator<Integer> getChannelIndexIterator(String countryCode, String option, int bandwidth) {
		return getDict(countryCode, option, bandwidth).iterator();
	}
	
    /**
     * Tries 1, 2 and 4 MHz in turn: for US, index 26 is not in the 1 MHz table, so the 2 MHz table
     * answers 915.0. Returns -1 if no table holds the index.
     */
    public static double getFrequency(String countryCode, String option, int index) {
    	double freq = -1;
    	freq = getDict(countryCode, option, 1).getFrequency(index);
    	if(freq != -1) return freq;
    	freq = getDict(countryCode, option, 2).getFrequency(index);
    	if(freq != -1) return freq;
    	freq = getDict(countryCode, option, 4).getFrequency(index);
    	if(freq != -1) return freq;
    	return -1;
    }
    
    /**
     * Uses the same search order as getFrequency: for US, index 24 appears only in the 4 MHz
     * table, so the result is 4; an index in no table gives -1.
     */
    public static int getBandwidth(String countryCode, String option, int index) {
    	if(getDict(countryCode, option, 1).contains(index))	return 1;
    	if(getDict(countryCode, option, 2).contains(index))	return 2;
    	if(getDict(countryCode, option, 4).contains(index))	return 4;
    	return -1;
    }
    
    /**
     * Rejects MCS 8 and 9 at every bandwidth, and MCS 10 at every bandwidth but 1 MHz: (1, 10)
     * passes and (2, 10) fails. Any other value passes unchecked, negatives included.
     */
    public static boolean isValidMCS(int bandwidth, int mcs) {
    	if(mcs == 8 || mcs == 9) return false;
    	if(bandwidth != 1 && mcs == 10) return false;
    	return true;
    }
}
