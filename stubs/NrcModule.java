/*
 * STAND-IN for the NRC radio module, a device that can't be had here. It is no part of the
 * programs: it lets their own Serial, NRC, NRCModemTest and Newrafc code run unchanged against a
 * pseudo-terminal. It reads the port's bytes on stdin and answers on stdout:
 *
 *   socat PTY,link=/dev/ttyNRC0,raw,echo=0 EXEC:"java stubs/NrcModule.java lmac"
 *
 * jSerialComm then lists the port as ttyNRC0; the stand-in prints "reading" on stderr once it reads
 * the port. Arguments: the state it starts in, then settings.
 *   boot | lmac | modem   no firmware (bootloader: silent to text, answers the binary frames),
 *                         LMAC test firmware (prompt $nrc>>) or modem test firmware (prompt evk>)
 *   firmware=lmac|modem   what a RAM upload that ends with REMAP starts (default lmac)
 *   noise=-95             noise level in dBm on every channel, noise.903.5=-80 on one 1 MHz channel
 *   rssi=-50              level of the peer's packets; the peer sends rx=200 packets each time the
 *                         module is tuned to a channel, from the next RX statistics read or report on
 *   report=1.0            report period in seconds when "set report on" gives none
 */

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;

public class NrcModule {

	private static final String[] COUNTRIES = {"US", "EU", "JP", "KR"};
	/** First 1 MHz channel and number of 1 MHz channels of each country. */
	private static final double[] FIRST_CHANNEL = {902.5, 863.5, 916.5, 917.5};
	private static final int[] CHANNEL_COUNT = {8, 5, 4, 6};

	private final InputStream in = new BufferedInputStream(System.in);
	private final OutputStream out = new BufferedOutputStream(System.out);

	private String state;
	private String firmware = "lmac";
	private double defaultNoise = -95;
	private final Map<Double, Double> noise = new HashMap<>();
	private double peerRSSI = -50;
	private int peerPackets = 200;
	private double defaultReportPeriod = 1.0;

	// firmware settings
	private String country = "US";
	private double frequency;
	private int mcs, txPower = 17, txGain, rxGain = 85, length = 256, interval = 1000, count = 1000;
	private boolean infinite;
	private final Map<Long, Long> registers = new HashMap<>();
	private boolean reporting;
	private double reportPeriod;

	// nrf cal: the working values and the ones stored in flash
	private Calibration cal = new Calibration();
	private Calibration calStored = new Calibration();

	// counters, advanced by the clock
	private boolean transmitting;
	private long txCount, txLimit;
	private double txCredit, rxCredit, csCredit;
	private int peerRemaining;
	private boolean peerArmed;
	private long csCount, psdu, mpdu, mpduOK;
	private long reportCS, reportRX, reportOK, reportTXBytes, reportRXBytes;
	private double reportElapsed;

	// bootloader
	private final byte[] flash = new byte[0x200000];
	private final TreeMap<Long, byte[]> memory = new TreeMap<>();
	private final byte[][] macs = {{0x02, 0x00, 0x00, 0x00, 0x00, 0x01}, {0x02, 0x00, 0x00, 0x00, 0x00, 0x02}};
	private long hardwareVersion = 1;
	private long sysconfigVersion;

	private static class Calibration {
		boolean valid;
		int version;
		String country = "US";
		TreeMap<Integer, Integer> txPower = new TreeMap<>();
		TreeMap<Integer, Integer> freqDelta = new TreeMap<>();

		Calibration copy() {
			Calibration c = new Calibration();
			c.valid = valid;
			c.version = version;
			c.country = country;
			c.txPower.putAll(txPower);
			c.freqDelta.putAll(freqDelta);
			return c;
		}
	}

	public static void main(String[] args) throws Exception {
		NrcModule module = new NrcModule();
		module.state = args.length > 0 ? args[0] : "lmac";
		for (int i = 1; i < args.length; i++) {
			String[] kv = args[i].split("=", 2);
			String key = kv[0];
			String value = kv.length > 1 ? kv[1] : "";
			if (key.equals("firmware")) module.firmware = value;
			else if (key.equals("noise")) module.defaultNoise = Double.parseDouble(value);
			else if (key.startsWith("noise.")) module.noise.put(Double.parseDouble(key.substring(6)), Double.parseDouble(value));
			else if (key.equals("rssi")) module.peerRSSI = Double.parseDouble(value);
			else if (key.equals("rx")) module.peerPackets = Integer.parseInt(value);
			else if (key.equals("report")) module.defaultReportPeriod = Double.parseDouble(value);
		}
		java.util.Arrays.fill(module.flash, (byte) 0xff);
		module.frequency = FIRST_CHANNEL[0];
		module.registers.put(0x4008c028L, 0xababaeaeL);
		module.startClock();
		module.run();
	}

