// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Locates a file given by a plain file name (relative to the working directory) or by a URL
 * ("http://", "https://", "file:"). URLs are opened through java.net.URL, so an installed
 * java.net.Authenticator answers authentication requests.
 */
public class FileLocator {

	private final String originalFileName;
	private final File file;

	protected FileLocator(String originalFileName, File file) {
		this.originalFileName = originalFileName;
		this.file = file;
	}

	public static FileLocator create(String filename) {
		if (isUrl(filename)) {
			File file = null;
			if (filename.startsWith("file:")) {
				try {
					file = new File(new URL(filename).toURI());
				} catch (Exception e) {
					file = null;
				}
			}
			return new FileLocator(filename, file);
		}
		return new FileLocator(filename, new File(filename));
	}

	public static FileLocator create(File file) {
		return new FileLocator(file.getPath(), file);
	}

	private static boolean isUrl(String name) {
		return name.startsWith("http://") || name.startsWith("https://") || name.startsWith("file:");
	}

	public String getOriginalFileName() {
		return originalFileName;
	}

	/** For a file, whether it exists; for a URL, whether it can be opened. */
	public boolean exists() {
		if (file != null) {
			return file.exists();
		}
		try {
			getInputStream().close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public long size() {
		return file == null ? 0 : file.length();
	}

	public long lastModified() {
		return file == null ? 0 : file.lastModified();
	}

	public String getAbsolutePath() {
		return file == null ? originalFileName : file.getAbsolutePath();
	}

	public InputStream getInputStream() throws IOException {
		if (file != null) {
			return new FileInputStream(file);
		}
		return new URL(originalFileName).openStream();
	}

	@Override
	public String toString() {
		return originalFileName;
	}
}
