/*
 * Calls the NRC helpers directly, with no window or port. It checks single-line reply extraction
 * from split output, the CCA register map's lookup and range, and parsing of a full LMAC report
 * fed one byte at a time.
 */
package _Library.Serial.NRC;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import _Library.GUI.NRC.RegMap.CCARegisterMap;

/**
 * The rules under the device jobs: single-line replies, the CCA register values and the LMAC
 * report lines.
 */
public class NrcRulesTest {

	@Test
	void theLineBeforeTheLastOKIsTheReply() {
		assertEquals("tx_count 12", NRC.extractSingleLineOutput(new String[] {"", "tx_count 12", "OK", "$nrc>>"}));
		// When OK occurs twice, the reply is the line before the last OK, here b.
		assertEquals("b", NRC.extractSingleLineOutput(new String[] {"a", "OK", "b", "OK"}));
		// OK followed by a carriage return is not taken as the OK marker, so there is no reply.
		assertNull(NRC.extractSingleLineOutput(new String[] {"tx_count 12", "OK\r"}));
		// An OK with no line before it gives null too.
		assertNull(NRC.extractSingleLineOutput(new String[] {"OK"}));
	}

	@Test
	void ccaThresholdRegisters() {
		// load runs before get and before the range getters are used.
		CCARegisterMap.load();
		assertArrayEquals(new long[] {0xababaeaeL, 0xabaeL, 0xababaeaeL}, CCARegisterMap.get(-85));
		assertEquals(-110, CCARegisterMap.getMinLevel());
		assertEquals(-70, CCARegisterMap.getMaxLevel());
	}

	@Test
	void anLMACReportIsReadWithItsSignedValues() {
		String text = "\n1. RX: 120 Kbps TX: 350 Kbps(340 Kbps) CPU: 512K Idle/sec\n"
				+ "2. CS: 1000 (total) | 400 (1M corr) | 300 (2M corr) | 2 (SAT)\n"
				+ "3. SYNC (95 %): 380 (done) | 15 (miss) | 5 (timeout)\n"
				+ "4. SIG (97 %): 370 (ok) | 10 (err) |\n"
				+ "5. MAC CRC (90 %): 333 (ok) | 37 (err) | 0 (delimeter error)\n"
				+ "6. NDP BA Error: 0 | 0 us (MAX)\n"
				+ "7. SNR(1Mhz): 25 (pri) | 22 (sec)\n"
				+ "8. RSSI: -61\n"
				+ "9. Avg CFO (Last 10): -1.25 ppm\n"
				+ "10. CCA: 12 %(1M) | 8 %(2M pri) | 3 %(2m sec)\n"
				+ "11. Noise (RSSI-SNR): -86\n"
				+ "12. TX Idle Time: 1500 us | 7 ea\n";
		NRCLMACReportMonitor monitor = new NRCLMACReportMonitor();
		for (byte b : text.getBytes(StandardCharsets.US_ASCII))
			monitor.serialByteRead(b);
		LMACReport report = monitor.fetchReport();
		assertNotNull(report);
		// RSSI -61 and CFO -1.25 check that minus signs survive parsing, while RX, SNR and CCA are
		// plain positives.
		assertEquals(120, report.getRXThroughput());
		assertEquals(-61, report.getRSSI());
		assertEquals(25, report.getSNR());
		assertEquals(-1.25, report.getAverageCFO(), 1e-9);
		assertEquals(12, report.getCCAPercentage1M());
		assertNull(monitor.fetchReport(), "handed over once");
	}
}
