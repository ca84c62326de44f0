/*
 * Holds one vote: title, description, type, total, an ended flag and its options. It and its
 * Option class implement Serializable with a fixed serialVersionUID, so a filled vote can be
 * passed inside a Bundle or Intent. Option.selected is the only value with a setter;
 * VoteSelectListAdapter draws the marks from it, and VoteResultListAdapter reads name, percent and
 * votes.
 */
package com.meltanix.readle.entry;

import java.io.Serializable;
import java.util.List;

public class VoteContentEntry implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String description;
	private String type;
	private String total;
	/**
	 * isend is read through isIsend and is false when never filled.
	 */
	private boolean isend;
	/**
	 * Serializing the vote also serializes this list, which therefore needs a Serializable list
	 * class and Serializable Option objects.
	 */
	private List<Option> option;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getType() {
		return type;
	}

	public String getTotal() {
		return total;
	}

	public boolean isIsend() {
		return isend;
	}

	public List<Option> getOption() {
		return option;
	}

	/**
	 * Option must itself be Serializable, or serializing the enclosing vote throws
	 * NotSerializableException.
	 */
	public static class Option implements Serializable {
		private static final long serialVersionUID = 1L;
		private String optionid;
		private String name;
		private String votes;
		/**
		 * percent is an int that VoteResultListAdapter passes straight to a ProgressBar; votes
		 * stays a string shown as text.
		 */
		private int percent;
		/**
		 * The only mutable field: setSelected changes it, and the change shows once the select
		 * adapter is notified.
		 */
		private boolean selected;

		public String getOptionid() {
			return optionid;
		}

		public String getName() {
			return name;
		}

		public String getVotes() {
			return votes;
		}

		public int getPercent() {
			return percent;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