	private String prompt() {
		return state.equals("modem") ? "evk>" : "$nrc>>";
	}

	private synchronized void send(byte[] bytes) throws IOException {
		out.write(bytes);
		out.flush();
	}

	private void send(String text) throws IOException {
		send(text.getBytes(StandardCharsets.ISO_8859_1));
	}

	private void run() throws IOException {
		StringBuilder line = new StringBuilder();
		int b;
		// one line on stderr, for whoever waits for the stand-in to be ready
		System.err.println("reading");
		while ((b = in.read()) != -1) {
			if (state.equals("boot")) {
				if (b == 0x01) frame();
				continue;
			}
			if (b == '\r') {
				String command = line.toString().trim();
				line.setLength(0);
				String reply;
				synchronized (this) {
					reply = command(command);
				}
				send("\n" + reply + prompt());
			} else if (b != '\n' && b >= 0x20 && b < 0x7f) {
				line.append((char) b);
			}
		}
	}

	// ----------------------------------------------------------------------------------------
	// Text CLI of the two firmwares
	// ----------------------------------------------------------------------------------------

	private String command(String command) {
		String[] t = command.split("\\s+");
		String all = command.toLowerCase(Locale.ROOT);
		if (command.isEmpty())
			return "";
		try {
			if (all.equals("help set country"))
				return "Usage: set country {" + String.join("|", COUNTRIES) + "}\n";
			if (all.equals("show config"))
				return String.format(Locale.ROOT, "Country : %s\nFrequency : %.1f MHz\nMCS : %d\nTX Power : %d\n", country, frequency, mcs, txPower);
			if (all.equals("test show_channel_table"))
				return channelTable();
			if (all.equals("show stats simple_tx") || all.equals("show mac simple_tx"))
				return String.format("tx_count %d\nOK\n", txCount);
			if (all.equals("show stats simple_rx") || all.equals("show mac simple_rx")) {
				peerStart();
				return String.format("rssi %d cs_cnt %d psdu %d mpdu %d mpdu_ok %d snr %d\nOK\n", Math.round(peerRSSI), csCount, psdu, mpdu, mpduOK, Math.round(peerRSSI - noise()));
			}
			if (all.equals("show test"))
				return String.format("LMAC Test Config\ncount : %d\ninterval : %d\nlength : %d\n", count, interval, length);
			if (all.equals("get cca 1m"))
				return String.format("cca 1m : %d\n", busy());
			if (t[0].equals("set") && t.length > 2 && t[1].equals("country")) {
				for (String c : COUNTRIES)
					if (c.equals(t[2])) {
						country = c;
						tune(FIRST_CHANNEL[countryIndex()]);
						return "OK\n";
					}
				return "FAIL\n";
			}
			if (t[0].equals("set") && t.length > 1 && t[1].equals("report")) {
				reporting = t.length > 2 && t[2].equals("on");
				reportPeriod = t.length > 3 ? Double.parseDouble(t[3]) : defaultReportPeriod;
				reportElapsed = 0;
				if (reporting) peerStart();
				return "";
			}
			if (t[0].equals("test") && t.length > 2 && t[1].equals("channel")) {
				List<double[]> channels = channels();
				int index = Integer.parseInt(t[2]);
				for (double[] channel : channels)
					if (channel[7] == index)
						tune(channel[0] / 10.0 - ((1 << (int) channel[5]) - 1) / 2.0);
				return "";
			}
			if (t[1].equals("freq_bw_prim") && (t[0].equals("test") || t[0].equals("modem"))) {
				double f = Double.parseDouble(t[2]);
				boolean tx1m = t[4].equals("1m");
				tune(tx1m && !t[3].equals("1m") ? f - 0.5 : f);
				return "";
			}
			if (all.startsWith("test lmac") || all.startsWith("set packet on")) {
				startTransmission();
				return "";
			}
			if (all.equals("test stop") || all.equals("set packet off")) {
				transmitting = false;
				return "";
			}
			if (t[0].equals("write")) {
				registers.put(Long.decode(t[1]), Long.decode(t[2]));
				return "";
			}
			if (t[0].equals("nrf") && t[1].equals("cal"))
				return calibration(t);
			if (t[0].equals("set") && t[1].equals("packet")) {
				if (t[2].equals("mcs")) mcs = Integer.parseInt(t[3]);
				if (t[2].equals("count")) count = Integer.parseInt(t[3]);
				if (t[2].equals("length")) length = Integer.parseInt(t[3]);
				return "";
			}
			if (t[0].equals("test") && t.length > 2) {
				switch (t[1]) {
				case "mcs": mcs = Integer.parseInt(t[2]); break;
				case "length": length = Integer.parseInt(t[2]); break;
				case "interval": interval = Integer.parseInt(t[2]); break;
				case "count": count = Integer.parseInt(t[2]); break;
				case "infinite": infinite = t[2].equals("1"); break;
				}
				return "";
			}
			if ((t[0].equals("nrf") || t[0].equals("modem")) && t[1].equals("txpwr")) txPower = Integer.parseInt(t[2]);
			if ((t[0].equals("phy") || t[0].equals("modem")) && t[1].equals("txgain")) txGain = Integer.parseInt(t[2]);
			if ((t[0].equals("phy") || t[0].equals("modem")) && t[1].equals("rxgain")) rxGain = Integer.parseInt(t[2]);
		} catch (RuntimeException e) {
			return "FAIL\n";
		}
		return "";
	}

