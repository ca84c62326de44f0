/*
 * Stand-in for ShareSDK's platform class (cn.sharesdk.framework.Platform).
 * Here share() keeps the params it was given (getLastShareParams) and answers
 * onComplete at once; showUser() answers onComplete with the stand-in account's
 * profile; isValid() is false; removeAccount() and SSOSetting() do nothing.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

	public static final int SHARE_WEBPAGE = 4;

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final PlatformDb db;
	private PlatformActionListener listener;
	private ShareParams lastShareParams;

	protected Platform(String userId, String userName) {
		db = new PlatformDb(userId, userName);
	}

	public abstract String getName();

	/** The stand-in account's profile as showUser answers it: empty unless the platform signs in. */
	protected HashMap<String, Object> getProfile() {
		return new HashMap<String, Object>();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		lastShareParams = params;
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/** What the last share() was given, or null. */
	public ShareParams getLastShareParams() {
		return lastShareParams;
	}

	public boolean isValid() {
		return false;
	}

	public void removeAccount() {
	}

	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		if (listener != null) {
			listener.onComplete(this, ACTION_USER_INFOR, getProfile());
		}
	}

	public PlatformDb getDb() {
		return db;
	}

	public static class ShareParams {
		private String title;
		private String text;
		private String url;
		private String titleUrl;
		private String imageUrl;
		private int shareType;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getTitleUrl() {
			return titleUrl;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public int getShareType() {
			return shareType;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
