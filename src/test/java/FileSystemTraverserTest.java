/*
 * Tests FileSystemTraverser by calling its main method on files built in a JUnit temporary folder.
 * Arguments are passed as start directory, statistics path, extract flag, and an extract directory
 * when the flag is "true". The run helper reads back the lines of the statistics file. It also
 * restores System.out if main replaced it. The tests cover tab-indented tree listings, unreadable
 * folders, flat extraction and argument validation.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSystemTraverserTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Captured when each test instance is built, before any run, so run can detect whether main
	 * swapped System.out.
	 */
	private final PrintStream originalOut = System.out;

	private void file(String path, byte[] content) throws Exception {
		File f = new File(tmp.getRoot(), path);
		// Creates any missing folders, so nested paths such as root/a/b/x.txt can be written in
		// one call.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content);
	}

	// Starts the program as a user does, puts System.out back, and returns the statistics lines.
	private List<String> run(String... args) throws Exception {
		try {
			FileSystemTraverser.main(args);
		} finally {
			if (System.out != originalOut) {
				// Closing the replacement stream flushes its buffered output before the statistics
				// file is read.
				System.out.close();
				System.setOut(originalOut);
			}
		}
		// args[1] is the statistics path; every caller of run passes at least three arguments.
		return Files.readAllLines(new File(args[1]).toPath());
	}

	private String path(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	@Test
	public void listsTreeIndentedByDepth() throws Exception {
		file("root/a/b/x.txt", new byte[0]);
		// Each level adds one tab: root is depth 0 and x.txt is depth 3.
		assertEquals(List.of("root", "\ta", "\t\tb", "\t\t\tx.txt"),
				run(path("root"), path("stats.txt"), "false"));
	}

	@Test
	public void indentsFilesBesideFoldersByTheirOwnDepth() throws Exception {
		// Each file's name starts with its depth, e.g. root/f0/d2_0.txt lies beside folder g.
		for (int i = 0; i < 4; i++) {
			file("root/d1_" + i + ".txt", new byte[0]);
			file("root/f" + i + "/d2_" + i + ".txt", new byte[0]);
			file("root/f" + i + "/g/d3_" + i + ".txt", new byte[0]);
		}
		for (String line : run(path("root"), path("stats.txt"), "false")) {
			String name = line.trim();
			if (name.endsWith(".txt")) {
				// For "d2_0.txt", charAt(1) is '2', so exactly two tabs are expected, whatever
				// subfolder was listed just before it.
				assertEquals("\t".repeat(name.charAt(1) - '0') + name, line);
			}
		}
	}

	@Test
	public void skipsContentsOfFolderItCannotRead() throws Exception {
		file("root/locked/x.txt", new byte[0]);
		file("root/y.txt", new byte[0]);
		File locked = new File(path("root/locked"));
		locked.setReadable(false);
		try {
			// Skips the test when list() still succeeds, as it can for users that file rights do
			// not bind; comparing sets ignores listing order.
			assumeTrue("file rights don't bind this user", locked.list() == null);
			assertEquals(Set.of("root", "\tlocked", "\ty.txt"),
					Set.copyOf(run(path("root"), path("stats.txt"), "false")));
		} finally {
			// Restores rights so TemporaryFolder can delete the folder afterward.
			locked.setReadable(true);
		}
	}

	@Test
	public void extractsEveryFileFlatIntoNewDirectory() throws Exception {
		// (byte) i wraps past 127, so the content covers negative byte values too.
		byte[] big = new byte[5000]; // more than one copy buffer
		for (int i = 0; i < big.length; i++) {
			big[i] = (byte) i;
		}
		file("root/a/b/x.txt", big);
		file("root/y.txt", new byte[] {7});
		run(path("root"), path("stats.txt"), "true", path("new/out")); // parent folder missing too
		// Folder names are joined with "___", so a/b/x.txt becomes a___b___x.txt.
		assertEquals(Set.of("a___b___x.txt", "y.txt"), Set.of(new File(path("new/out")).list()));
		assertArrayEquals(big, Files.readAllBytes(new File(path("new/out"), "a___b___x.txt").toPath()));
	}

	@Test
	public void rejectsMissingOrEmptyArgumentsAndNonDirectoryStart() throws Exception {
		String dir = tmp.getRoot().getPath(), stats = path("stats.txt");
		// Either the flag is missing or one of the first three arguments is empty.
		String[][] bad = {{dir, stats}, {"", stats, "false"}, {dir, "", "false"}, {dir, stats, ""}};
		for (String[] args : bad) {
			assertTrue(assertThrows(IllegalArgumentException.class, () -> FileSystemTraverser.main(args))
					.getMessage().contains("Provide valid arguments"));
		}
		file("plain.txt", new byte[0]);
		assertTrue(assertThrows(IllegalArgumentException.class,
				() -> FileSystemTraverser.main(new String[] {path("plain.txt"), stats, "false"}))
				.getMessage().contains("The startDir must be a valid directory."));
		// The flag is "true" but no fourth argument names the extract directory.
		assertTrue(assertThrows(IllegalArgumentException.class,
				() -> FileSystemTraverser.main(new String[] {dir, stats, "true"}))
				.getMessage().contains("The extractDir must be given to extract files."));
	}
}
