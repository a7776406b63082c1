/*
 * Parses an httpd-style configuration stream line by line into a HttpdConf. Text after "#" is
 * dropped. A line starting with "<" opens a section named by the text between "<" and ">", and the
 * next such line closes it. Every other non-empty line becomes a command in the current section,
 * or in the default category outside sections. A failure to open or read yields null instead of an
 * exception.
 */
package biz.landemex.configchecker.core.dsa.httpd;

import java.io.IOException;
import java.io.InputStream;

import org.pf.file.FileLocator;
import org.pf.file.FileUtil;
import org.pf.file.LineProcessor;
import org.pf.text.StringUtil;

public class HttpdConfReader {
	public HttpdConf readFile(FileLocator fileLocator) {
		InputStream stream;
		try {
			stream = fileLocator.getInputStream();
		} catch (IOException ex) {
			return null;
		}

		try {
			return readLines(stream);
		} catch (Exception ex) {
			return null;
		} finally {
			// The stream is closed whether reading succeeded or failed.
			fileUtil().close(stream);
		}
	}

	protected HttpdConf readLines(InputStream stream) throws IOException {
		final HttpdConf conf = new HttpdConf();
		LineProcessor processor = new LineProcessor() {
			// Current section name, shared across all lines handed to this processor; null means
			// the default category.
			String categoryName = null;

			public boolean processLine(String textLine, int lineNo) {
				String line = stripComment(textLine);
				line = line.trim();

				if (line.length() > 0) {
					if (line.startsWith(getSectionNameStartIndicator())) {
						// Sections do not nest: any "<" line while a section is open closes it,
						// whether it is "</Directory>" or another opening tag, and later commands
						// go to the default category.
						if (categoryName == null) {
							categoryName = getCategoryName(line);
						} else {
							categoryName = null;
						}
					} else {
						HttpdConfCommand command = createCommand(line);
						conf.addCommand(categoryName, command);
					}
				}
				return true;
			}
		};

		fileUtil().processTextLines(stream, processor);

		return conf;
	}

	protected HttpdConfCommand createCommand(String line) {
		// Splits on spaces and tabs while keeping double-quoted text together, so a quoted value
		// containing spaces stays one parameter.
		String[] parts = str().parts(line.trim(), " \t", '"');
		if (parts.length < 1) {
			return null;
		} else {
			HttpdConfCommand command = new HttpdConfCommand(parts[0]);
			for (int i = 1; i < parts.length; i++) {
				command.addParameter(parts[i]);
			}
			return command;
		}
	}

	protected String getCategoryName(String line) {
		return str().getDelimitedSubstring(line, getSectionNameStartIndicator(), getSectionNameEndIndicator());
	}

	protected String stripComment(String line) {
		return str().upTo(line, getCommentSeparator());
	}

	protected String getSectionNameStartIndicator() {
		return "<";
	}

	protected String getSectionNameEndIndicator() {
		return ">";
	}

	protected String getCommentSeparator() {
		return "#";
	}

	protected StringUtil str() {
		return StringUtil.current();
	}

	protected FileUtil fileUtil() {
		return FileUtil.current();
	}
}
