// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.six;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML document with the JDK's DOM parser into a tree of {@link Element}s.
 */
public class XmlStreamReader {

	/** Returns the root element of the file, or null when it cannot be read or parsed. */
	public static Element readFrom(String filename) {
		try {
			return readFrom(new FileInputStream(filename));
		} catch (IOException e) {
			return null;
		}
	}

	/** Returns the root element read from the stream, or null when it cannot be parsed. Closes the stream. */
	public static Element readFrom(InputStream stream) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			return convert(builder.parse(stream).getDocumentElement());
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			return null;
		} finally {
			stream.close();
		}
	}

	private static Element convert(org.w3c.dom.Element domElement) {
		Element element = new Element(domElement.getTagName());
		NamedNodeMap attrs = domElement.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Attr attr = (Attr) attrs.item(i);
			element.setAttribute(attr.getName(), attr.getValue());
		}
		StringBuilder text = new StringBuilder();
		NodeList nodes = domElement.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				element.addChild(convert((org.w3c.dom.Element) node));
			} else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(node.getNodeValue());
			}
		}
		element.setText(text.toString());
		return element;
	}
}
