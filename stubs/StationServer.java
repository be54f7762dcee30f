/*
 * STAND-IN for BrivaNor's measuring server next to the access point, which can't be had here. It
 * is no part of the programs. It listens on this machine and keeps a small changing model of its
 * own: a few stations, each sampled once a second (bytes sent in that second, RSSI, SNR).
 *
 *   java stubs/StationServer.java [port=12346] [stations=3]
 *
 * Each connection sends one line and gets one line back:
 *   GET <seconds>  the stations seen over the last <seconds>, as parallel arrays:
 *                  {"ips":[...],"bytes":[...],"average_counts":[...],"rssi":[...],"snr":[...]}
 *                  bytes is the average per second, average_counts the samples averaged
 *   RESET          forgets every sample, so the table starts afresh
 */

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Random;

public class StationServer {

	private static class Sample {
		long time, bytes, rssi, snr;
	}

	private static class Station {
		String ip;
		double rssi, snr;
		long rate;
		Deque<Sample> samples = new ArrayDeque<>();
	}

	private final List<Station> stations = new ArrayList<>();
	private final Random random = new Random(1);

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 12346;
		int count = args.length > 1 ? Integer.parseInt(args[1]) : 3;
		StationServer server = new StationServer();
		for (int i = 0; i < count; i++) {
			Station station = new Station();
			station.ip = "192.168.200." + (11 + i);
			station.rssi = -45 - 8 * i;
			station.snr = 30 - 4 * i;
			station.rate = 125000 / (i + 1);
			server.stations.add(station);
		}
		server.sample();
		Thread sampler = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
				server.sample();
			}
		});
		sampler.setDaemon(true);
		sampler.start();
		try (ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("listening on 127.0.0.1:" + port);
			while (true) {
				try (Socket client = socket.accept()) {
					server.serve(client);
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
		}
	}

	/** One sample a second for each station; the levels drift a little each time. */
	private synchronized void sample() {
		long now = System.currentTimeMillis();
		for (Station station : stations) {
			station.rssi = Math.max(-90, Math.min(-30, station.rssi + random.nextGaussian()));
			station.snr = Math.max(0, Math.min(40, station.snr + random.nextGaussian()));
			Sample sample = new Sample();
			sample.time = now;
			sample.bytes = Math.max(0, station.rate + (long) (station.rate * 0.2 * random.nextGaussian()));
			sample.rssi = Math.round(station.rssi);
			sample.snr = Math.round(station.snr);
			station.samples.addLast(sample);
			if (station.samples.size() > 120) station.samples.removeFirst();
		}
	}

	private void serve(Socket client) throws Exception {
		client.setSoTimeout(2000);
		BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
		PrintWriter writer = new PrintWriter(client.getOutputStream(), true);
		String line = reader.readLine();
		if (line == null) return;
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("RESET")) {
			synchronized (this) {
				for (Station station : stations) station.samples.clear();
			}
			writer.println("OK");
		} else if (words[0].equals("GET") && words.length > 1) {
			writer.println(get(Integer.parseInt(words[1])));
		} else {
			writer.println("{}");
		}
	}

	private synchronized String get(int seconds) {
		long since = System.currentTimeMillis() - seconds * 1000L;
		StringBuilder ips = new StringBuilder(), bytes = new StringBuilder(), counts = new StringBuilder(),
				rssi = new StringBuilder(), snr = new StringBuilder();
		for (Station station : stations) {
			long n = 0, sumBytes = 0, sumRSSI = 0, sumSNR = 0;
			for (Sample sample : station.samples) {
				if (sample.time < since) continue;
				n++;
				sumBytes += sample.bytes;
				sumRSSI += sample.rssi;
				sumSNR += sample.snr;
			}
			if (n == 0) continue;
			String comma = ips.length() == 0 ? "" : ",";
			ips.append(comma).append('"').append(station.ip).append('"');
			bytes.append(comma).append(sumBytes / n);
			counts.append(comma).append(n);
			rssi.append(comma).append(Math.round((double) sumRSSI / n));
			snr.append(comma).append(Math.round((double) sumSNR / n));
		}
		return "{\"ips\":[" + ips + "],\"bytes\":[" + bytes + "],\"average_counts\":[" + counts
				+ "],\"rssi\":[" + rssi + "],\"snr\":[" + snr + "]}";
	}
}
