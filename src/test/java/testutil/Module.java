package testutil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the module stand-in (stubs/NrcModule.java) on a pseudo-terminal linked as /dev/NAME, as
 * the README says, and stops it on close.
 */
public class Module implements AutoCloseable {

	private static int next;

	private final Process process;
	public final String port;

	public Module(String... args) throws Exception {
		port = "ttyNRCT" + ProcessHandle.current().pid() % 1000 + "x" + (next++);
		File link = new File("/dev/" + port);
		String java = System.getProperty("java.home") + "/bin/java";
		process = new ProcessBuilder("socat", "PTY,link=" + link + ",raw,echo=0",
				"EXEC:" + java + " stubs/NrcModule.java " + String.join(" ", args))
				.redirectErrorStream(true).start();
		CountDownLatch reading = new CountDownLatch(1);
		Thread output = new Thread(() -> {
			try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				for (String line; (line = lines.readLine()) != null; )
					if (line.equals("reading"))
						reading.countDown();
			} catch (IOException e) {
				// the stand-in has ended
			}
		});
		output.setDaemon(true);
		output.start();
		// socat links the pty before it starts the stand-in, whose JVM compiles its source and then
		// says "reading" on stderr once it reads the port
		if (!reading.await(20, TimeUnit.SECONDS))
			throw new IllegalStateException("the module stand-in did not start");
	}

	@Override
	public void close() throws Exception {
		process.descendants().forEach(ProcessHandle::destroy);
		process.destroy();
		process.waitFor(5, TimeUnit.SECONDS);
	}
}
