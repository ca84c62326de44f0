/*
 * Plain data holder for one entry of the activity list. Each private field is paired with a
 * bean-style getter and setter, with no logic, validation or derived values. Times are held as
 * long, the end flag as boolean and everything else as String, so callers must parse
 * numeric-looking text such as title_size or comments themselves.
 */
package com.meltanix.readle.entry;

public class ActivityListEntry {
	private String contentid;
	private String modelid;
	private String title;
	private String thumb;
	private String description;
	private String comments;
	/**
	 * The long fields sorttime, published and endtime read 0 until set, so an unfilled entry shows
	 * 0 rather than a missing value.
	 */
	private long sorttime;
	/**
	 * Defaults to false, so an entry that was never filled in reads as not ended.
	 */
	private boolean isend;
	private String signed;
	private long published;
	private long endtime;
	/**
	 * Stored separately from thumb; neither is derived from the other.
	 */
	private String thumbpic;
	private String style;
	/**
	 * The title and description formatting fields are plain text and stay null until set.
	 */
	private String title_number;
	private String title_size;
	private String description_open;
	private String description_number;
	private String description_size;

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public String getModelid() {
		return modelid;
	}

	public void setModelid(String modelid) {
		this.modelid = modelid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public long getSorttime() {
		return sorttime;
	}

	public void setSorttime(long sorttime) {
		this.sorttime = sorttime;
	}

	public long getPublished() {
		return published;
	}

	public void setPublished(long published) {
		this.published = published;
	}

	public String getSigned() {
		return signed;
	}

	public void setSigned(String signed) {
		this.signed = signed;
	}

	/**
	 * Bean naming for a boolean called isend gives isIsend, so introspection still sees the
	 * property as isend.
	 */
	public boolean isIsend() {
		return isend;
	}

	public void setIsend(boolean isend) {
		this.isend = isend;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public String getThumbpic() {
		return thumbpic;
	}

	public void setThumbpic(String thumbpic) {
		this.thumbpic = thumbpic;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getTitle_number() {
		return title_number;
	}

	public void setTitle_number(String title_number) {
		this.title_number = title_number;
	}

	public String getTitle_size() {
		return title_size;
	}

	public void setTitle_size(String title_size) {
		this.title_size = title_size;
	}

	public String getDescription_open() {
		return description_open;
	}

	public void setDescription_open(String description_open) {
		this.description_open = description_open;
	}

	public String getDescription_number() {
		return description_number;
	}

	public void setDescription_number(String description_number) {
		this.description_number = description_number;
	}

	public String getDescription_size() {
		return description_size;
	}

	/**
	 * Like every setter here, stores the value exactly as given, null included.
	 */
	public void setDescription_size(String description_size) {
		this.description_size = description_size;
	}

}
