/*
 * Holds a live show list item: its content id, title and thumb.
 */
package com.meltanix.readle.entry;

public class LiveshowListEntry {
	private String contentid;
	private String title;
	private String thumb;

	public String getContentid() {
		return contentid;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

}
