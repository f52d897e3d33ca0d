/**
 * @description A File System Traverser. It will traverse a directory structure and spit statistics out to a 
 * given text file. There is also an option to extract individual files to a given directory.
 * Usage instructions: 
 * 			FileSystemTraverser [args]
 * 			args -> [0]start.dir [1]statistics.file [2][true/false] [3]extract.dir
 * 				start.dir - directory to traverse
 * 				statistics.file - location of statistics output file
 * 				true/false - should extract files to a directory
 * 				extract.dir - directory to extract files
 * 
*/
public class FileSystemTraverser {
	public static void main(String[] args) throws Exception {
		// The first three arguments must be present and non-empty; the extract directory is
		// needed only when extracting.
		if(args == null || args.length < 3 || args[0] == null
				|| "".equals(args[0]) || args[1] == null 
				|| "".equals(args[1]) || args[2] == null || "".equals(args[2])) {
			throw new IllegalArgumentException("\nProvide valid arguments: [start_dir, statistics_file, do_extract_files(true|false), extract_dir] ");
		}

		// Extraction is on only when the third argument trims to exactly "true"; any other value
		// turns it off. With no fourth argument the extract directory is null.
		Traversar ft = new Traversar(args[0], args[1], args[2].trim().equals("true"), args.length > 3 ? args[3] : null);
		ft.traverse();
	}

}