	private int countryIndex() {
		for (int i = 0; i < COUNTRIES.length; i++)
			if (COUNTRIES[i].equals(country)) return i;
		return 0;
	}

	/** Rows of the channel table: f0 = MHz x 10, f5 = 0/1/2 for 1/2/4 MHz, f7 = channel index. */
	private List<double[]> channels() {
		int c = countryIndex();
		List<double[]> rows = new ArrayList<>();
		int index = 1;
		for (int bw = 0; bw <= 2; bw++) {
			int width = 1 << bw;
			for (int k = 0; k + width <= CHANNEL_COUNT[c]; k += width) {
				double center = FIRST_CHANNEL[c] + k + (width - 1) / 2.0;
				rows.add(new double[] {Math.round(center * 10), 0, 0, 0, 0, bw, 0, index++, 0, 0});
			}
		}
		return rows;
	}

	private String channelTable() {
		StringBuilder s = new StringBuilder();
		for (double[] row : channels())
			s.append(String.format("%d 0 0 0 0 %d 0 %d 0 0\n", (long) row[0], (int) row[5], (int) row[7]));
		return s.toString();
	}

	/** Tunes to a 1 MHz primary channel, where the peer waits to send its packets. */
	private void tune(double primary) {
		frequency = primary;
		peerArmed = true;
	}

	/** The peer starts sending once the module, tuned, reads its RX statistics or reports. */
	private void peerStart() {
		if (peerArmed) peerRemaining = peerPackets;
		peerArmed = false;
	}

	private double noise() {
		for (Map.Entry<Double, Double> entry : noise.entrySet())
			if (Math.abs(entry.getKey() - frequency) < 0.25) return entry.getValue();
		return defaultNoise;
	}

	/** CCA threshold in dBm: the signed high byte of the low half of register 0x4008c028. */
	private int threshold() {
		return (byte) ((registers.get(0x4008c028L) >> 8) & 0xff);
	}

	/** Busy percentage of the 1 MHz primary: 10 % when the noise equals the threshold. */
	private int busy() {
		return (int) Math.max(0, Math.min(100, 10 + 10 * (noise() - threshold())));
	}

	private void startTransmission() {
		transmitting = true;
		txLimit = (infinite || (state.equals("modem") && count == 0)) ? Long.MAX_VALUE : txCount + count;
	}

	private String calibration(String[] t) {
		switch (t[2]) {
		case "clear": cal = new Calibration(); calStored = new Calibration(); break;
		case "load": cal = calStored.copy(); break;
		case "store": calStored = cal.copy(); break;
		case "tx_pwr": cal.txPower.put(Integer.parseInt(t[3]), Integer.parseInt(t[4])); break;
		case "freq_pwr_delta": cal.freqDelta.put(Integer.parseInt(t[3]), Integer.parseInt(t[4])); break;
		case "nv_ver": cal.version = Integer.parseInt(t[3]); break;
		case "country": cal.country = t[3]; break;
		case "valid": cal.valid = t[3].equals("1"); break;
		case "show":
			StringBuilder s = new StringBuilder();
			s.append("valid: ").append(cal.valid).append("\nnv version: ").append(cal.version);
			s.append("\ncountry: ").append(cal.country).append("\ntx power cal:\n");
			cal.txPower.forEach((k, v) -> s.append(String.format("[%d] %d\n", k, v)));
			s.append("\n");
			cal.freqDelta.forEach((k, v) -> s.append(String.format("[%d] %d\n", k, v)));
			return s.append("\nOK\n").toString();
		}
		return "";
	}

