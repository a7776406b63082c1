package biz.landemex.configchecker.core.model.xml;

import biz.landemex.configchecker.global.CommonFunctions;
import biz.landemex.configchecker.global.model.IInstruction;

import org.pf.six.Element;

/**
 * An instruction read from an XML instruction file, seen through the {@link IInstruction}
 * interface.
 */
public class XmlInstruction implements IInstruction {

	/**
	 * The XML element of the instruction.
	 */
	private Element element = null;

	/**
	 * Creates the instruction for the given element.
	 * @param element
	 */
	public XmlInstruction(Element element) {
		this.element = element;
	}

	public String getName() {
		return element.getName();
	}

	public boolean hasAttribute(String attrName) {
		return element.hasAttribute(attrName);
	}

	public String getAttribute(String attrName) {
		return element.getAttribute(attrName);
	}

	public boolean getBoolAttribute(String attrName, boolean defaultValue) {
		return CommonFunctions.boolAttribute(element, attrName, defaultValue);
	}

	public boolean attributeEquals(String attrName, String ... values) {
		String value = getAttribute(attrName);
		for (String each : values) {
			if (each.equals(value)) {
				return true;
			}
		}
		return false;
	}
}
