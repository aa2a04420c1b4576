package cse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Runs a main as a user does and returns what it printed.
 */
public final class Printed {

	public interface Main {
		void run() throws Exception;
	}

	public static String by(Main main) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush keeps nothing buffered after the run, and UTF-8 is used on both sides so
		// decoding matches encoding.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			main.run();
		} finally {
			// The console stream is restored even when main throws.
			System.setOut(out);
		}
		String printed = buf.toString("UTF-8");
		// Echoes the output so it still shows in the test log.
		out.print(printed);
		return printed;
	}
}
