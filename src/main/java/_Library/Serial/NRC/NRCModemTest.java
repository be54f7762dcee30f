/*
 * Sends modem test commands as text through the inherited query method and reads results from its
 * replies. setFreqBW reads three mode fields that the setters at the end change, so those setters
 * must run before setFreqBW to take effect. getCCA1M parses a numeric reading with retries.
 */
package _Library.Serial.NRC;

import _Library.Parameters.NRC.AckType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NRCModemTest extends NRC {

	public static final int BW1M = 1;
	public static final int BW2M = 2;
	public static final int BW4M = 4;

	public static final int PRIM0 = 0;
	public static final int PRIM1 = 1;

	/**
	 * Operating modes read by setFreqBW: the filter width used for 1 MHz and 2 MHz transmissions,
	 * and the primary channel index for 4 MHz.
	 */
	private int op_tx_1m = 2;
	private int op_tx_2m = 2;
	private int prim_4m = 1;

	/**
	 * Number of query attempts getCCA1M makes before it gives up and returns 0.
	 */
	private static int CCA_FETCH_MAX_RETRY = 5;

	@Override
	public int getCharDelay() {
		return 0;
	}

	@Override
	public String getDefaultCountry() {
		return null;
	}

	@Override
	public String getTXPowerUnit() {
		return "dBm";
	}

	@Override
	public int getDefaultTXPower() {
		return 10;
	}

	private void setFreqBWPrim(double freq, int trxFilterBW, int txBW, int primIndex) throws InterruptedException {
		// %.1f rounds to one decimal, with a point whatever the locale.
		// Example: 920.5, 2, 1, 0 gives "modem freq_bw_prim 920.5 2m 1m 0".
		query(String.format(Locale.ROOT, "modem freq_bw_prim %.1f %dm %dm %d", freq, trxFilterBW, txBW, primIndex));
	}

	// Picks the TRX filter bandwidth, centre frequency offset and primary channel for the configured operating mode
	@Override
	public void setFreqBW(double freq, int bw) throws InterruptedException {
		// Example with defaults: bw 1 and 920.0 shift the centre by 0.5 and send "modem
		// freq_bw_prim 920.5 2m 1m 0"; bw 2 in mode 4 shifts by 1.0. A bw other than 1, 2 or 4, or
		// a mode with no case, sends nothing.
		switch (bw) {
		case 1:
			switch (op_tx_1m) {
			case 1:
				setFreqBWPrim(freq, 1, 1, 1);
				break;
			case 2:
				freq += 0.5;
				setFreqBWPrim(freq, 2, 1, 0);
				break;
			case 4:
				freq += 0.5;
				setFreqBWPrim(freq, 4, 1, 1);
				break;
			}
			break;

		case 2:
			switch (op_tx_2m) {
			case 2:
				setFreqBWPrim(freq, 2, 2, 0);
				break;
			case 4:
				freq += 1.0;
				setFreqBWPrim(freq, 4, 2, 1);
				break;
			}
			break;

		case 4:
			switch (prim_4m) {
			case 0:
				setFreqBWPrim(freq, 4, 4, 0);
				break;
			case 1:
				setFreqBWPrim(freq, 4, 4, 1);
				break;
			}
			break;
		}
	}

	@Override
	public void setMCS(int mcs) throws InterruptedException {
		query(String.format("set packet mcs %d", mcs));
	}

	@Override
	public void setTXGain(int txgain) throws InterruptedException {
		query(String.format("modem txgain %d", txgain));
	}

	@Override
	public void setTXPower(int txpwr) throws InterruptedException {
		query(String.format("modem txpwr %d", txpwr));
	}

	@Override
	public void setRXGain(int rxgain) throws InterruptedException {
		query(String.format("modem rxgain %d", rxgain));
	}

	@Override
	public void setSGI(boolean sgi) throws InterruptedException {
		query(String.format("set packet gi %s", sgi ? "short" : "long"));
	}

	@Override
	public void setAckType(AckType ackType) throws InterruptedException {
		String s = "";
		switch (ackType) {
		case None:
			s = "no";
			break;
		case NDP:
			s = "ndp";
			break;
		case Normal:
			s = "normal";
			break;
		}
		query(String.format("set packet ack %s", s));
	}

	@Override
	public void setPacketCount(int count) throws InterruptedException {
		query(String.format("set packet count %d", count));
	}

	@Override
	public void setPacketLength(int length) throws InterruptedException {
		query(String.format("set packet length %d", length));
	}

	@Override
	public void startTransmissionAsync(int ac) throws InterruptedException {
		query(String.format("set packet on %d", ac));
	}

	@Override
	public void stopTransmission() throws InterruptedException {
		query("set packet off");
	}

	@Override
	public int[] readTXStats() {
		return readStats("show mac simple_tx", 1);
	}

	@Override
	public int[] readRXStats() {
		return readStats("show mac simple_rx", 6);
	}

	@Override
	public List<Integer> getRXGainRange() {
		List<Integer> rxgains = new ArrayList<Integer>();
		// Inclusive range of 104 gains, 0 through 103.
		for (int i = 0; i <= 103; i++) {
			rxgains.add(i);
		}
		return rxgains;
	}

	@Override
	public int getDefaultRXGain() {
		return 85;
	}

	public int getCCA1M() {
		for (int i = 0; i < CCA_FETCH_MAX_RETRY; i++) {
			try {
				String res1 = query("get cca 1m");
				// Only the first row that has a colon counts: "CCA: 37" gives 37. A non-number
				// there throws, is caught and triggers another query; a reply with no colon also
				// falls through to a retry.
				String[] rows = res1.split("\n");
				for (String row: rows) {
					int index = row.indexOf(':');
					if (index < 0) {
						continue;
					}
					String s = row.substring(index + 1).trim();
					int val = Integer.parseInt(s);
					return val;
				}
			} catch (Exception e) {
				System.err.println("[CCA parse fail - retrying]");
			}
		}
		return 0;
		
	}

	@Override
	public List<Integer> getTXPowerRange() {
		return null;
	}

	public void setOPTX1M(int op_tx_1m) {
		this.op_tx_1m = op_tx_1m;
	}

	public void setOPTX2M(int op_tx_2m) {
		this.op_tx_2m = op_tx_2m;
	}
	
	/**
	 * Sets the primary index that setFreqBW uses for 4 MHz bandwidth.
	 */
	public void setPrim1M(int prim_4m) {
		this.prim_4m = prim_4m;
	}

}
