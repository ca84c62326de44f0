/*
 * Holds one comment with its id, author nickname, text and date, plus support and report counts.
 * All values are strings, and this class neither parses nor changes them.
 */
package com.meltanix.readle.entry;

public class CommentEntry {
	private String commentid;
	private String nickname;
	private String content;
	private String date;
	private String supports;
	private String reports;

	public String getCommentid() {
		return commentid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getSupports() {
		return supports;
	}

	public String getReports() {
		return reports;
	}

}
