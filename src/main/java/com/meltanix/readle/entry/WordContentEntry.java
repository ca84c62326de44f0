/*
 * Read-only holder for one content item's title, thumbnail, description, body, share link, topic
 * id and comments. It has no setters or constructor, so every getter returns null until something
 * sets the private fields by reflection.
 */
package com.meltanix.readle.entry;

public class WordContentEntry {
	private String title;
	private String thumb;
	private String description;
	private String content;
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

	public String getContent() {
		return content;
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
