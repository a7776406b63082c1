/*
 * Holds parsed configuration commands grouped into categories, each an ObjectContainer stored as a
 * named value under its category name. The reader fills it through addCommand, which creates a
 * category on first use. The data finder queries it through find, which picks one category and
 * applies the spec's match rule to it. A null category name means the default category, which is
 * named by the empty-string constant and created by the constructor.
 */
package biz.landemex.configchecker.core.dsa.httpd;

import org.pf.osf.ObjectContainer;
import org.pf.util.NamedValue;
import org.pf.util.NamedValueList;

public class HttpdConf extends NamedValueList {
	protected static final String DEFAULT_CATEGORY = "";

	public HttpdConf() {
		// Add default section
		addNewCategory(DEFAULT_CATEGORY);
	}

	public ObjectContainer find(ObjectSpec query) {
		String categoryName = query.getCategoryName();
		ObjectContainer category;

		if (categoryName == null)
			category = getDefaultCategory();
		else
			category = findCategory(categoryName);

		// An unknown category name yields null rather than an empty container, so callers must
		// check for null.
		if (category == null)
			return null;
		else
			return category.find(query.getRule());
	}

	public void addCommand(HttpdConfCommand cmd) {
		addCommand(null, cmd);
	}

	public void addCommand(String categoryName, HttpdConfCommand cmd) {
		ObjectContainer category = findOrCreateCategory(categoryName);
		category.add(cmd);
	}

	protected void addNewCategory(String categoryName) {
		add(categoryName, new ObjectContainer());
	}

	protected ObjectContainer findOrCreateCategory(String categoryName) {
		if (categoryName == null) {
			categoryName = DEFAULT_CATEGORY;
		}

		ObjectContainer category = findCategory(categoryName);

		if (category == null) {
			addNewCategory(categoryName);
			category = findCategory(categoryName);
		}

		return category;
	}

	protected ObjectContainer findCategory(String categoryName) {
		NamedValue category = findNamedValue(categoryName);

		if (category == null) {
			return null;
		} else {
			return (ObjectContainer) category.getValue();
		}
	}

	protected ObjectContainer getDefaultCategory() {
		return findCategory(DEFAULT_CATEGORY);
	}
}
