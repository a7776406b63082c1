package biz.landemex.configchecker.global;

import org.pf.six.Element;

/**
 * Class <code>InstructionSet</code> describes an named set of instructions
 * useful to be defined in test case, for example. The InstructionSet class is based on the
 * assumption that all instructions are described in a XML notation (that may have been
 * created from another format before it is executed).
 */
public class InstructionSet {
    //
    //  M E M B E R S
    //
    private Element rootElement = null;
    
    /**
     * Get instruction set root element.
     * 
     * @return root Element
     */
    public Element getRootElement() {
        return rootElement;
    }
    /**
     * Set instruction set root element.
     * 
     * @param newValue the new value for root Element
     */
    protected void setRootElement(Element newValue) {
        rootElement = newValue;
    }    
    //
    //  P U B L I C   c l a s s   M E T H O D S
    //
    /**
     * Public constructor.
     * 
     * @param root instruction set root element (Note, that the real document root element can also have any other name)
     */
    public InstructionSet(Element root) {
        // The root's own name is not checked; only its children are treated as instructions.
        setRootElement(root);
    }
    /**
     * Get all instructions that are part of the named instruction set.
     * 
     * @return instructions with XML notation
     */
    public Element[] getInstructions() {
        // Returns the direct children of the root only; nested instructions stay inside their
        // parents. The root must not be null.
        return getRootElement().getChildren();
    }
}
