/*
 * Launches a Java source file from the stubs folder as a child process, passing it a free local
 * port and further arguments. It then polls that port until it accepts a connection or 20 s pass,
 * and close destroys the process.
 */
package testutil;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

/**
 * Starts one of the measuring server stand-ins (stubs/NAME.java) on a free port of 127.0.0.1 and
 * stops it on close.
 */
public class Server implements AutoCloseable {

	private final Process process;
	public final int port;

	public Server(String name, String... args) throws Exception {
		// Binding to port 0 makes the system pick a free port, which is released before the child
		// is started on it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		java.util.List<String> command = new java.util.ArrayList<>(java.util.List.of(
				System.getProperty("java.home") + "/bin/java", "stubs/" + name + ".java", Integer.toString(port)));
		command.addAll(java.util.List.of(args));
		// Output is discarded so the child never stalls on a full, unread pipe.
		process = new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			try (Socket probe = new Socket("127.0.0.1", port)) {
				break;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end)
					throw new IllegalStateException(name + " did not start");
				Thread.sleep(100);
			}
		}
	}

	@Override
	public void close() throws Exception {
		process.destroy();
		process.waitFor(5, TimeUnit.SECONDS);
	}
}
