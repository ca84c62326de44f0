/*
 * Holds one advert: the content and model ids it points to, plus its title and thumb; fields are
 * read only through getters.
 */
package com.meltanix.readle.entry;

public class AdvertEntry {
	private String contentid;
	private String modelid;
	private String title;
	private String thumb;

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

}
