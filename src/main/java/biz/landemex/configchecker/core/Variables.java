package biz.landemex.configchecker.core;

import java.util.Iterator;
import java.util.Set;

import org.pf.textx.BasicVariableContainer;
import org.pf.textx.GlobalLocalPlaceholderReplacement;
import org.pf.textx.TextReplacementException;
import org.pf.textx.UnknownVariableException;
import org.pf.textx.VariableContainer;
import org.pf.util.NamedText;
import org.pf.util.NamedTextList;

/**
 * Represents a variable container that can resolve automatically not only
 * variables defined by a task but also the Java system properties.
 */
public class Variables extends GlobalLocalPlaceholderReplacement {

	// ========================================================================
	// Instance Data
	// ========================================================================

	public static final String DELIM_VAR_START = "{";
	/**
	 * Only the first character of each delimiter string is passed to the text engine.
	 */
	public static final String DELIM_VAR_END   = "}";
	public static final String SPECIAL_CHARS_IN_VAR_NAMES = ".-_";

	private VariableContainer systemProperties = null;
	protected VariableContainer systemProperties(){
		return systemProperties;
	}
	protected void systemProperties(VariableContainer newValue){
		systemProperties = newValue;
	}

	// ========================================================================
	// Constructors
	// ========================================================================

	public Variables(){
		// override the default delimiters and name characters of the superclass
		getTextEngine().setVarStartDelimiter(DELIM_VAR_START.charAt(0));
		getTextEngine().setVarEndDelimiter(DELIM_VAR_END.charAt(0));
		// '.', '-' and '_' are allowed inside names, so dotted system property names such as
		// user.home can be used as variables.
		getTextEngine().setSpecialNameCharacters(SPECIAL_CHARS_IN_VAR_NAMES);

		// use the system properties as fallback for unknown variables
		systemProperties(new BasicVariableContainer(System.getProperties()));
	}

	// ========================================================================
	// Methods
	// ========================================================================

	/**
	 * Returns the value of the variable with the given name.
	 *
	 * @param varName the name of the variable
	 * @return the value of the variable
	 * @exception UnknownVariableException is thrown when the value for a variable cannot be found
	 */
	public Object getValue(String varName) throws UnknownVariableException {
		// resolve first in task variables
		Object value;
		try {
			// Task variables are looked up first and hide a system property with the same name. If
			// neither knows the name, the system container's UnknownVariableException propagates.
			value = super.getValue(varName);
		}
		catch (UnknownVariableException e){
			// resolve in system properties if unknown
			value = systemProperties().getValue(varName);
		}
		
		return value;
	}

	/**
	 * Verifies whether the given name identifies an existing variable.
	 *
	 * @param varName the name of the variable to be checked
	 * @return true, if the name identifies a variable definition at this container
	 */
	public boolean isKnownVariable(String varName) {
		// determine, if known in superclass
		boolean known = super.isKnownVariable(varName);

		// if not known, then search in system properties
		if (!known){
			// Must match getValue's fallback, so any name reported as known can also be resolved.
			known = systemProperties().isKnownVariable(varName);
		}

		return known;
	}

	public String replaceVariables(String text) throws TextReplacementException {
		return replace(text);
	}

	/**
	 * Defines a local scope that has all access to all variables of the global
	 * scope and system scope. Variables defined in the local scope will overlay
	 * variables defined in the global or system scope.
	 */
	public void newLocalContext(){
		// Each new local context starts empty and sees global and system values until it defines
		// its own.
		newLocalContext(new BasicVariableContainer());
	}

	public NamedText[] variableNameValuePairs(){
		return nameValuePairs(knownVariableNames());
	}
	
	public NamedText[] systemNameValuePairs(){
		return nameValuePairs(systemProperties().knownVariableNames());
	}

	public NamedText[] allNameValuePairs(){
		NamedTextList list = new NamedTextList();
		// Task names are collected first and then system names. A name known to both is resolved
		// through getValue, so it carries the task value.
		collectNameValuePairs(list, knownVariableNames());
		collectNameValuePairs(list, systemProperties().knownVariableNames());
		return list.namedTextArray();
	}

	/**
	 * Defines a variable with the given value.
	 *
	 * @param varName the name of the variable
	 * @param value the value to be assigned to the variable
	 * @param global true, if the variable must be made available globally (= it will be added t the global var set) 
     */
	public void setValue(String varName, String value, boolean global){
		// With global false, the value goes into the current local container and is not visible in
		// the global set.
		if (global){
			getGlobalVars().setValue(varName, value);
		}
		else {
			getLocalVars().setValue(varName, value);
		}
	}

	protected NamedText[] nameValuePairs(Set varNames){
		NamedTextList list = new NamedTextList();
		collectNameValuePairs(list, varNames);
		return list.namedTextArray();
	}

	protected void collectNameValuePairs(NamedTextList list, Set varNames){
		for (Iterator iterator = varNames.iterator(); iterator.hasNext();){
			String varName = (String)iterator.next();
			try {
				// Names that cannot be resolved are skipped silently rather than ending the
				// collection.
				Object value = getValue(varName);
				list.add(varName, value.toString());
			}
			catch (UnknownVariableException e){
				// this should not happen 
				continue;
			}
		}
	}
}
