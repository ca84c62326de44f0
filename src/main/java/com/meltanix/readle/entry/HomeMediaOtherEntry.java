/*
 * Holds one media space entry: its spaceid, name, author, photo and description, and a created
 * value. Only getters are declared, so the fields keep whatever value they were filled with.
 */
package com.meltanix.readle.entry;

public class HomeMediaOtherEntry {
	private String spaceid;
	private String name;
	private String author;
	private String photo;
	private String description;
	/**
	 * created is a long that reads as 0 if it was never filled.
	 */
	private long created;

	public String getSpaceid() {
		return spaceid;
	}

	public String getName() {
		return name;
	}

	public String getAuthor() {
		return author;
	}

	public String getPhoto() {
		return photo;
	}

	public String getDescription() {
		return description;
	}

	public long getCreated() {
		return created;
	}

}
