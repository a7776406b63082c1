// Replacement written for this project: stands in for the org.pf utility library, which no
// registry serves. Only the members the project calls are here.
package org.pf.osf;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pf.reflect.AttributeReadAccess;
import org.pf.text.MatchRule;
import org.pf.util.ObjectFilter;

/**
 * A list of objects that can be searched with an {@link ObjectFilter} or a {@link MatchRule}. A
 * rule reads the attributes of {@link AttributeReadAccess} objects; an attribute the object does not
 * have counts as no match.
 */
public class ObjectContainer implements ObjectSearchResult {

	private final List<Object> objects = new ArrayList<Object>();

	public ObjectContainer() {
	}

	public void add(Object object) {
		objects.add(object);
	}

	/** Returns the objects the rule accepts; never null. */
	public ObjectContainer find(final MatchRule rule) {
		return find(new ObjectFilter() {
			public boolean matches(Object object) {
				return object instanceof AttributeReadAccess && rule.matches(new AttributeMap((AttributeReadAccess) object));
			}
		});
	}

	/** Returns the objects the filter accepts; never null. */
	public ObjectContainer find(ObjectFilter filter) {
		ObjectContainer result = new ObjectContainer();
		for (Object object : objects) {
			if (filter.matches(object)) {
				result.add(object);
			}
		}
		return result;
	}

	public boolean isEmpty() {
		return objects.isEmpty();
	}

	public int size() {
		return objects.size();
	}

	public Object get(int index) {
		return objects.get(index);
	}

	public List asList() {
		return Collections.unmodifiableList(objects);
	}

	/** The attributes of an object seen as a read-only map. */
	private static class AttributeMap extends AbstractMap<String, Object> {

		private final AttributeReadAccess object;

		AttributeMap(AttributeReadAccess object) {
			this.object = object;
		}

		@Override
		public Object get(Object name) {
			try {
				return object.getAttributeValue(String.valueOf(name));
			} catch (NoSuchFieldException e) {
				return null;
			}
		}

		@Override
		public Set<Map.Entry<String, Object>> entrySet() {
			Set<Map.Entry<String, Object>> entries = new LinkedHashSet<Map.Entry<String, Object>>();
			for (String name : object.getAttributeNames()) {
				entries.add(new SimpleImmutableEntry<String, Object>(name, get(name)));
			}
			return entries;
		}
	}
}
