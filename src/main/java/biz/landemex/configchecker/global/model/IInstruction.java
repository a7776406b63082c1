package biz.landemex.configchecker.global.model;

/**
 * This interface defines the operations of an instruction-like object
 */
public interface IInstruction {
	/**
	 * Returns the instruction's name
	 * @return
	 */
	public String getName();
	/**
	 * Checks if an attribute with the given name exists for this instruction
	 * @param attrName
	 * @return
	 */
	public boolean hasAttribute(String attrName);
	/**
	 * Returns the value of the given attribute at this instruction
	 * @param attrName
	 * @return
	 */
	public String getAttribute(String attrName);
	/**
	 * Determines if the given attribute is set and is set to true
	 * @param attrName
	 * @param defaultValue
	 * @return
	 */
	public boolean getBoolAttribute(String attrName, boolean defaultValue);
	/**
	 * Convenience method to determine if an attribute contains one of the given values
	 * @param attrName
	 * @param values
	 * @return
	 */
	public boolean attributeEquals(String attrName, String ... values);
}
