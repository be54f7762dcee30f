/*
 * Turns a stream of serial bytes into parsed LMAC status reports. serialByteRead assembles lines
 * through a LineBuffer and passes each complete line to handleLine, which stores lines numbered 1
 * to 12 in unbroken order in reportRows. Storing row 12 triggers createReport. That method matches
 * each row against its pattern, routes every captured group through updateReportField into a new
 * LMACReport, and publishes it via setReport. A consumer then takes it with fetchReport, which
 * hands each report out once.
 */
package _Library.Serial.NRC;

import _Library.Serial._General.SerialReadObserver;
import _Library.Util.LineBuffer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NRCLMACReportMonitor implements SerialReadObserver {
	private LineBuffer lineBuffer = new LineBuffer();
	
	private static final int MAX_REPORT_INDEX = 12;
	/**
	 * Slot 0 is unused so a row's number indexes the array directly; a row stays until the next
	 * cycle overwrites it.
	 */
	private String[] reportRows = new String[MAX_REPORT_INDEX + 1];
	/**
	 * The row number handleLine expects next; any break in the 1..12 sequence sets it back to 1.
	 */
	private int nextReportIndex = 1;
	
	/**
	 * Latest finished report, or null once fetched; read and written only under this object's
	 * lock.
	 */
	private LMACReport lmacReport;
	
	/**
	 * Index i holds the pattern for row i, and each capture group in order feeds one field in
	 * updateReportField, so adding or reordering groups needs a matching change there.
	 */
	private static final String[] REPORT_PATTERN_STRINGS = new String[] {
		null,
		"RX[:]\\s*(\\d+)\\s*Kbps\\s*TX:\\s*(\\d+)\\s*Kbps\\s*[(]\\s*(\\d+)\\s*Kbps\\s*[)]\\s*CPU[:]\\s*(\\d+)K\\s*Idle[\\/]sec",		// index 1
		"CS\\s*[:]\\s*(\\d+)\\s*[(]total[)]\\s*[|]\\s*(\\d+)\\s*[(]1M\\s*corr[)]\\s*[|]\\s*(\\d+)\\s*[(]2M\\s*corr[)]\\s*[|]\\s*(\\d+)\\s*[(]SAT[)]",	// index 2
		"SYNC\\s*[(]\\s*(\\d+)\\s*%[)]\\s*[:]\\s*(\\d+)\\s*[(]done[)]\\s*[|]\\s*(\\d+)\\s*[(]miss[)]\\s*[|]\\s*(\\d+)\\s*[(]timeout[)]",	// index 3
		"SIG\\s*[(]\\s*(\\d+)\\s*%[)]\\s*[:]\\s*(\\d+)\\s*[(]ok[)]\\s*[|]\\s*(\\d+)\\s*[(]err[)]\\s*[|]",													// index 4
		"MAC\\s*CRC\\s*[(]\\s*(\\d+)\\s*%[)]\\s*[:]\\s*(\\d+)\\s*[(]ok[)]\\s*[|]\\s*(\\d+)\\s*[(]err[)]\\s*[|]\\s*(\\d+)\\s*[(]delimeter\\s*error[)]\\s*",										// index 5
		"NDP\\s*BA\\s*Error\\s*[:]\\s*(\\d+)\\s*[|]\\s*(\\d+)\\s*us\\s*[(]MAX[)]",// index 6
		"SNR[(]1Mhz[)]\\s*[:]\\s*(\\d+)\\s*[(]pri[)]\\s*[|]\\s*(\\d+)\\s*[(]sec[)]",		// index 7
		"RSSI\\s*[:]\\s*([-]?\\d+)",	// index 8
		"Avg\\s*CFO\\s*[(]Last\\s*\\d+[)]\\s*[:]\\s*([-]?\\d+[.]\\d+)\\s*ppm",	// index 9
		"CCA\\s*[:]\\s*(\\d+)\\s*%[(]1M[)]\\s*[|]\\s*(\\d+)\\s*%[(]2M\\s*pri[)]\\s*[|]\\s*(\\d+)\\s*%[(]2m\\s*sec[)]\\s*",		// index 10
		"Noise\\s*[(]RSSI-SNR[)]\\s*[:]\\s*([-]?\\d+)",	// index 11
		"TX\\s*Idle\\s*Time\\s*[:]\\s*(\\d+)\\s*us\\s*[|]\\s*(\\d+)\\s*ea"	// index 12
	};
	
	/**
	 * Returns the pending report and clears it, so a second call before the next cycle returns
	 * null.
	 */
	public synchronized LMACReport fetchReport() {
		LMACReport rep = lmacReport;
		lmacReport = null;
		return rep;
	}
	
	public synchronized void setReport(LMACReport report) {
		this.lmacReport = report;
	}
	
	/**
	 * The row number picks the block and the group number picks the field; a pair with no case
	 * throws, which createReport catches and logs. Only row 9 is read as a double, e.g. "-1.25"
	 * gives -1.25; rows 8 and 11 may carry a leading minus.
	 */
	private void updateReportField(LMACReport report, int reportRowIndex, int groupIndex, String value) throws Exception {
		// value is never null
		switch (reportRowIndex) {
		case 1:
			switch (groupIndex) {
			case 1:
				report.setRXThroughput(Integer.parseInt(value));
				break;
			case 2:
				report.setTXTryThroughput(Integer.parseInt(value));
				break;
			case 3:
				report.setTXSuccessThroughput(Integer.parseInt(value));
				break;
			case 4:
				report.setCPUIdleCount(Integer.parseInt(value));
				break;
			default:
				throw new Exception();
			}
			break;
		case 2:
			switch (groupIndex) {
			case 1:
				report.setCSCountTotal(Integer.parseInt(value));
				break;
			case 2:
				report.setCSCount1MCorr(Integer.parseInt(value));
				break;
			case 3:
				report.setCSCount2MCorr(Integer.parseInt(value));
				break;
			case 4:
				report.setCSCountSat(Integer.parseInt(value));
				break;
			default:
				throw new Exception();
			}
			break;
		case 3:
			switch (groupIndex) {
			case 1:
				report.setSyncPercentage(Integer.parseInt(value));
				break;
			case 2:
				report.setSyncCountDone(Integer.parseInt(value));
				break;
			case 3:
				report.setSyncCountMiss(Integer.parseInt(value));
				break;
			case 4:
				report.setSyncCountTimeout(Integer.parseInt(value));
				break;
			default:
				throw new Exception();
			}
			break;
		case 4:
			switch (groupIndex) {
			case 1:
				report.setSigPercentage(Integer.parseInt(value));
				break;
			case 2:
				report.setSigCountOK(Integer.parseInt(value));
				break;
			case 3:
				report.setSigCountError(Integer.parseInt(value));
				break;
			default:
				throw new Exception();
			}
			break;
		case 5:
			switch (groupIndex) {
			case 1:
				report.setMACCRCPercentage(Integer.parseInt(value));
				break;
			case 2:
				report.setMACCRCCountOK(Integer.parseInt(value));
				break;
			case 3:
				report.setMACCRCCountError(Integer.parseInt(value));
				break;
			case 4:
				report.setMACCRCCountDelimiterError(Integer.parseInt(value));
				break;
			default:
				throw new Exception();
			}
			break;
		case 6:
			switch (groupIndex) {
			case 1:
				report.setNDPBASendFailCount(Integer.parseInt(value));
				break;
			case 2:
				report.setNDPBASendFailMaxDelay(Integer.parseInt(value));
				break;
			default:
				throw new Exception();
			}
			break;
		case 7:
			switch (groupIndex) {
			case 1:
				report.setSNRPrimary(Integer.parseInt(value));
				break;
			case 2:
				report.setSNRSecondary(Integer.parseInt(value));
				break;
			default:
				throw new Exception();
			}
			break;
		case 8:
			switch (groupIndex) {
			case 1:
				report.setRSSI(Integer.parseInt(value));
				break;
			default:
				throw new Exception();
			}
			break;
		case 9:
			switch (groupIndex) {
			case 1:
				report.setAverageCFO(Double.parseDouble(value));
				break;
			default:
				throw new Exception();
			}
			break;
		case 10:
			switch (groupIndex) {
			case 1:
				report.setCCAPercentage1M(Integer.parseInt(value));
				break;
			case 2:
				report.setCCAPercentage2MPrimary(Integer.parseInt(value));
				break;
			case 3:
				report.setCCAPercentage2MSecondary(Integer.parseInt(value));
				break;
			default:
				throw new Exception();
			}
			break;
		case 11:
			switch (groupIndex) {
			case 1:
				report.setNoiseLevel(Integer.parseInt(value));
				break;
			default:
				throw new Exception();
			}
			break;
		case 12:
			switch (groupIndex) {
			case 1:
				report.setTXIdleTime(Integer.parseInt(value));
				break;
			case 2:
				report.setTXIdleCount(Integer.parseInt(value));
				break;
			default:
				throw new Exception();
			}
			break;
		default:
			throw new Exception();
		}
	}
	
	private void updateReport(LMACReport report, int reportRowIndex) throws Exception {
		String line = reportRows[reportRowIndex]; // never null
		String patternString = REPORT_PATTERN_STRINGS[reportRowIndex];
		Pattern pattern = Pattern.compile(patternString);
		Matcher matcher = pattern.matcher(line);
		boolean matchFound = matcher.find();
		// A row that does not match sets no fields and ends quietly; the other rows still fill the
		// report.
		if (!matchFound) {
			nextReportIndex = 1;
			return;
		}
		int groupCount = matcher.groupCount();
		// Example: row 7 "SNR(1Mhz) : 30 (pri) | 25 (sec)" yields groups "30" and "25", which
		// become the primary and secondary SNR.
		for (int i = 1; i <= groupCount; i++) {
			String value = matcher.group(i);
			updateReportField(report, reportRowIndex, i, value);
		}
	}
	
	private void createReport() {
		LMACReport report = new LMACReport();
		report.setTimestamp(System.currentTimeMillis());
		// A failure on one row is logged and the loop goes on, so the report is still published
		// with whatever fields the other rows set.
		for (int reportRowIndex = 1; reportRowIndex <= MAX_REPORT_INDEX; reportRowIndex++) {
			try {
				updateReport(report, reportRowIndex);
			} catch (Exception e) {
				nextReportIndex = 1;
				System.out.printf("PARSE ERROR (%d): %s\n", reportRowIndex, reportRows[reportRowIndex]);
				e.printStackTrace();
			}
		}
		setReport(report);
	}
	
	private void handleLine(String line) {
		// find is used, so the number-dot-text shape may start anywhere in the line, and lines
		// without it are ignored. Example: "3. SYNC (95%) : 10 (done) | ..." gives index 3 and the
		// text from "SYNC".
		line = line.trim();
		String patternString = "(\\d+)[.](.+)";
		Pattern pattern = Pattern.compile(patternString);
		Matcher matcher = pattern.matcher(line);
		boolean matchFound = matcher.find();
		if (!matchFound) {
			return;
		}
		// Digits beyond int range make parseInt throw, and the exception leaves serialByteRead.
		int parsedReportIndex = Integer.parseInt(matcher.group(1));
		String reportRow = matcher.group(2).trim();
		
		// The mismatching line itself is dropped even when it is row 1, so a new cycle starts only
		// at the next line numbered 1.
		if (parsedReportIndex != nextReportIndex) {
			// an assumption here is that we assume the first line we encounter will always be 1
			nextReportIndex = 1;
			return;
		}
		
		reportRows[parsedReportIndex] = reportRow;
		
		// The post-increment compares the old value, so the check is true right after row 12 is
		// stored; the reset afterwards starts the next cycle at 1.
		if (nextReportIndex++ == MAX_REPORT_INDEX) {
			createReport();
			nextReportIndex = 1;
		}
	}

	@Override
	public void serialByteRead(byte b) {
		lineBuffer.feed(b);
		String line = lineBuffer.getNextLine();
		if (line == null) {
			return;
		}
		
		handleLine(line);
	}
	
	/**
	 * Connects to a modem on a fixed port and registers this monitor as a serial observer. After
	 * each blocking read it polls for a finished report and prints a notice when one arrives.
	 */
	public static void main(String[] args) throws InterruptedException {
		NRC7292 nrc = new NRC7292();
		nrc.connect("COM5");
		NRCLMACReportMonitor reportMonitor = new NRCLMACReportMonitor();
		nrc.registerSerialReadObserver(reportMonitor);
		while (true) {
			nrc.readBlocking();
			LMACReport report = reportMonitor.fetchReport();
			if (report == null) {
				continue;
			}
			System.out.println("REPORT READY");
		}
	}
}
