// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.textx;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** A {@link VariableContainer} backed by a map. */
public class BasicVariableContainer implements VariableContainer {

	private final Map<String, Object> variables = new HashMap<String, Object>();

	public BasicVariableContainer() {
	}

	/** Creates a container holding the entries of the map (e.g. the system properties). */
	public BasicVariableContainer(Map map) {
		for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			if (entry.getKey() != null && entry.getValue() != null) {
				variables.put(entry.getKey().toString(), entry.getValue());
			}
		}
	}

	public Object getValue(String varName) throws UnknownVariableException {
		Object value = variables.get(varName);
		if (value == null) {
			throw new UnknownVariableException(varName);
		}
		return value;
	}

	public boolean isKnownVariable(String varName) {
		return variables.get(varName) != null;
	}

	public Set knownVariableNames() {
		return variables.keySet();
	}

	public void setValue(String varName, Object value) {
		if (value == null) {
			variables.remove(varName);
		} else {
			variables.put(varName, value);
		}
	}
}
