import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;

/**
 * Prints the tree under a start directory, indented by depth, and can copy every file flat into
 * one directory.
 */
class Traversar {
	private final static String INDENT = "\t"; // For grouping files;
	private int fSrcLength; // Helps us deal with sub-dirs;
	private File fObject; // File or directory to traverse; For now I only handle directories
	private String statisticsPath; // path to file for list of everything
	private boolean doFileExtract;
	private File extractDir; // Directory to place extracted files
	
	public Traversar(String startDir, String statisticsPath, boolean doFileExtract, String extractDir) {
		File parentDir = new File(startDir);
		if(!parentDir.isDirectory()) {
			throw new IllegalArgumentException("\nThe startDir must be a valid directory.");
		}
		// Every later path has this prefix removed, so depth and extracted names are relative to
		// the root.
		fSrcLength = parentDir.getAbsolutePath().length();
		fObject = parentDir;
		this.statisticsPath = statisticsPath;
		this.doFileExtract = doFileExtract;
		
		this.extractDir = (extractDir == null || "".equals(extractDir))?null:new File(extractDir);
		if(doFileExtract && this.extractDir == null) {
			throw new IllegalArgumentException("\nThe extractDir must be given to extract files.");
		}
		if(this.extractDir != null && !this.extractDir.exists()) {
			this.extractDir.mkdirs();
		}
	}

	// Traverse :)
	public void traverse() throws Exception {
		// Redirects System.out for the whole JVM, so every println below goes to the statistics
		// file.
		System.setOut(new PrintStream(new FileOutputStream(statisticsPath)));
		traverseRecursively(fObject);
	}

	public void traverseRecursively(File f) throws Exception {

		// If we've run into a folder, deal with it :)
		if (f.isDirectory()) {
			String fIndent = getIndent(f.getAbsolutePath());
			System.out.println(fIndent + f.getName());
			File[] children = f.listFiles(); // null for a folder that can't be read: its contents are skipped
			for (File aFile : children == null ? new File[0] : children) {
				traverseRecursively(aFile);
			}
			return;
		}

		// This must be a file! Display it and its relative path information
		if(f.isFile()) {
			// A file is indented by its own depth, as a folder is: one INDENT deeper than its folder.
			System.out.println(getIndent(f.getAbsolutePath()) + f.getName());
			
			if(doFileExtract) {
				String fileStr = f.getAbsolutePath();
				// Root /data and file /data/a/b.txt give "/a/b.txt", then "a/b.txt", then
				// "a___b.txt", so every file lands directly in extractDir.
				String fName = fileStr.substring(fSrcLength,
						fileStr.length())
					.replaceFirst(Matcher
							.quoteReplacement(File.separator), "")
							.replaceAll(Matcher
									.quoteReplacement(File.separator), "___");
				
				// The input is closed here too when the output can't be opened.
				try (InputStream in = new FileInputStream(fileStr)) {
					in2out(in, 
						new FileOutputStream(extractDir.getAbsolutePath() + Matcher
							.quoteReplacement(File.separator) + 
							fName));
				}
			}
		}
		
	}
	
	private void in2out(InputStream in, OutputStream out) throws Exception {
		try {
			byte[] b = new byte[2048];
			int i;
			// read returns -1 at end of stream, which ends the loop.
			while((i = in.read(b)) > 0) {
				out.write(b, 0, i);
			}
		} finally {
			// Both streams are closed here, so callers hand over freshly opened streams and must
			// not reuse them.
			in.close();
			out.close();
		}
	}

	// Get the indenation given how deep the folder is in the root dir
	private String getIndent(String fStr) {
		// Root /data and folder /data/x/y leave "/x/y": two separators, two tabs. The root itself
		// gets no indent.
		fStr = fStr.substring(fSrcLength, fStr.length());
		String indent = "";
		for (int i = 0; i < fStr.length(); i++) {
			if (fStr.charAt(i) == File.separatorChar) {
				indent += INDENT;
			}
		}
		return indent;
	}

}
