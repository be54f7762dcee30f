/*
 * Drives a device through its text console over a serial port. It connects at 115200 baud, sends
 * commands, and collects each reply up to the console prompt. Replies are parsed into stats
 * arrays, config lines, MAC addresses and memory words. It also sets up RF test transmissions,
 * writes calibration tables in fixed-size chunks, and checks a BDF header by running a
 * table-driven CRC over its length field and data. All methods share the port held by the Serial
 * superclass, and many call flush() first so that leftover output does not mix into the next
 * reply.
 */
package IxriMex.DUT;

import com.fazecast.jSerialComm.SerialPort;

public class AH extends Serial {
    /**
     * Prompt text that query() passes to queryRaw() as the end-of-reply marker; flush() also
     * relies on it.
     */
    private final static String TERMINATOR = "$nrc>>";
    private final static int QUERY_TIMEOUT = 500; // default timeout for regular commands.
    /**
     * readStats makes at most this many attempts, each starting with a fresh flush, before it
     * gives up and returns null.
     */
    private final static int STATS_FETCH_RETRY_LIMIT = 10;

    public AH(DebugConsole debugConsole) { super(debugConsole); }

    /**
     * Returns true only if the port opens and the device answers a blank-line probe within about
     * 10 ms. If the port opens but nothing answers, it is disconnected before returning false. Any
     * exception is printed and gives false.
     */
    public synchronized boolean connectAndCheck(String port_name) {
        try {
            port = SerialPort.getCommPort(port_name);
            port.setBaudRate(115200);
            if (!port.openPort())
                return false;
            flush();
            writeLine(""); // flush() only waits for "$nrc>>", so probe with a blank line to see whether anything replies.
            delay(10);

            // No reply means there is no device on this port.
            if (bytesAvailable() == 0) {
                disconnect();
                return false;
            }
            flushWithoutQuery(); // Discard the reply to the probe.
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Unlike flush(), this sends nothing; it only reads until no bytes are pending.
     */
    public void flushWithoutQuery() {
        while (bytesAvailable() > 0)
            read();
    }

    // Try to extract the most useful text from the reply to a single command.
    public static String extractSingleLineOutput(String[] line) {
        // A reply of zero or one line cannot have output before an "OK", so it yields null.
        if (line.length <= 1)
            return null;

        // The search runs from the end, so the last "OK" wins, and index 0 is never taken as the
        // "OK" itself. Example: ["show x", "42", "OK", "$nrc>>"] returns "42"; if there is no "OK"
        // the result is null.
        for (int i = line.length - 1; i >= 1; i--)
            if (line[i].equals("OK"))
                return line[i - 1]; // The line right before "OK" holds the output.

        return null;
    }

    public String queryf(String format, Object... args) throws InterruptedException {
        return query(String.format(format, args));
    }

    public String query(String message) throws InterruptedException {
        return queryRaw(message, TERMINATOR, QUERY_TIMEOUT);
    }

    /**
     * If the reply has no "OK" line, this returns null, and callers such as readStats then fail
     * inside their own try blocks.
     */
    public String querySingleLineOutput(String message) throws InterruptedException {
        return extractSingleLineOutput(query(message).split("\n"));
    }

    /**
     * An empty query waits for a prompt, and the loop then drops whatever arrived after it, so the
     * next command starts with an empty input buffer.
     */
    public synchronized void flush() throws InterruptedException {
        query("");

        while (bytesAvailable() > 0)
            read();
    }

    /**
     * Replies alternate between title and value tokens, so values sit at the odd indices. Example:
     * "RSSI -50 CS 12" gives [-50, 12]. With an odd token count the trailing title is ignored,
     * because the array size is numValues / 2. Any parse error, a missing "OK", or a null reply is
     * printed and retried.
     */
    public int[] readStats(String cmd) { // Read a stats line. Return an int array of all values in one fetch operation.
        for (int i = 0; i < STATS_FETCH_RETRY_LIMIT; i++) {
            try {
                flush();
                String stats = querySingleLineOutput(cmd);
                String[] titleValue = stats.trim().split("\\s+");
                int numValues = titleValue.length;
                int[] values = new int[numValues / 2];
                int v = 0;
                for (int t = 1; t < numValues; t += 2)
                    values[v++] = Integer.parseInt(titleValue[t]);

                return values;
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
        return null;
    }

    /**
     * The first value in the array is what getTXCount reports as the TX count.
     */
    public int[] readTXStats() {
        // Read TX stats. Return an int array of all values in one fetch operation.
        int[] stats = readStats("show stats simple_tx");
        if (stats != null && stats.length >= 1)
            return stats;

        return null;
    }

    /**
     * Arrays with fewer than six values are treated as a failed read. The returned array is
     * indexed with the RSSI..SNR4 constants below.
     */
    public int[] readRXStats() {
        // Read RX stats. Return an int array of all values in one fetch operation: RSSI, CS_COUNT, PSDU_RECEIVED_COUNT, MPDU_RECEIVED_COUNT, MPDU_SUCCESS_COUNT, SNR1 to SNR4
        int[] stats = readStats("show stats simple_rx");
        if (stats != null && stats.length >= 6)
            return stats;

        return null;
    }

    // Constants to locate useful RX values.
    public static final int RSSI                 = 0;
    /**
     * These are positions in the array returned by readRXStats, in the order the device prints its
     * simple_rx values.
     */
    public static final int CS_COUNT             = 1;
    public static final int PSDU_RECEIVED_COUNT  = 2;
    public static final int MPDU_RECEIVED_COUNT  = 3;
    public static final int MPDU_SUCCESS_COUNT   = 4;
    public static final int SNR1                 = 5;
    public static final int SNR2                 = 6;
    public static final int SNR3                 = 7;
    public static final int SNR4                 = 8;

    public static int zeroOne(boolean value) {
        return value ? 1 : 0;
    }

    public static String onOff(boolean value) {
        return value ? "on" : "off";
    }

    public void setSingleTone(boolean value) throws InterruptedException {
        query(String.format("nrf cwgen %s", onOff(value)));
    }

    /**
     * For "EU", the frequency is mapped to a channel index and bw is ignored; a frequency with no
     * table entry is sent as channel -1. Other countries send the frequency with six decimals plus
     * the bandwidth suffixed by "m". Example: 915.0 and 2 give "test freq_bw 915.000000 2m".
     */
    public void setFreqBW(double freq, int bw, String country) throws InterruptedException {
        if (country.equals("EU"))
            query(String.format("test channel %d", getEUChannelIndex(freq))); // EU frequencies are set by channel index.
        else
            query(String.format("test freq_bw %f %dm", freq, bw));
    }

    public void setCountry(String country) throws InterruptedException { query(String.format("set country %s", country)); }

    public void setChannelBandwidth(int channel) throws InterruptedException {
        query(String.format("test channel %d", channel));
    }

    public void setTID(int tid) throws InterruptedException { query(String.format("test tid %d", tid)); }

    public void setInfiniteTXOP(boolean value) throws InterruptedException {
        query(String.format("test infinite_txop %d", zeroOne(value)));
    }

    /**
     * The 500 ms pause after the command runs before the method returns, so callers do not measure
     * right after the change.
     */
    public void setTXGain(int gain) throws InterruptedException {
        query(String.format("phy txgain %d", gain));
        delay(500);
    }

    public void setTXPower(int power) throws InterruptedException {
        query(String.format("nrf txpwr %d", power));
        delay(500);
    }

    /**
     * Does the same work as initializeGPIO() followed by setGPIO(str).
     */
    public void gpio_initialize(String str) throws InterruptedException {
        query("test pio start");
        query("test pio " + str);
    }

    /**
     * Puts the test engine into a fixed baseline: aggregation 8, infinite TXOP, no doppler, no
     * ACK, interval 1. It then starts a run with "test lmac".
     */
    public void initialize() throws InterruptedException {
        query("set log rf error"); // Only log RF errors, to reduce console noise.
        query("set autotxgain off");
        query("set rc off"); // Turn off rate control.
        query("test agg 8");
        query("test infinite_txop 1");
        query("test doppler 0");
        query("test ack 0");
        query("test interval 1");
        query("test lmac");
    }

    /**
     * Order matters here. Any running test is stopped first (stopTransmission waits until the TX
     * count settles). The count and infinite flags are set next, then the frequency, and only then
     * is the run started. The final flush drops any reply to the start command.
     */
    public void startContinuousTransmission(double freq, int bw, String country) throws InterruptedException {
        flush();
        stopTransmission();
        query("test count 1");
        query("test infinite 1");
        setFreqBW(freq, bw, country);
        writeLine("test lmac"); // sent without waiting for a reply.
        flush();
    }

    /**
     * The count is always set to 1 here; only the infinite flag follows value.
     */
    public void setContinuousTransmission(boolean value) throws InterruptedException {
        query(String.format("test count 1"));
        query(String.format("test infinite %d", zeroOne(value)));
    }

    public void useShortGuardInterval(boolean value) throws InterruptedException {
        query(String.format("test sgi %d", zeroOne(value)));
    }

    public void setAckMode(int ack_mode) throws InterruptedException { query(String.format("test ack %d", ack_mode)); }

    public void setDoppler(boolean onOff) throws InterruptedException {
        query(String.format("test doppler %d", zeroOne(onOff)));
    }

    public void setMCS(int MCS) throws InterruptedException {
        query(String.format("test mcs %d", MCS));
    }

    public void setPreamble(int preamble_type) throws InterruptedException {
        query(String.format("set preamble %d", preamble_type));
    }

    public void setTestFormat(String str) throws InterruptedException {
        query(String.format("test format %s", str));
    }

    public void setPacketCount(int packet_count) throws InterruptedException {
        query(String.format("test count %d", packet_count));
    }

    public void setPacketInterval(int interval_us) throws InterruptedException {
        query(String.format("test interval %d", interval_us));
    }

    public void setPacketLength(int length) throws InterruptedException {
        query(String.format("test length %d", length));
    }

    /**
     * Returns the reply to "show config" split into lines, or null if any step throws.
     */
    public String[] readConfig() {
        try {
            flush();
            String versions = query("show config");
            return versions.split("\n");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Lines that start with "mac_addr" are taken to carry the interface digit at index 9, with the
     * address after the first ':' in upper case. Slots with no matching line stay null. A digit
     * outside 0..1, or a line too short, throws, and the result is then null.
     */
    public String[] readMACAddresses() {
        try {
            String[] config = query("sf sysconfig show").split("\n");
            if (config == null)
                return null;

            String[] mac_addresses = new String[2]; // At most two WLAN interfaces.
            for (String line : config) {
                line = line.trim();
                if (line.startsWith("mac_addr")) {
                    int i = line.indexOf(':');
                    if (i != -1) {
                        String mac_address = line.substring(i + 1).trim().toUpperCase();
                        int wlan_index = line.charAt(9) - '0';
                        mac_addresses[wlan_index] = mac_address;
                    }
                }
            }
            return mac_addresses;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Callers cannot tell the -999 sentinel apart from a real reading except by checking for that
     * exact value.
     */
    public int getRSSI() {
        // Read RSSI. Return -999 on error.
        int[] rx_stats = readRXStats();
        if (rx_stats == null)
            return -999;

        return rx_stats[RSSI];
    }

    /**
     * Reads the text after '=' in the single-line output and divides it by 100. Example: "offset =
     * 250" gives 2.5. If there is no '=', the whole line is parsed. Any failure gives 0, so a read
     * error looks like a zero offset.
     */
    public double getTemperaturePowerOffset() {
        try {
            String col = querySingleLineOutput("test temp_offset");
            String v = col.substring(col.indexOf('=') + 1).trim();
            return Double.parseDouble(v) / 100.0;
        } catch (Exception e) {
            System.err.println("[ERROR] Temperature power offset reading failed.");
            return 0;
        }
    }

    /**
     * Counts carrier-sense events over delay_ms as the difference between two reads of CS_COUNT.
     * Example: 120 before and 175 after gives 55. If either read fails, the result is -1.
     */
    public int measureCarrierSenseCount(int delay_ms) {
        int[] rx_stats = readRXStats();
        if (rx_stats == null)
            return -1;

        int cs_count_start = rx_stats[CS_COUNT];
        delay(delay_ms);
        rx_stats = readRXStats();
        if (rx_stats == null)
            return -1;

        return rx_stats[CS_COUNT] - cs_count_start;
    }

    /**
     * Blocks until "LMAC Test Done" arrives rather than the usual prompt, so it returns only after
     * the run finishes or queryRaw's very large timeout expires.
     */
    public void startTransmission() throws InterruptedException {
        // Wait for the test to finish, with a very generous timeout.
        queryRaw("test lmac", "LMAC Test Done", 1000000000);
    }

    public void startTransmissionAsync() throws InterruptedException {
        writeLine("test lmac"); // sent without waiting for a reply.
    }

    /**
     * The loop ends only when two reads taken 100 ms apart give the same count. Because getTXCount
     * itself retries without limit, this method can block for as long as the stats cannot be read.
     */
    public void stopTransmission() throws InterruptedException {
        query("test stop");
        flush();

        // Wait until TX count stops increasing.
        for (;;) {
            int tx_count = getTXCount();
            delay(100);
            if (tx_count == getTXCount())
                break;
        }
    }

    /**
     * There is no retry limit. Each pass through readTXStats already makes up to ten attempts.
     */
    public int getTXCount() {
        // Read TX count. In case of read errors, keep retrying until it's read.
        for (;;) {
            int[] tx_stats = readTXStats();
            if (tx_stats == null || tx_stats.length < 1)
                continue;
            return tx_stats[0];
        }
    }

    /**
     * Retries without limit until an RX read succeeds. The length check guards the
     * MPDU_SUCCESS_COUNT index.
     */
    public int getCRCOKCount() {
        // Read number of CRC OK packets. In case of read errors, keep retrying until it's read.

        for (;;) {
            int[] rx_stats = readRXStats();
            if (rx_stats == null || rx_stats.length < 5)
                continue;

            return rx_stats[MPDU_SUCCESS_COUNT];
        }
    }

    /**
     * First finds the "LMAC Test Config" line, then the first line after it that starts with
     * "count". It then takes the third whitespace-separated token of that line and of the next two
     * lines. Example: "count : 100" gives 100. If either marker is missing, the index runs past
     * the end, the lookup throws, and the result is null.
     */
    public int[] readPacketCountIntervalLength() throws InterruptedException {
        try {
            int[] values = new int[3];
            String show_test_output = queryRaw("show test", TERMINATOR, QUERY_TIMEOUT);
            String[] lines = show_test_output.split("\n");
            int i = 0;

            for (i = 0; i < lines.length; i++) {
                if (lines[i].startsWith("LMAC Test Config"))
                    break;
            }
            for (; i < lines.length; i++)
                if (lines[i].startsWith("count"))
                    break;

            for (int k = 0; k < 3; k++) {
                String value_string_with_title = lines[i + k];
                String[] tokens = value_string_with_title.split("\\s+");
                int value = Integer.parseInt(tokens[2]);
                values[k] = value;
            }
            return values;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setRateControl(boolean onOff) throws InterruptedException {
        query(String.format("set rc %s", onOff ? "on" : "off"));
    }

    public void setGainAdaptation(boolean onOff) throws InterruptedException {
        query(String.format("phy adap %s", onOff ? "on" : "off"));
    }

    public void calClear() throws InterruptedException {
        query("nrf cal clear");
        query("nrf cal load");
    }

    /**
     * The dBm value is sent in hundredths and truncated by the int cast. Example: 15.678 gives
     * 1567. The fast variants round instead.
     */
    public void calSetTXPower(int txpwr, double tx_pwr_dBm) throws InterruptedException {
        query(String.format("nrf cal tx_pwr %d %d", txpwr, (int) (tx_pwr_dBm * 100)));
        delay(300);
    }

    public void calSetFreqPowerDelta(int channel, double dBm) throws InterruptedException {
        query(String.format("nrf cal freq_pwr_delta %d %d", channel, (int) (dBm * 100)));
    }

    /**
     * Sends each value in hundredths, rounded. Example: [1.234, -0.5] gives "123 -50". Only
     * indexes start up to end-1 are used, and no trailing space is added.
     */
    private static String doubleListToSpaceSeparatedInts(double[] list, int start, int end) {
        StringBuffer buf = new StringBuffer();
        for (int i = start; i < end; i++) {
            buf.append((int) Math.round(list[i] * 100));
            if (i < end - 1)
                buf.append(" ");
        }
        return buf.toString();
    }

    /**
     * This field is not final, so any code in this class could change the chunk size for every
     * later call.
     */
    private static int FAST_TRUNCATION_SIZE = 5; // number of values sent per command.
    private static final long SIGNATURE = 0x7463726EL;

    /**
     * Element 0 is never sent. Chunks begin at array index 1 and are labelled with that same
     * index. Example: with 12 values, three commands carry indexes 1-5, 6-10 and 11.
     */
    public void calSetTXPowerFast(double[] list) throws InterruptedException {
        int SIZE = list.length;
        for (int i = 1; i < SIZE; i += FAST_TRUNCATION_SIZE)
            query(String.format("nrf cal tx_pwr_fast %d %s", i, doubleListToSpaceSeparatedInts(list, i, Math.min(SIZE, i + FAST_TRUNCATION_SIZE))));
    }
    /**
     * Sends every element, labelling each chunk with its array index plus one. Example: with 12
     * values, elements 0-4, 5-9 and 10-11 go out labelled 1, 6 and 11.
     */
    public void calSetTXPowerFastZeroBased(double[] list) throws InterruptedException {
        int SIZE = list.length;
        for (int i = 0; i < SIZE; i += FAST_TRUNCATION_SIZE)
            query(String.format("nrf cal tx_pwr_fast %d %s", i + 1, doubleListToSpaceSeparatedInts(list, i, Math.min(SIZE, i + FAST_TRUNCATION_SIZE))));
    }

    // Set power offsets using a table of absolute TX powers relative to a base channel power.
    public void calSetFreqPowerDeltaFast(double[] list, double base_channel_power) throws InterruptedException {
        // Each entry becomes its offset from base_channel_power, and chunks are labelled with the
        // zero-based index. Example: powers [20.5, 21.0] with base 20.0 send "0 50 100".
        int SIZE = list.length;
        double[] delta_list = new double[SIZE];
        for (int i = 0; i < SIZE; i++)
            delta_list[i] = list[i] - base_channel_power;

        for (int i = 0; i < SIZE; i += FAST_TRUNCATION_SIZE)
            query(String.format("nrf cal freq_pwr_delta_fast %d %s", i, doubleListToSpaceSeparatedInts(delta_list, i, Math.min(SIZE, i + FAST_TRUNCATION_SIZE))));
    }

    // Set power offsets using a table of deltas.
    public void calSetFreqPowerDeltaFast(double[] list) throws InterruptedException {
        calSetFreqPowerDeltaFast(list, 0.0);
    }

    /**
     * Country and NV version are set and the data marked valid before "store" runs. The 500 ms
     * pause follows the store.
     */
    public void calStore(int nv_ver, String country) throws InterruptedException {
        queryf("nrf cal country %s", country);
        queryf("nrf cal nv_ver %d", nv_ver);
        query("nrf cal valid 1");
        query("nrf cal store");
        delay(500);
    }

    public void calLoad() throws InterruptedException {
        query("nrf cal load");
        delay(500);
    }

    public String calShow() throws InterruptedException { return query("nrf cal show"); }

    /**
     * Returns whether anything answered a blank line within 10 ms. The probe's reply is then
     * flushed away. An exception gives false.
     */
    public boolean firmwareUploaded() {
        try {
            writeLine(""); // probe debug console by sending a blank line.
            delay(10);
            boolean replied = bytesAvailable() > 0;
            flush();
            return replied;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void initializeGPIO() throws InterruptedException { query("test pio start"); }

    public void setGPIO(String str) throws InterruptedException { query("test pio " + str); }

    /**
     * Matches on the frequency times ten, truncated. Example: 863.5 gives 8635, which maps to 36.
     * Values not in the list give -1.
     */
    public static int getEUChannelIndex(double freq) {
        switch ((int) (freq * 10.0)) {
            case 8635: return 36;
            case 8640: return 41;
            case 8645: return 37;
            case 8655: return 38;
            case 8660: return 42;
            case 8665: return 39;
            case 8675: return 40;
        }
        return -1;
    }

    public void setBdfUse(boolean bdf_use) throws InterruptedException {
        queryf("set bdf_use %s", bdf_use ? "on" : "off");
    }

    /**
     * Formats in lowercase hex with a 0x prefix. Example: 4096 gives "0x1000".
     */
    private static String asHex(long u) {
        return String.format("0x%x", u);
    }

    /**
     * The address must be a multiple of 4, or the method returns null. The length is rounded up to
     * whole 4-byte words for the read command. Example: 6 is requested as 8.
     */
    public byte[] readMemoryAsBytes(long addr_dec, int length) throws InterruptedException {
        byte[] array = new byte[length];
        int i = 0;

        if (addr_dec % 4 != 0) {
            System.err.println("ERROR: Address and length must be multiples of 4.");
            return null;
        }

        int aligned_length = length % 4 == 0 ? length : length + (4 - (length % 4));
        String lines[] = queryf("read %s %d", asHex(addr_dec), aligned_length).split("\n");

        // Each line with a ':' holds one hex word after the colon. Its bytes are stored low byte
        // first. The inner break stops after exactly length bytes when the length is not
        // word-aligned.
        for (String line: lines) {
            if (line.contains(":")) {
                String columns[] = line.split(":");
                String hexWord = columns[1].trim();
                long u32 = Long.parseLong(hexWord, 16);
                for (int k = 0; k < 4; k++) {
                    array[i++] = (byte) ((u32 >> k * 8) & 0xff);
                    if (i == length) // in case length is not a multiple of 4.
                        break;
                }
            }
        }
        return array;
    }

    /**
     * Here length counts 32-bit words, so it is multiplied by 4 to get the byte count the read
     * command expects. Each word is stored unchanged as an unsigned value in a long.
     */
    public long[] readMemoryAsUInt32(long addr_dec, int length) throws InterruptedException {
        long[] array = new long[length];
        int i = 0;
        String lines[] = queryf("read %s %d", asHex(addr_dec), length * 4).split("\n");
        for (String line: lines) {
            if (line.contains(":")) {
                String columns[] = line.split(":");
                String hexWord = columns[1].trim();
                long u32 = Long.parseLong(hexWord, 16);
                array[i++] = u32;
            }
        }
        return array;
    }

    /**
     * Word 0 of the header is the signature, word 1 the stored CRC, and word 2 the length; the
     * helpers below read those positions.
     */
    public static boolean verifyBdfHeaderSignature(long[] header) {
        if (header[0] == SIGNATURE) // BDF MAGIC NUMBER
            return true;

        return false;
    }

    private static long extractCRCFromBdfHeader(long[] header) {
        return header[1];
    }

    public static long extractLengthFromBdfHeader(long[] header) {
        return header[2];
    }


    // CRC is computed for [length(4 octets) ~ data], which starts right after the CRC field.
    private static class HeaderCRC {
        /**
         * This lookup table is indexed by the low byte of the running CRC XORed with the input
         * byte in feed().
         */
        private static long[] CRC32_TABLE =
                {0x00000000L, 0x77073096L, 0xee0e612cL, 0x990951baL, 0x076dc419L, 0x706af48fL, 0xe963a535L, 0x9e6495a3L, 0x0edb8832L, 0x79dcb8a4L, 0xe0d5e91eL, 0x97d2d988L,
                        0x09b64c2bL, 0x7eb17cbdL, 0xe7b82d07L, 0x90bf1d91L, 0x1db71064L, 0x6ab020f2L, 0xf3b97148L, 0x84be41deL, 0x1adad47dL, 0x6ddde4ebL, 0xf4d4b551L, 0x83d385c7L,
                        0x136c9856L, 0x646ba8c0L, 0xfd62f97aL, 0x8a65c9ecL, 0x14015c4fL, 0x63066cd9L, 0xfa0f3d63L, 0x8d080df5L, 0x3b6e20c8L, 0x4c69105eL, 0xd56041e4L, 0xa2677172L,
                        0x3c03e4d1L, 0x4b04d447L, 0xd20d85fdL, 0xa50ab56bL, 0x35b5a8faL, 0x42b2986cL, 0xdbbbc9d6L, 0xacbcf940L, 0x32d86ce3L, 0x45df5c75L, 0xdcd60dcfL, 0xabd13d59L,
                        0x26d930acL, 0x51de003aL, 0xc8d75180L, 0xbfd06116L, 0x21b4f4b5L, 0x56b3c423L, 0xcfba9599L, 0xb8bda50fL, 0x2802b89eL, 0x5f058808L, 0xc60cd9b2L, 0xb10be924L,
                        0x2f6f7c87L, 0x58684c11L, 0xc1611dabL, 0xb6662d3dL, 0x76dc4190L, 0x01db7106L, 0x98d220bcL, 0xefd5102aL, 0x71b18589L, 0x06b6b51fL, 0x9fbfe4a5L, 0xe8b8d433L,
                        0x7807c9a2L, 0x0f00f934L, 0x9609a88eL, 0xe10e9818L, 0x7f6a0dbbL, 0x086d3d2dL, 0x91646c97L, 0xe6635c01L, 0x6b6b51f4L, 0x1c6c6162L, 0x856530d8L, 0xf262004eL,
                        0x6c0695edL, 0x1b01a57bL, 0x8208f4c1L, 0xf50fc457L, 0x65b0d9c6L, 0x12b7e950L, 0x8bbeb8eaL, 0xfcb9887cL, 0x62dd1ddfL, 0x15da2d49L, 0x8cd37cf3L, 0xfbd44c65L,
                        0x4db26158L, 0x3ab551ceL, 0xa3bc0074L, 0xd4bb30e2L, 0x4adfa541L, 0x3dd895d7L, 0xa4d1c46dL, 0xd3d6f4fbL, 0x4369e96aL, 0x346ed9fcL, 0xad678846L, 0xda60b8d0L,
                        0x44042d73L, 0x33031de5L, 0xaa0a4c5fL, 0xdd0d7cc9L, 0x5005713cL, 0x270241aaL, 0xbe0b1010L, 0xc90c2086L, 0x5768b525L, 0x206f85b3L, 0xb966d409L, 0xce61e49fL,
                        0x5edef90eL, 0x29d9c998L, 0xb0d09822L, 0xc7d7a8b4L, 0x59b33d17L, 0x2eb40d81L, 0xb7bd5c3bL, 0xc0ba6cadL, 0xedb88320L, 0x9abfb3b6L, 0x03b6e20cL, 0x74b1d29aL,
                        0xead54739L, 0x9dd277afL, 0x04db2615L, 0x73dc1683L, 0xe3630b12L, 0x94643b84L, 0x0d6d6a3eL, 0x7a6a5aa8L, 0xe40ecf0bL, 0x9309ff9dL, 0x0a00ae27L, 0x7d079eb1L,
                        0xf00f9344L, 0x8708a3d2L, 0x1e01f268L, 0x6906c2feL, 0xf762575dL, 0x806567cbL, 0x196c3671L, 0x6e6b06e7L, 0xfed41b76L, 0x89d32be0L, 0x10da7a5aL, 0x67dd4accL,
                        0xf9b9df6fL, 0x8ebeeff9L, 0x17b7be43L, 0x60b08ed5L, 0xd6d6a3e8L, 0xa1d1937eL, 0x38d8c2c4L, 0x4fdff252L, 0xd1bb67f1L, 0xa6bc5767L, 0x3fb506ddL, 0x48b2364bL,
                        0xd80d2bdaL, 0xaf0a1b4cL, 0x36034af6L, 0x41047a60L, 0xdf60efc3L, 0xa867df55L, 0x316e8eefL, 0x4669be79L, 0xcb61b38cL, 0xbc66831aL, 0x256fd2a0L, 0x5268e236L,
                        0xcc0c7795L, 0xbb0b4703L, 0x220216b9L, 0x5505262fL, 0xc5ba3bbeL, 0xb2bd0b28L, 0x2bb45a92L, 0x5cb36a04L, 0xc2d7ffa7L, 0xb5d0cf31L, 0x2cd99e8bL, 0x5bdeae1dL,
                        0x9b64c2b0L, 0xec63f226L, 0x756aa39cL, 0x026d930aL, 0x9c0906a9L, 0xeb0e363fL, 0x72076785L, 0x05005713L, 0x95bf4a82L, 0xe2b87a14L, 0x7bb12baeL, 0x0cb61b38L,
                        0x92d28e9bL, 0xe5d5be0dL, 0x7cdcefb7L, 0x0bdbdf21L, 0x86d3d2d4L, 0xf1d4e242L, 0x68ddb3f8L, 0x1fda836eL, 0x81be16cdL, 0xf6b9265bL, 0x6fb077e1L, 0x18b74777L,
                        0x88085ae6L, 0xff0f6a70L, 0x66063bcaL, 0x11010b5cL, 0x8f659effL, 0xf862ae69L, 0x616bffd3L, 0x166ccf45L, 0xa00ae278L, 0xd70dd2eeL, 0x4e048354L, 0x3903b3c2L,
                        0xa7672661L, 0xd06016f7L, 0x4969474dL, 0x3e6e77dbL, 0xaed16a4aL, 0xd9d65adcL, 0x40df0b66L, 0x37d83bf0L, 0xa9bcae53L, 0xdebb9ec5L, 0x47b2cf7fL, 0x30b5ffe9L,
                        0xbdbdf21cL, 0xcabac28aL, 0x53b39330L, 0x24b4a3a6L, 0xbad03605L, 0xcdd70693L, 0x54de5729L, 0x23d967bfL, 0xb3667a2eL, 0xc4614ab8L, 0x5d681b02L, 0x2a6f2b94L,
                        0xb40bbe37L, 0xc30c8ea1L, 0x5a05df1bL, 0x2d02ef8dL};
        /**
         * Running CRC state. It starts at all ones, is updated one byte at a time by feed, and is
         * XORed with all ones by get.
         */
        private long crc;

        private long initialize() { return 0xffffffffL; } // 0xFFFFFFFF for CRC32

        private long finalize(long crc) {
            return crc ^ 0xffffffffL; // 0xFFFFFFFF for CRC32
        }

        private HeaderCRC() {
            crc = initialize();
        }

        /**
         * The byte is sign-extended before the XOR, so the result can be negative, and Java's %
         * then gives a negative remainder. Example: a low CRC byte 0x00 and a data byte of -1 give
         * -1, which is corrected to 255, the true low byte.
         */
        private void feed(byte data) {
            long i = (crc ^ data) % 256;
            if (i < 0)
                i += 256;
            crc = CRC32_TABLE[(int) i] ^ (crc >>> 8);
        }

        private long get() {
            return finalize(crc);
        }
    }

    /**
     * The CRC covers the header's length word, fed as four bytes low byte first, followed by every
     * data byte. The result is compared with the stored CRC word.
     */
    public static boolean isBdfCRCValid(long[] header, byte[] data) {
        HeaderCRC crc = new HeaderCRC();
        long fw_crc = extractCRCFromBdfHeader(header);
        long length = extractLengthFromBdfHeader(header);

        for (int i = 0; i < 4; i++)
            crc.feed((byte) ((length >> i * 8) & 0xff));

        for (byte c: data)
            crc.feed(c);

        long my_crc = crc.get();

        if (fw_crc == my_crc)
            return true;

        return false;
    }

    /**
     * A header is treated as absent only when all three words read as 0xffffffff; any other
     * pattern counts as present.
     */
    public static boolean isBdfMissing(long[] header) {
        // Erased flash reads back as all ones.
        if (header[0] == 0xffffffffL && header[1] == 0xffffffffL && header[2] == 0xffffffffL)
            return true;

        return false;
    }
}
