/*
 * Holds one live show's title, thumb, description and stream address, which is read through
 * getLiveUrl.
 */
package com.meltanix.readle.entry;

public class LiveshowContentEntry {
	private String title;
	private String thumb;
	private String description;
	private String liveurl;

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	public String getDescription() {
		return description;
	}

	public String getLiveUrl() {
		return liveurl;
	}

}
