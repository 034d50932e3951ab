package ece.xml;

import java.util.Vector;

/**
 * One element of a parsed XML reply: its tag, its text and its child elements.
 */
public class XML {

	String m_name;
	StringBuilder m_text = new StringBuilder();
	Vector<XML> m_children = new Vector<XML>();

	XML(String name) {
		m_name = name;
	}

	/**
	 * The first direct child with this tag, or null.
	 */
	public XML find1stByName(String name) {
		for (XML child : m_children) {
			// Exact, case-sensitive tag match; only direct children are searched.
			if (child.m_name.equals(name))
				return child;
		}
		return null;
	}

	/**
	 * All direct children with this tag, never null.
	 */
	public Vector<XML> findByName(String name) {
		Vector<XML> found = new Vector<XML>();
		for (XML child : m_children) {
			if (child.m_name.equals(name))
				found.add(child);
		}
		return found;
	}

	/**
	 * The element's own text, trimmed; "" when it has none.
	 */
	public String getText() {
		// The stored text keeps its whitespace; only the returned copy is trimmed.
		return m_text.toString().trim();
	}
}
