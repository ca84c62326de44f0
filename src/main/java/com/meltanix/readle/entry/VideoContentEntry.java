/*
 * Holds one video's details: title, thumb, description, video address, share link, topic id and a
 * comments value. All are strings with getters only, so they keep whatever value they were filled
 * with.
 */
package com.meltanix.readle.entry;

public class VideoContentEntry {
	private String title;
	private String thumb;
	private String description;
	private String video;
	private String shareurl;
	private String topicid;
	private String comments;

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	public String getDescription() {
		return description;
	}

	public String getVideo() {
		return video;
	}

	public String getShareurl() {
		return shareurl;
	}

	public String getTopicid() {
		return topicid;
	}

	public String getComments() {
		return comments;
	}

}
