// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.six;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;

/**
 * Writes a tree of {@link Element}s as indented XML. Every character outside ASCII is written as a
 * character reference, so the output is right for any declared encoding. Each call flushes the
 * writer and none closes it.
 */
public class XmlStreamWriter {

	private static final String INDENT = "  ";

	public static XmlStreamWriter n() {
		return new XmlStreamWriter();
	}

	public void appendDocumentStart(Writer writer, String encoding) {
		write(writer, "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
	}

	public void appendXslStylesheetPI(Writer writer, String href) {
		write(writer, "<?xml-stylesheet type=\"text/xsl\" href=\"" + escape(href) + "\"?>\n");
	}

	public void appendSIXElement(Element element, Writer writer) {
		StringBuilder buffer = new StringBuilder();
		append(buffer, element, "");
		write(writer, buffer.toString());
	}

	private void append(StringBuilder buffer, Element element, String indent) {
		buffer.append(indent).append('<').append(element.getName());
		String[] names = element.getAttributeNames();
		for (int i = 0; i < names.length; i++) {
			String value = element.getAttribute(names[i]);
			buffer.append(' ').append(names[i]).append("=\"").append(escape(value == null ? "" : value)).append('"');
		}
		if (!element.hasText() && !element.hasChildren()) {
			buffer.append("/>\n");
			return;
		}
		buffer.append('>');
		if (element.hasText()) {
			buffer.append(escape(element.getText()));
		}
		if (element.hasChildren()) {
			buffer.append('\n');
			Element[] children = element.getChildren();
			for (int i = 0; i < children.length; i++) {
				append(buffer, children[i], indent + INDENT);
			}
			buffer.append(indent);
		}
		buffer.append("</").append(element.getName()).append(">\n");
	}

	private String escape(String text) {
		StringBuilder buffer = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			switch (ch) {
				case '<': buffer.append("&lt;"); break;
				case '>': buffer.append("&gt;"); break;
				case '&': buffer.append("&amp;"); break;
				case '"': buffer.append("&quot;"); break;
				default:
					if (ch > 0x7E || (ch < 0x20 && ch != '\n' && ch != '\r' && ch != '\t')) {
						int codePoint = Character.codePointAt(text, i);
						buffer.append("&#").append(codePoint).append(';');
						i += Character.charCount(codePoint) - 1;
					} else {
						buffer.append(ch);
					}
			}
		}
		return buffer.toString();
	}

	private void write(Writer writer, String text) {
		try {
			writer.write(text);
			writer.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
