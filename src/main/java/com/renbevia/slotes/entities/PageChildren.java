/*
 * Holds one child page node read from JSON with unknown keys ignored; a node may itself nest
 * further children.
 */
package com.renbevia.slotes.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.lang.reflect.Field;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PageChildren {
    
	private String id;
	private String slug;
	private String title;
	private String parent;
	private String content;
	/**
	 * Nesting has no depth limit, and toString recurses through this list, so its output grows
	 * with the whole subtree.
	 */
	private List<PageChildren> children;

	public String getId() {
		return id;
	}

	public String getSlug() {
		return slug;
	}

	public String getParent() {
		return parent;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public List<PageChildren> getChildren() {
		return children;
	}


	/**
	 * Uses the same reflective format as Page.toString: each field as " name:value", nulls as
	 * "null", and unreadable fields logged and skipped.
	 */
	@Override
	public String toString() {
		String result = "";

		final Field[] fields = this.getClass().getDeclaredFields();

		for (final Field field : fields) {
			field.setAccessible(true);
			final String key = field.getName();
			String value = "";
			try {
				final Object o = field.get(this);
				value = o != null ? o.toString() : "null";
				result += " " + key + ":" + value;
			} catch (IllegalArgumentException | IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
