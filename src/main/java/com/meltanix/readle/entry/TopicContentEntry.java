/*
 * Holds a topic page: a title and image, then a list of Data sections. Each section has a catname
 * and its own list of Data2 items, and each item carries ids, title, thumb and sorttime. Callers
 * reach the items through getData twice, once for the sections and once for each section's items.
 */
package com.meltanix.readle.entry;

import java.util.List;

public class TopicContentEntry {
	private String title;
	private String image;
	/**
	 * Either list level may be null if it was never filled, so callers walking the nesting see
	 * null rather than an empty list.
	 */
	private List<Data> data;

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String catname;
		private List<Data2> data;

		public String getCatname() {
			return catname;
		}

		public List<Data2> getData() {
			return data;
		}

		public static class Data2 {
			private String contentid;
			private String modelid;
			private String title;
			private String thumb;
			/**
			 * sorttime is a long and reads as 0 when never filled.
			 */
			private long sorttime;

			public String getContentid() {
				return contentid;
			}

			public String getModelid() {
				return modelid;
			}

			public String getTitle() {
				return title;
			}

			public String getThumb() {
				return thumb;
			}

			public long getSorttime() {
				return sorttime;
			}
		}
	}
}
