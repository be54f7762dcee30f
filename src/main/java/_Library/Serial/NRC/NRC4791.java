/*
 * Fixes this module to the single country CN. The default and the supported list both return it
 * without asking the device, and the channel table comes from the built-in default tables instead
 * of the device's table command. TX power goes through the same "phy txgain" command as setTXGain,
 * over 0 to 100.
 */
package _Library.Serial.NRC;

import _Library.Parameters.NRC.Channel;
import _Library.Parameters.NRC.DefaultChannelTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NRC4791 extends NRC {
	private static final String SUPPORTED_COUNTRY = "CN";

	@Override
	public String getDefaultCountry() {
		return SUPPORTED_COUNTRY;
	}

	@Override
	public List<Integer> getTXPowerRange() {
		List<Integer> txpwrs = new ArrayList<>();
		for (int i = 0; i <= 100; i++) {
			txpwrs.add(i);
		}
		return txpwrs;
	}

	@Override
	public void setTXPower(int value) throws InterruptedException {
		query(String.format("phy txgain %d", value));
	}

	@Override
	public String getTXPowerUnit() {
		return "TXGAIN";
	}

	@Override
	public int getDefaultTXPower() {
		return 50;
	}

	@Override
	public List<Integer> getRXGainRange() {
		List<Integer> rxgains = new ArrayList<>();
		for (int i = 0; i <= 103; i++) {
			rxgains.add(i);
		}
		return rxgains;
	}

	@Override
	public int getDefaultRXGain() {
		return 85;
	}

	/**
	 * A plain map lookup by "CN". If the default tables have no such key, this returns null.
	 */
	@Override
	public Map<Integer, List<Channel>> getChannelTable() throws InterruptedException {
		return DefaultChannelTable.getDefaultTables().get("CN");
	}

	@Override
	public String[] getSupportedCountries() {
		return new String[] { SUPPORTED_COUNTRY };
	}

}
