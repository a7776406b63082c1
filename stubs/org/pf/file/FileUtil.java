// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.file;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.pf.text.StringUtil;

/** File helpers, reached through the shared instance {@link #current()}. */
public class FileUtil {

	private static final FileUtil SOLE_INSTANCE = new FileUtil();

	public FileUtil() {
	}

	public static FileUtil current() {
		return SOLE_INSTANCE;
	}

	protected StringUtil str() {
		return StringUtil.current();
	}

	/** Returns the file name with every backslash turned into a slash. */
	public String javaFilename(String filename) {
		return filename == null ? null : filename.replace('\\', '/');
	}

	/** Closes the stream, reader or writer; null is allowed and an IOException is ignored. */
	public void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

	/** Hands each line of the stream to the processor until it returns false. The stream stays open. */
	public void processTextLines(InputStream stream, LineProcessor processor) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		String line;
		int lineNo = 0;
		while ((line = reader.readLine()) != null) {
			lineNo++;
			if (!processor.processLine(line, lineNo)) {
				break;
			}
		}
	}

	public InputStream openFile(String filename) throws FileNotFoundException {
		return new FileInputStream(filename);
	}

	/** Copies the whole input to the output; the caller closes both. */
	public void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		out.flush();
	}
}
