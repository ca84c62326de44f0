/*
 * Holds the details of one activity entry: texts, share link and four times. Only getters are
 * declared and nothing here assigns the fields, so the strings stay null and the longs 0 until
 * whatever builds the object fills them.
 */
package com.meltanix.readle.entry;

public class ActivityContentEntry {
	private String title;
	private String thumb;
	private String description;
	private String content;
	private String type;
	private String address;
	private String gender;
	private String signed;
	private String shareurl;
	/**
	 * signstart, signend, starttime and endtime are longs with no conversion in this class;
	 * unfilled ones read as 0.
	 */
	private long signstart;
	private long signend;
	private long starttime;
	private long endtime;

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

	public String getType() {
		return type;
	}

	public String getAddress() {
		return address;
	}

	public String getGender() {
		return gender;
	}

	public String getSigned() {
		return signed;
	}

	public String getShareurl() {
		return shareurl;
	}

	public long getSignstart() {
		return signstart;
	}

	public long getSignend() {
		return signend;
	}

	public long getStarttime() {
		return starttime;
	}

	public long getEndtime() {
		return endtime;
	}

}
