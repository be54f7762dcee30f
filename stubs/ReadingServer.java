/*
 * STAND-IN for BellaVio's measuring server next to the access point, which can't be had here. It
 * is no part of the programs. It listens on this machine and, to each client that connects,
 * pushes one reading a line, steadily, from a small drifting model of its own link:
 *
 *   java stubs/ReadingServer.java [port=12345] [period in ms=200]
 *
 *   {"rssi_up":-52,"snr_up":25,"tcp_up":812,"udp_up":900,"rssi_down":-55,"snr_down":22,"tcp_down":700,"udp_down":750}
 */

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Random;

public class ReadingServer {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 12345;
		int period = args.length > 1 ? Integer.parseInt(args[1]) : 200;
		try (ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("listening on 127.0.0.1:" + port);
			while (true) {
				Socket client = socket.accept();
				Thread thread = new Thread(() -> push(client, period));
				thread.setDaemon(true);
				thread.start();
			}
		}
	}

	/** Readings until the client goes away; the link drifts a little each time. */
	private static void push(Socket client, int period) {
		Random random = new Random();
		double rssi = -50, snr = 25;
		try (Socket c = client; OutputStream out = c.getOutputStream()) {
			while (true) {
				rssi = Math.max(-90, Math.min(-30, rssi + random.nextGaussian()));
				snr = Math.max(0, Math.min(40, snr + random.nextGaussian()));
				long throughput = Math.round(20 * (snr + 15));
				String line = String.format("{\"rssi_up\":%d,\"snr_up\":%d,\"tcp_up\":%d,\"udp_up\":%d,"
						+ "\"rssi_down\":%d,\"snr_down\":%d,\"tcp_down\":%d,\"udp_down\":%d}\n",
						Math.round(rssi), Math.round(snr), throughput, throughput + 90,
						Math.round(rssi) - 3, Math.round(snr) - 3, throughput - 110, throughput - 60);
				out.write(line.getBytes(StandardCharsets.UTF_8));
				out.flush();
				Thread.sleep(period);
			}
		} catch (Exception e) {
			System.out.println("client gone: " + e.getMessage());
		}
	}
}
