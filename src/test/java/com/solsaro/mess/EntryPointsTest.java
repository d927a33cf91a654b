/*
 * Runs the Logger, AI and accessory-list main methods with standard output and error captured into
 * one string, then checks the printed text. The logger test also raises the level to ERROR and
 * checks that calls below it print nothing.
 */
package com.solsaro.mess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsaro.mess.accessories.Accessories;
import com.solsaro.mess.board.MinMaxAlphaBataPruning;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

/** The command-line entry points, run on input made here. */
public class EntryPointsTest {
	interface Main {
		void run() throws Exception;
	}

	/**
	 * Both streams go to one autoflushing buffer, and the finally block puts the old streams back
	 * even when run throws, so a failing main never leaves later output captured.
	 */
	private static String output(Main main) throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		System.setErr(new PrintStream(bytes, true));
		try {
			main.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return bytes.toString();
	}

	private static int count(String text, String part) {
		// The limit -1 keeps trailing empty pieces, so the result counts matches: "a[X]b[X]"
		// splits into "a", "b", "" and gives 2, where the default limit drops the last piece and
		// gives 1.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void loggerPrintsEachEntryThatPassesTheLevelOnce() throws Exception {
		try {
			String log = output(() -> Logger.main(new String[0]));
			assertEquals(log, 1, count(log, "[DEBUG]"));
			assertTrue(log, log.contains("[DEBUG][BUZZER]com.solsaro.mess.Logger - ") && log.contains(": DebugginDebugginDebuggin"));
			assertEquals(1, count(log, "[INFO]"));
			assertTrue(log.contains("infoinginfoinginfoinginfoing4"));
			assertEquals(1, count(log, "[ERROR]"));
			assertEquals(1, count(log, "Erroring2Erroring3"));
			assertTrue(log.contains("Test Error"));

			Logger.setLevel(Logger.ERROR);
			Logger logger = Logger.getLogger(Logger.class);
			log = output(() -> {
				logger.debug("hidden");
				logger.info("hidden");
				logger.warn("hidden");
				logger.error("shown", new Throwable("t"));
			});
			assertEquals(log, 0, count(log, "hidden"));
			assertEquals(1, count(log, "[ERROR]"));
		} finally {
			Logger.setLevel(Logger.ERROR);
		}
	}

	@Test
	public void aiAndAccessoryListMainsPrintTheirResults() throws Exception {
		assertTrue(output(() -> MinMaxAlphaBataPruning.main(new String[0])).matches("(?s)\\w+ Move: \\(\\d, \\d\\) to \\(\\d, \\d\\).*"));

		File folder = new File("X:/OneDrive/Designer/img/accessories");
		// mkdirs must return true, so the run needs the folder not to exist beforehand.
		assertTrue(folder.mkdirs());
		try {
			assertTrue(new File(folder, "red_hat.png").createNewFile());
			String json = output(() -> Accessories.main(new String[0]));
			assertTrue(json, json.contains("Red Hat") && json.contains("red_hat_00_dragzle") && json.contains("RED:red_hat"));
		} finally {
			new File(folder, "red_hat.png").delete();
			// Deletes the folder and then each parent in turn; File.delete removes only empty
			// directories, so any level that still holds other files stays.
			for (File f = folder; f != null; f = f.getParentFile()) {
				f.delete();
			}
		}
	}
}
