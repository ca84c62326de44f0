/*
 * Holds an image string and a sessionid, both read through getters only.
 */
package com.meltanix.readle.entry;

public class VoteCodeEntry {
	private String image;
	private String sessionid;

	public String getImage() {
		return image;
	}

	public String getSessionid() {
		return sessionid;
	}

}