	// ----------------------------------------------------------------------------------------
	// Clock: packets sent and received, carrier sense and the LMAC reports
	// ----------------------------------------------------------------------------------------

	private void startClock() {
		Thread clock = new Thread(() -> {
			final double dt = 0.01;
			while (true) {
				try {
					Thread.sleep(10);
					String report = null;
					synchronized (this) {
						tick(dt);
						if (reporting && !state.equals("boot")) {
							reportElapsed += dt;
							if (reportElapsed >= reportPeriod - 1e-9) {
								report = report();
								reportElapsed = 0;
							}
						}
					}
					if (report != null) send(report);
				} catch (Exception e) {
					return;
				}
			}
		});
		clock.setDaemon(true);
		clock.start();
	}

	private void tick(double dt) {
		if (transmitting) {
			txCredit += dt * 1e6 / Math.max(interval, 1000);
			while (txCredit >= 1 && txCount < txLimit) {
				txCredit--;
				txCount++;
				reportTXBytes += length;
			}
			if (txCount >= txLimit) transmitting = false;
		} else if (peerRemaining > 0) {
			rxCredit += dt * 200;
			while (rxCredit >= 1 && peerRemaining > 0) {
				rxCredit--;
				peerRemaining--;
				psdu++;
				mpdu++;
				csCount++;
				reportCS++;
				reportRX++;
				reportRXBytes += length;
				// one packet in fifty fails its CRC
				if (mpdu % 50 != 0) {
					mpduOK++;
					reportOK++;
				}
			}
		}
		csCredit += dt * 10 * busy();
		long cs = (long) csCredit;
		csCredit -= cs;
		csCount += cs;
		reportCS += cs;
	}

	private String report() {
		double p = reportPeriod;
		long rxKbps = Math.round(reportRXBytes * 8 / 1000.0 / p);
		long txKbps = Math.round(reportTXBytes * 8 / 1000.0 / p);
		long err = reportRX - reportOK;
		int okPercent = reportRX == 0 ? 0 : (int) (100 * reportOK / reportRX);
		long snr = Math.round(peerRSSI - noise());
		int busy = busy();
		String report = String.format(Locale.ROOT,
				"\n1. RX: %d Kbps TX: %d Kbps(%d Kbps) CPU: 512K Idle/sec\n"
				+ "2. CS: %d (total) | %d (1M corr) | 0 (2M corr) | 0 (SAT)\n"
				+ "3. SYNC (%d %%): %d (done) | 0 (miss) | 0 (timeout)\n"
				+ "4. SIG (%d %%): %d (ok) | 0 (err) |\n"
				+ "5. MAC CRC (%d %%): %d (ok) | %d (err) | 0 (delimeter error)\n"
				+ "6. NDP BA Error: 0 | 0 us (MAX)\n"
				+ "7. SNR(1Mhz): %d (pri) | %d (sec)\n"
				+ "8. RSSI: %d\n"
				+ "9. Avg CFO (Last 10): %.2f ppm\n"
				+ "10. CCA: %d %%(1M) | %d %%(2M pri) | %d %%(2m sec)\n"
				+ "11. Noise (RSSI-SNR): %d\n"
				+ "12. TX Idle Time: %d us | %d ea\n",
				rxKbps, txKbps, txKbps,
				reportCS, reportRX,
				reportRX == 0 ? 0 : 100, reportRX,
				reportRX == 0 ? 0 : 100, reportRX,
				okPercent, reportOK, err,
				snr, snr,
				Math.round(peerRSSI),
				(frequency - 900) / 20.0 - 1.25,
				busy, busy / 2, busy / 4,
				Math.round(noise()),
				transmitting ? 100 : 0, transmitting ? 1 : 0);
		reportCS = reportRX = reportOK = reportTXBytes = reportRXBytes = 0;
		return report;
	}

	// ----------------------------------------------------------------------------------------
	// Bootloader frames: 01 cmd len16 a32 b16 00 hsum 02 payload 03 sum 04
	// ----------------------------------------------------------------------------------------

	private int readByte() throws IOException {
		int b = in.read();
		if (b == -1) throw new IOException("end of input");
		return b;
	}

	private static long le(byte[] b, int offset, int size) {
		long value = 0;
		for (int i = size - 1; i >= 0; i--) value = (value << 8) | (b[offset + i] & 0xff);
		return value;
	}

