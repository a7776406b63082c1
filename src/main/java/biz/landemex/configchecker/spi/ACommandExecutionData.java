package biz.landemex.configchecker.spi;

import biz.landemex.configchecker.core.model.xml.XmlInstruction;
import biz.landemex.configchecker.global.model.IInstruction;

import org.pf.six.Element;
import org.pf.util.NamedValueList;

/**
 * This abstract class defines what KeyConfig expects about an
 * execution's data as well as providing some utility methods.
 * Internally a NamedValueList is used so that any data passed
 * to a command may be stored under a key.
 */
public abstract class ACommandExecutionData {
	/**
	 * This is the XML-element to be executed - it is directly mapped to
	 * the instruction's XML tag.
	 */
	private Element instructionElement = null;
	protected void setInstructionElement(Element newValue) {
		instructionElement = newValue;
	}

	/**
     * Determines if the command shall be executed in global scope (false) or
     * local (true).
     */
    private boolean inLocalScope = false;
    protected void setInLocalScope(boolean newValue) {
        inLocalScope = newValue;
    }

    /**
     * The command which initiated this {@link ACommandExecutionData}
     */
    private ACommand command = null;

	/**
	 * The qualified name of the object the command was initially referencing.
	 */
	private String qualifiedName = null;

	/**
	 * This field stores various key-value pairs which may be retrieved using {@link #getObject(String)}.
	 * NULL-objects to be stored are ignored.
	 */
	private NamedValueList objects = new NamedValueList();
	protected NamedValueList getObjects() {
		return objects;
	}
	protected void setObjects(NamedValueList newValue) {
		objects = newValue;
	}
	/**
	 * This constructor must be called from any subclass as it sets the internal data.
	 * @param instruction
	 */
	protected ACommandExecutionData(Element instruction) {
		super();
		// A null element is accepted; only getInstructionAttribute and getInstructionText guard
		// against it.
		setInstructionElement(instruction);
	}

	/**
	 * This constructor must be called from any subclass as it sets the internal data
	 * @param instruction
	 * @param inLocalScope
	 */
	protected ACommandExecutionData(Element instruction, boolean inLocalScope) {
		// The one-argument constructor leaves the data in global scope.
		this(instruction);
		setInLocalScope(inLocalScope);
	}

	/**
	 * Returns the instruction as an implementation of the
	 * {@link IInstruction} interface 
	 * @return
	 */
	public IInstruction getInstruction() {
		// A new wrapper is built on every call, so two calls never return the same object.
		return new XmlInstruction(getInstructionElement());
	}

	/**
	 * Returns the {@link #instructionElement} object
	 * @return
	 */
	public Element getInstructionElement() {
		return instructionElement;
	}

	/**
     * Returns the XML tag for this instruction, i.e. {@literal <TAG>}.
     * Convenience method
     * @return
     */
    public String getInstructionXmlTag() {
    	// Throws NullPointerException when no element is set, unlike getInstructionAttribute and
    	// getInstructionText, which return null.
    	return "<" + getInstructionElement().getName() + ">";
    }

	/**
	 * Returns the {@link #instructionElement}'s name
	 * @return
	 */
	public String getInstructionName() {
		// Same null precondition as getInstructionXmlTag.
		return getInstructionElement().getName();
	}

	/**
	 * Returns the value of the instruction's attribute. If the attribute
	 * does not exist, null is returned
	 * @param attrName
	 * @return
	 */
	public String getInstructionAttribute(String attrName) {
		if (getInstructionElement() == null) {
			return null;
		}
		return getInstructionElement().getAttribute(attrName);
	}

	/**
     * Returns the text within an instruction or null if there is no instruction
     * @return
     */
	public String getInstructionText() {
		if (getInstructionElement() == null) {
			return null;
		}
		return getInstructionElement().getText();
	}

    /**
     * Returns the {@link #command}
     * @return
     */
    public ACommand getCommand() {
        return command;
    }
    public void setCommand(ACommand newValue) {
        command = newValue;
    }

    /**
     * Determines if this object is in local scope
     * @return true if local; false if global
     */
    public boolean inLocalScope() {
        return inLocalScope;
    }
    
    /**
     * Returns TRUE if {@link #inLocalScope()} is FALSE, otherwise false
     * @return
     */
    public boolean inGlobalScope() {
    	return !inLocalScope();
    }

	public String getQualifiedName() {
		return qualifiedName;
	}

	/**
	 * Sets the qualified name
	 * @param newValue The name to be set.
	 */
	public void setQualifiedName(String newValue) {
		this.qualifiedName = newValue;
	}

	/**
	 * Returns the object stored under the given key, or null if the key is null
	 * @return
	 */
	public Object getObject(String objectKey) {
		if (objectKey != null) {
			return getObjects().valueAt(objectKey);
		}
		return null;
	}

	/**
	 * Stores the given object under the given key - ignored if key or object is null
	 * @param objectKey
	 * @param object
	 */
	public void putObject(String objectKey, Object object) {
		// A null key or value is dropped silently, so a null from getObject cannot tell a missing
		// entry from a dropped one.
		if ((objectKey != null) && (object != null)) {
			getObjects().add(objectKey, object);
		}
	}
}
