/*
 * Holds a picture set as a list of Image entries, each pairing an image string with a note; the
 * list is null until filled.
 */
package com.meltanix.readle.entry;

import java.util.List;

public class PictureContentEntry {
	private List<Image> images;

	public List<Image> getImages() {
		return images;
	}

	public static class Image {
		private String image;
		private String note;

		public String getImage() {
			return image;
		}

		public String getNote() {
			return note;
		}
	}
}