	private void frame() throws IOException {
		byte[] head = new byte[16];
		head[0] = 1;
		for (int i = 1; i < 16; i++) head[i] = (byte) readByte();
		int total = (int) le(head, 2, 2);
		if (total < 16 || total > 0x10000 + 16) return;
		byte[] frame = new byte[total];
		System.arraycopy(head, 0, frame, 0, 16);
		for (int i = 16; i < total; i++) frame[i] = (byte) readByte();
		int sum = 0;
		for (byte b : frame) sum += b;
		if ((sum & 0xff) != 0xff) return;
		int cmd = frame[1] & 0xff;
		long a = le(frame, 4, 4);
		long bValue = le(frame, 8, 2);
		byte[] payload = new byte[total - 16];
		System.arraycopy(frame, 13, payload, 0, payload.length);
		request(cmd, a, bValue, payload);
	}

	private void reply(int cmd, long a, long b, byte[] payload) throws IOException {
		int length = 16 + payload.length;
		byte[] f = new byte[length];
		f[0] = 1;
		f[1] = (byte) cmd;
		f[2] = (byte) length;
		f[3] = (byte) (length >> 8);
		for (int i = 0; i < 4; i++) f[4 + i] = (byte) (a >> (8 * i));
		f[8] = (byte) b;
		f[9] = (byte) (b >> 8);
		int hsum = 0;
		for (int i = 1; i <= 10; i++) hsum += f[i];
		f[11] = (byte) ~hsum;
		f[12] = 2;
		System.arraycopy(payload, 0, f, 13, payload.length);
		f[length - 3] = 3;
		f[length - 1] = 4;
		int sum = 0;
		for (byte x : f) sum += x;
		f[length - 2] = (byte) ~sum;
		send(f);
	}

	private void reply(int cmd) throws IOException {
		reply(cmd, 0, 0, new byte[0]);
	}

	private void request(int cmd, long a, long b, byte[] payload) throws IOException {
		switch (cmd) {
		case 0x21: reply(0x22); break;
		case 0x93: reply(0x94, 1, 0, new byte[0]); break;
		case 0x23:
			memory.put(a, payload);
			reply(0x24);
			break;
		case 0x25:
			if (a + payload.length > flash.length) { reply(0x15); break; }
			System.arraycopy(payload, 0, flash, (int) a, payload.length);
			reply(0x26);
			break;
		case 0x2c: {
			long length = le(payload, 0, 4);
			java.util.Arrays.fill(flash, (int) a, (int) Math.min(flash.length, a + length), (byte) 0xff);
			reply(0x2d);
			break;
		}
		case 0x40:
			System.arraycopy(payload, 0, macs[(int) b & 1], 0, 6);
			reply(0x41);
			break;
		case 0x42: reply(0x43, 0, 0, macs[(int) b & 1].clone()); break;
		case 0x44: reply(0x45); break;
		case 0x46:
			sysconfigVersion++;
			reply(0x47);
			break;
		case 0x50:
			hardwareVersion = a & 0xffff;
			reply(0x51);
			break;
		case 0x54: reply(0x55, 0, 0, sysconfig()); break;
		case 0x5a: {
			long length = le(payload, 0, 4);
			long crc = le(payload, 4, 4);
			CRC32 crc32 = new CRC32();
			if (length <= flash.length - 0x10000) crc32.update(flash, 0x10000, (int) length);
			reply(crc32.getValue() == crc ? 0x5b : 0x15);
			break;
		}
		case 0x32:
			reply(0x33);
			state = firmware;
			break;
		default:
			// RUN, TRIGGER_FWDN, TRIGGER_ROM and RESET_XIP get no answer
			break;
		}
	}

	/** Signature, LE32 CRC of the rest, length, version, the MACs, cal use and HW version, RF regs. */
	private byte[] sysconfig() {
		byte[] s = new byte[40];
		s[0] = 'N'; s[1] = 'R'; s[2] = 'C'; s[3] = 'S';
		putLE(s, 8, s.length);
		putLE(s, 12, sysconfigVersion);
		System.arraycopy(macs[0], 0, s, 16, 6);
		System.arraycopy(macs[1], 0, s, 22, 6);
		putLE(s, 28, (hardwareVersion << 16) | 1);
		CRC32 crc = new CRC32();
		crc.update(s, 8, s.length - 8);
		putLE(s, 4, crc.getValue());
		return s;
	}

	private static void putLE(byte[] b, int offset, long value) {
		for (int i = 0; i < 4; i++) b[offset + i] = (byte) (value >> (8 * i));
	}
}
