/*
 * Holds one page record read from JSON by Jackson, with its nested child pages kept as a tree of
 * PageChildren. It exposes only getters and a reflective toString.
 */
package com.renbevia.slotes.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Keys in the JSON that have no matching property are skipped rather than failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Page{
	private String id;
	private String slug;
	private String parent;
	private String content;
	private String title;
	private String date;
	private String modified;
	private String type;
	private String status;
	private List<PageChildren> children;
	@JsonProperty("title_plain")
	private String titlePlain;
	private List<String> categories;
	private String url;
	@JsonProperty("start_date")
	private String startDate;
	@JsonProperty("end_date")
	private String endDate;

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

	public String getTitlePlain() {
		return titlePlain;
	}

	public String getDate() {
		return date;
	}

	public String getModified() {
		return modified;
	}

	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}

	public List<String> getCategories() {
		return categories;
	}

	public String getUrl() {
		return url;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public List<PageChildren> getChildren() {
		return children;
	}

	/**
	 * Walks the declared fields by reflection and writes each as a leading space then name:value,
	 * e.g. " id:5 slug:null". Null prints as "null", and children print through
	 * PageChildren.toString. A field that cannot be read is logged and left out. Field order
	 * follows getDeclaredFields, which Java does not guarantee.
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
