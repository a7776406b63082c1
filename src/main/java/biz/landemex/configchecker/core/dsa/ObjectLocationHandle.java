package biz.landemex.configchecker.core.dsa;

import biz.landemex.configchecker.spi.ADataLocationHandle;

import org.pf.text.MatchRule;
import org.pf.text.StringUtil;

/**
 * 
 * This implementation of the DataLocationHandle 
 * provides information about the location of a data item in a 
 * collection of objects.
 * <p>The first piece of information is an optional MatchRule that defines which 
 * object in the collection the data should be extracted from.
 * The second is an optional name of a property of the object instance.
 * <br>This handle class holds all information about the designated data 
 * in two properties: "matchRule" and "attrName".
 * Additionally helper methods for check of content exist: {@link #hasAttrName()},
 * and {@link #hasMatchRule()}. 
 *
 */
public class ObjectLocationHandle extends ADataLocationHandle {

    /**
     * <b>Denotes property:</b> 'match rule'.
     * <br>Holds a reference to the MatchRule object, which holds the rule that has to 
     * match the object where the searched value should be fetched from.
     */
    private MatchRule matchRule = null;
    /**
     * Returns the value of property 'match rule'.
     * 
     */
    public MatchRule getMatchRule() {
        return this.matchRule;
    }
    /**
     * Sets the value of property 'match rule'.
     * 
     */
    public void setMatchRule(MatchRule newValue) {
        // A null rule means no object is selected by rule, and hasMatchRule() then returns false.
        this.matchRule = newValue;
    }

    /**
     * <b>Denotes property:</b> 'attribute name'.
     * <br>Holds the name of the object property that should be evaluated.
     * 
     * @see #hasAttrName()
     */
    private String attrName = null;
    /**
     * Returns the value of property 'attribute name'.
     * 
     */
    public String getAttrName() {
        return this.attrName;
    }
    /**
     * Sets the value of property 'attribute name'.
     * 
     */
    public void setAttrName(String newValue) {
        // May hold an empty string: ObjectLocationInterpreter stores "" when the element has no
        // attribute part.
        this.attrName = newValue;
    }

    /**
     * Returns a boolean value indicating, if this location handle contains a MatchRule.
     * @return true if property 'match rule' is set to a non-null value
     * @see #getMatchRule()
     */
    public boolean hasMatchRule() {
        if (this.getMatchRule() != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns a boolean value indicating, if this location handle has an attribute name.
     * <p>The method returns:
     * <code>return !StringUtil.current().isNullOrBlank(getAttrName());</code> 
     * @return true if property 'attribute name' is set to a non-null and non-blank value
     * @see #getAttrName()
     */
    public boolean hasAttrName() {
        // Blank names such as "  " count as absent here, unlike
        // FileInfoLocationHandle.hasAttribute(), which tests only for null.
        return !StringUtil.current().isNullOrBlank(getAttrName());
    }

}
