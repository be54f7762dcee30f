/*
 * Drives a module through a text command line. Nearly every setter formats one command and sends
 * it with query, which passes the shared terminator prompt and QUERY_TIMEOUT on to the inherited
 * three-argument query. Readers parse the returned text. extractSingleLineOutput picks the line
 * just before the last "OK", readStats turns that line's name and value pairs into an int array,
 * and the channel, country and test-config readers scan for marker lines. createModule chooses the
 * concrete subclass by number, and each subclass supplies the country, power and gain limits.
 * Several readers report failure by returning null or -1 instead of throwing.
 */
package _Library.Serial.NRC;

import _Library.GUI.NRC.RegMap.CCARegisterMap;
import _Library.Parameters.NRC.AckType;
import _Library.Parameters.NRC.Channel;
import _Library.Serial._General.Serial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class NRC extends Serial {

	/**
	 * The end-of-reply marker handed to every query that goes through query(String) or
	 * stopTransmission. Changing it with setTerminator affects all later queries.
	 */
	private String terminator = "$nrc>>";

	protected static final int QUERY_TIMEOUT = 500;
	/**
	 * How many whole flush, query and parse attempts readStats makes before it gives up.
	 */
	protected static final int STATS_FETCH_RETRY_LIMIT = 20;

	/**
	 * Index into the array returned by readTXStats, which must hold at least 1 value.
	 */
	public static final int TX_COUNT = 0;

	/**
	 * Indices into the array returned by readRXStats, which demands at least 6 values, so indices
	 * 0 to 5 always exist when it returns non-null.
	 */
	public static final int RSSI = 0;
	public static final int CS_COUNT = 1;
	public static final int PSDU_RECEIVED_COUNT = 2;
	public static final int MPDU_RECEIVED_COUNT = 3;
	public static final int MPDU_SUCCESS_COUNT = 4;
	public static final int SNR = 5;

	public abstract String getDefaultCountry();

	public abstract List<Integer> getTXPowerRange();

	public abstract String getTXPowerUnit();

	public abstract void setTXPower(int value) throws InterruptedException;

	public abstract int getDefaultTXPower();

	public abstract List<Integer> getRXGainRange();

	public abstract int getDefaultRXGain();

	public void setTerminator(String terminator) {
		this.terminator = terminator;
	}

	public String getTerminator() {
		return terminator;
	}

	/**
	 * An unknown number prints an error and returns null, so callers must check the result before
	 * use.
	 */
	public static NRC createModule(int moduleType) {
		NRC device = null;
		switch (moduleType) {
		case 7292:
			device = new NRC7292();
			break;
		case 4791:
			device = new NRC4791();
			break;
		case -1:
			device = new NRCModemTest();
			break;
		default:
			System.err.println("[ERROR: Unsupported Module] " + moduleType);
			device = null;
		}
		return device;
	}

	/**
	 * Scans backwards for a line exactly equal to "OK" and returns the line before it. For
	 * example, ["show", "rssi -40 cs 12", "OK"] gives "rssi -40 cs 12". The loop stops at index 1,
	 * so an "OK" in the first line is ignored. Returns null when there are fewer than two lines or
	 * no exact "OK" line.
	 */
	public static String extractSingleLineOutput(String[] line) {
		int n = line.length;
		if (n <= 1)
			return null;

		for (int i = line.length - 1; i >= 1; i--) {
			if (line[i].equals("OK"))
				return line[i - 1];
		}

		return null;
	}

	public String querySingleLineOutput(String line) throws InterruptedException {
		return extractSingleLineOutput(query(line).split("\n"));
	}

	/**
	 * Each attempt flushes stale input, queries, and reads the reply as whitespace-separated name
	 * and value tokens. Any failure, such as a null line, a non-numeric value or too few values,
	 * is caught, its message printed, and the attempt repeated. Returns null after
	 * STATS_FETCH_RETRY_LIMIT failures.
	 */
	public int[] readStats(String line, int fieldMinLength) {
		for (int k = 0; k < STATS_FETCH_RETRY_LIMIT; k++) {
			try {
				flush();
				String output = querySingleLineOutput(line);
				String[] fields = output.trim().split("\\s+");
				int n = fields.length;
				// Only tokens at odd positions are parsed. For example, "rssi -40 cs 12" gives
				// [-40, 12]. With an odd token count the last name is dropped, because n / 2
				// rounds down.
				int[] stats = new int[n / 2];
				for (int i = 1, index = 0; i < n; i += 2) {
					stats[index++] = Integer.parseInt(fields[i]);
				}
				// The length check runs after parsing, so a short reply costs a full retry.
				if (stats.length < fieldMinLength)
					throw new Exception("readStats() [missing fields] " + line);
				return stats;
			} catch (Exception e) {
				System.out.println(e.getMessage());
				continue;
			}
		}
		return null;
	}

	public int[] readTXStats() {
		return readStats("show stats simple_tx", 1);
	}

	public int[] readRXStats() {
		return readStats("show stats simple_rx", 6);
	}

	public static int zeroOne(boolean value) {
		return value == false ? 0 : 1;
	}

	/**
	 * Matches "ON" exactly and case-sensitively, so "on" or "On" give 0.
	 */
	public static int zeroOne(String onOff) {
		return onOff.equals("ON") ? 1 : 0;
	}

	/**
	 * Returns lower-case words, which is the form the set and nrf commands below receive.
	 */
	public static String onOff(boolean value) {
		return value == false ? "off" : "on";
	}

	public void setSingleTone(boolean value) throws InterruptedException {
		query(String.format("nrf cwgen %s", onOff(value)));
	}

	public void setAC(int value) throws InterruptedException {
		query(String.format("test ac %d", value));
	}

	public void setInfiniteTXOP(boolean value) throws InterruptedException {
		query(String.format("test infinite_txop %d", zeroOne(value)));
	}

	public void setAutoTXGain(boolean value) throws InterruptedException {
		query(String.format("set autotxgain %s", onOff(value)));
	}

	public void setTXGain(int value) throws InterruptedException {
		query(String.format("phy txgain %s", value));
	}

	public void setRXGain(int value) throws InterruptedException {
		query(String.format("phy rxgain %s", value));
	}

	/**
	 * When enabling, the count is set to 1 before infinite mode is turned on. Disabling sends only
	 * "test infinite 0" and leaves the count at 1.
	 */
	public void setContinuousTransmission(boolean value) throws InterruptedException {
		if (value == true)
			query("test count 1");
		query(String.format("test infinite %d", zeroOne(value)));
	}

	public void setSGI(boolean value) throws InterruptedException {
		query(String.format("set gi %s", value == false ? "long" : "short"));
	}

	/**
	 * Sends the enum's position, so reordering AckType constants changes the number the module
	 * receives.
	 */
	public void setAckType(AckType ackType) throws InterruptedException {
		query(String.format("test ack %d", ackType.ordinal()));
	}

	public void setTravelingPilot(boolean onOff) throws InterruptedException {
		query(String.format("test doppler %d", zeroOne(onOff)));
	}

	/**
	 * Sends the same "test doppler" command as setTravelingPilot, but takes the "ON" string form
	 * through zeroOne(String).
	 */
	public void setDoppler(String onOff) throws InterruptedException {
		query(String.format("test doppler %d", zeroOne(onOff)));
	}

	public void setMCS(int mcs) throws InterruptedException {
		query(String.format("test mcs %d", mcs));
	}

	public void setPreamble(int index) throws InterruptedException {
		query(String.format("set premable %d", index));
	}

	public void setPacketCount(int count) throws InterruptedException {
		query(String.format("test count %d", count));
	}

	public void setPacketInterval(int us) throws InterruptedException {
		query(String.format("test interval %d", us));
	}

	public void setPacketLength(int length) throws InterruptedException {
		query(String.format("test length %d", length));
	}

	public void setDeepsleep0Time(int time) throws InterruptedException {
		query(String.format("test pmc deepsleep0 %d", time));
	}

	/**
	 * Flushes first so that only this reply is split. Any exception yields null rather than a
	 * partial array.
	 */
	public String[] readConfig() {
		try {
			flush();
			return query("show config").split("\n");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Difference of the CS_COUNT value across the wait. For example, 120 before and 150 after
	 * gives 30. Returns -1 if either read gives null.
	 */
	public int measureCarrierSenseCount(int millis) {
		int[] rxStats1 = readRXStats();
		if (rxStats1 == null) {
			return -1;
		}
		delay(millis);
		int[] rxStats2 = readRXStats();
		if (rxStats2 == null) {
			return -1;
		}
		return rxStats2[CS_COUNT] - rxStats1[CS_COUNT];
	}

	/**
	 * Sent with writeLine instead of query, so this returns without waiting for the terminator
	 * prompt. The reply stays pending until something reads or flushes it.
	 */
	public void startTransmissionAsync(int mode) throws InterruptedException {
		writeLine(String.format("test lmac %d", mode));
	}

	public void stopTransmission() throws InterruptedException {
		query("test stop", getTerminator(), QUERY_TIMEOUT);
	}

	/**
	 * Finds the "LMAC Test Config" header, then the first line after it that starts with "count",
	 * and takes the third token of that line and the two lines below it, in the order count,
	 * interval, length. For example, "count : 100" splits to [count, :, 100] and gives 100. A
	 * missing header or count line runs the index past the end, and the method returns null.
	 */
	public int[] readPacketCountIntervalLength() throws InterruptedException {
		try {
			int[] countIntervalLength = new int[3];

			String[] configLines = query("show test", getTerminator(), QUERY_TIMEOUT).split("\n");

			int i = 0;
			for (i = 0; i < configLines.length; i++) {
				if (configLines[i].startsWith("LMAC Test Config"))
					break;
			}
			for (; i < configLines.length; i++) {
				if (configLines[i].startsWith("count"))
					break;
			}
			for (int k = 0; k < countIntervalLength.length; k++) {
				countIntervalLength[k] = Integer.parseInt(configLines[i + k].split("\\s+")[2]);
			}
			return countIntervalLength;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Turning aggregation on always sends 4, not a caller-chosen size.
	 */
	public void setAgg(boolean value) throws InterruptedException {
		query(String.format("set maxagg 0 %d", value == false ? 0 : 4));
	}

	public void setRateControl(boolean value) throws InterruptedException {
		query(String.format("set rc %s", value == true ? "on" : "off"));
	}

	public void setUSNParameters(int usnCarrierSenseTime, int usnPauseTime, int usntxTime) throws InterruptedException {
		query(String.format("test tx_time %d %d %d", usnCarrierSenseTime, usnPauseTime, usntxTime));
	}

	/**
	 * Sends an empty line and returns whatever arrives up to the prompt.
	 */
	public String clear() throws InterruptedException {
		return query("");
	}

	public String query(String line) throws InterruptedException {
		return query(line, getTerminator(), QUERY_TIMEOUT);
	}

	/**
	 * A flag read and written only under the object's lock. Nothing in this class sets or checks
	 * it.
	 */
	private boolean isOperating = false;

	public synchronized void setOperating(boolean value) {
		isOperating = value;
	}

	public synchronized boolean isOperating() {
		return isOperating;
	}

	/**
	 * Reads the "Usage" line, takes the text between its first '{' and '}', splits it on '|' and
	 * swaps the default country into slot 0. For example, "{US|JP|CN}" with default CN gives [CN,
	 * JP, US]. If the default is absent the order is unchanged. Returns null when no Usage line is
	 * found or parsing throws.
	 */
	public String[] getSupportedCountries() throws InterruptedException {
		try {
			String defaultCountry = getDefaultCountry();
			String[] lines = query("help set country").split("\n");
			for (String line : lines) {
				line = line.trim();
				if (line.startsWith("Usage")) {
					String[] countries = line.substring(line.indexOf('{') + 1, line.indexOf('}')).split("[|]");
					for (int i = 0; i < countries.length; i++) {
						String country = countries[i];
						if (country.equals(defaultCountry)) {
							String tempCountry = countries[0];
							countries[0] = defaultCountry;// move the default country to the front
							countries[i] = tempCountry;
						}
					}
					return countries;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setCountry(String countryCode) throws InterruptedException {
		query(String.format("set country %s", countryCode));
	}

	/**
	 * Each line must start with at least 10 integer tokens. The frequency is field 0 divided by
	 * 10, the bandwidth is 1 shifted left by field 5, and the channel index is field 7. For
	 * example, fields 9025 and 1 give 902.5 at bandwidth 2. Lines that fail to parse, or whose
	 * bandwidth is not 1, 2 or 4, hit the catch and are logged and skipped.
	 */
	public Map<Integer, List<Channel>> getChannelTable() throws InterruptedException {
		String[] lines = query("test show_channel_table").split("\n");
		final int FIELD_COUNT = 10;
		HashMap<Integer, List<Channel>> channelTable = new HashMap<>();

		List<Channel> channels1MHz = new ArrayList<>();
		List<Channel> channels2MHz = new ArrayList<>();
		List<Channel> channels4MHz = new ArrayList<>();

		for (String line : lines) {
			String[] fields = line.split("\\s+");
			int[] intFields = new int[FIELD_COUNT];
			try {
				for (int i = 0; i < FIELD_COUNT; i++) {
					intFields[i] = Integer.parseInt(fields[i]);
				}
				double frequency = intFields[0] / 10.0;
				int bw = 1 << intFields[5];
				int channelIndex = intFields[7];
				Channel channel = new Channel(frequency, bw, channelIndex);
				List<Channel> channels = (bw == 1) ? channels1MHz : ((bw == 2) ? channels2MHz : ((bw == 4) ? channels4MHz : null));
				channels.add(channel);
			} catch (Exception e) {
				System.out.printf("[SKIP PARSING] %s\n", line);
			}
		}

		// Returns null only when no line parsed. Otherwise all three keys 1, 2 and 4 are present,
		// each list sorted by frequency and possibly empty.
		if (channels1MHz.isEmpty() && channels2MHz.isEmpty() && channels4MHz.isEmpty())
			return null;

		Collections.sort(channels1MHz, Channel.FREQUENCY_COMPARATOR);
		Collections.sort(channels2MHz, Channel.FREQUENCY_COMPARATOR);
		Collections.sort(channels4MHz, Channel.FREQUENCY_COMPARATOR);

		channelTable.put(1, channels1MHz);
		channelTable.put(2, channels2MHz);
		channelTable.put(4, channels4MHz);

		return channelTable;
	}

	/**
	 * Returns the trimmed text after the first colon of the first line starting with "Country", or
	 * null if no such line appears.
	 */
	public String getConfiguredCountry() throws InterruptedException {
		String[] lines = query("show config").split("\n");
		for (String line : lines) {
			line = line.trim();
			if (line.startsWith("Country")) {
				return line.substring(line.indexOf(":") + 1).trim();
			}
		}
		return null;
	}

	public void setChannelByIndex(int channelIndex) throws InterruptedException {
		query(String.format("test channel %d\n", channelIndex));
	}

	/**
	 * A zero value turns reporting off. Any other value is concatenated as a double, so 2 is sent
	 * as "set report on 2.0".
	 */
	public void setReport(double parameter) throws InterruptedException {
		query("set report " + (parameter == 0 ? "off" : "on " + parameter));
	}

	/**
	 * A 1 MHz request is sent as a 2 MHz receive bandwidth with the frequency raised by 0.5, while
	 * the transmit bandwidth stays 1. For example, (902.5, 1) sends "903.0 2m 1m 0". Only a
	 * bandwidth of 4 sets the last value to 1. Locale.ROOT keeps the decimal point a dot whatever
	 * the default locale is.
	 */
	public void setFreqBW(double frequency, int bandwidth) throws InterruptedException {
		// promote to 2M
		if (bandwidth == 1)
			frequency += 0.5;
		int rxBandwidth = (bandwidth == 1) ? 2 : bandwidth;
		int txBandwidth = bandwidth;
		int prim_1m_loc = (bandwidth == 4) ? 1 : 0;
		query(String.format(Locale.ROOT, "test freq_bw_prim %.1f %dm %dm %d\n", frequency, rxBandwidth, txBandwidth, prim_1m_loc));
	}

	public void setPromiscuousMode(boolean value) throws InterruptedException {
		query(String.format("set lsf %s\n", value ? "quiet" : "off"));
	}

	/**
	 * The address is zero-padded to 8 lower-case hex digits and the value is not padded. For
	 * example, (0x4008C024, 255) sends "write 0x4008c024 0xff".
	 */
	public void writeReg(long address, long value) throws InterruptedException {
		query(String.format("write 0x%08x 0x%x\n", address, value));
	}

	/**
	 * Looks up three values for the threshold and writes them, in order, to three consecutive
	 * registers, with one query per write.
	 */
	public void setCCAThreshold(int ccaThreshold) throws InterruptedException {
		long[] ccaValues = CCARegisterMap.get(ccaThreshold);
		final long CCA_ThreshL0 = 0x4008_C024L;
		final long CCA_ThreshL1 = 0x4008_C028L;
		final long CCA_ThreshL2 = 0x4008_C02CL;
		writeReg(CCA_ThreshL0, ccaValues[0]);
		writeReg(CCA_ThreshL1, ccaValues[1]);
		writeReg(CCA_ThreshL2, ccaValues[2]);
	}

	/**
	 * Uses the same "test tx_time" command as setUSNParameters, with the third value fixed at 0.
	 */
	public void setCSSenseParameters(int csSenseTime, int csPauseTime) throws InterruptedException {
		query(String.format("test tx_time %d %d 0\n", csSenseTime, csPauseTime));
	}

}
