package com.solsaro.mess;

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

	@Test
	public void aiLoggerAndAccessoryListMainsPrintTheirResults() throws Exception {
		assertTrue(output(() -> MinMaxAlphaBataPruning.main(new String[0])).matches("(?s)\\w+ Move: \\(\\d, \\d\\) to \\(\\d, \\d\\).*"));
		String log = output(() -> Logger.main(new String[0]));
		assertTrue(log.contains("[ERROR]") && log.contains("Erroring2Erroring3") && log.contains("Test Error"));

		File folder = new File("X:/OneDrive/Designer/img/accessories");
		assertTrue(folder.mkdirs());
		try {
			assertTrue(new File(folder, "red_hat.png").createNewFile());
			String json = output(() -> Accessories.main(new String[0]));
			assertTrue(json, json.contains("Red Hat") && json.contains("red_hat_00_dragzle") && json.contains("RED:red_hat"));
		} finally {
			new File(folder, "red_hat.png").delete();
			for (File f = folder; f != null; f = f.getParentFile()) {
				f.delete();
			}
		}
	}
}
