/*
 * Holds one news list item: content and model ids, title, thumb, description and a sorttime long
 * that reads as 0 if never filled.
 */
package com.meltanix.readle.entry;

public class NewsListEntry {
	private String contentid;
	private String modelid;
	private String title;
	private String thumb;
	private String description;
	private long sorttime;

	public String getContentid() {
		return contentid;
	}

	public String getModelid() {
		return modelid;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	public String getDescription() {
		return description;
	}

	public long getSorttime() {
		return sorttime;
	}

}
