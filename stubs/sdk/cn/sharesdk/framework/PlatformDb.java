/*
 * Stand-in for ShareSDK's stored-account record (cn.sharesdk.framework.PlatformDb).
 * Here it holds the id and name of the platform's one stand-in account.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	private final String userId;
	private final String userName;

	public PlatformDb(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
