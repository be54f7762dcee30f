/*
 * Supplies this module's limits: country US, TX power sent as "nrf txpwr" in dBm over 1 to 30 with
 * default 17, and RX gain 0 to 103 with default 85. The country list and channel table come from
 * the inherited device queries.
 */
package _Library.Serial.NRC;

import java.util.ArrayList;
import java.util.List;

public class NRC7292 extends NRC {

	@Override
	public String getDefaultCountry() {
		return "US";
	}

	@Override
	public List<Integer> getTXPowerRange() {
		List<Integer> txpwrs = new ArrayList<>();
		for (int i = 1; i <= 30; i++) {
			txpwrs.add(i);
		}
		return txpwrs;
	}

	@Override
	public void setTXPower(int value) throws InterruptedException {
		query(String.format("nrf txpwr %d", value));
	}

	@Override
	public String getTXPowerUnit() {
		return "dBm";
	}

	@Override
	public int getDefaultTXPower() {
		return 17;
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

}
