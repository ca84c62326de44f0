/*
 * Keeps the signed-in user's state in one shared object: a login flag plus profile, token, point
 * and balance strings. Instance creates the object on its first call and returns that same object
 * afterwards, so every screen reads and writes the same fields. The state lives only in memory and
 * starts empty again in each new process.
 */
package com.meltanix.readle.entry;

/**
 * 当前登录用户（内存单例）
 */
public class LoginEntry {
	/**
	 * Null until the first Instance call; there is no reset method, so the same object stays for
	 * the life of the process.
	 */
	private static LoginEntry instance;

	public static LoginEntry Instance() {
		if (instance == null) {
			instance = new LoginEntry();
		}
		return instance;
	}

	/**
	 * false until setLogin(true) is called.
	 */
	private boolean login;
	/**
	 * The strings start as "" rather than null, so getters return "" before anything is set,
	 * unless a setter later stores null.
	 */
	private String userid = "";
	private String username = "";
	private String email = "";
	private String avatar = "";
	private String userauth = "";
	private String userqq = "";
	private String useraddress = "";
	private String userphone = "";
	private String userbirthday = "";
	private String usersex = "";
	private String usertruename = "";
	private String access_token = "";
	private String point = "";
	private String balance = "";

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	/**
	 * userid, avatar, userqq, useraddress, userbirthday, usersex and usertruename have setters but
	 * no getters here, so this class offers no way to read them back.
	 */
	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUserauth() {
		return userauth;
	}

	public void setUserauth(String userauth) {
		this.userauth = userauth;
	}

	public void setUserqq(String userqq) {
		this.userqq = userqq;
	}

	public void setUseraddress(String useraddress) {
		this.useraddress = useraddress;
	}

	public String getUserphone() {
		return userphone;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	public void setUserbirthday(String userbirthday) {
		this.userbirthday = userbirthday;
	}

	public void setUsersex(String usersex) {
		this.usersex = usersex;
	}

	public void setUsertruename(String usertruename) {
		this.usertruename = usertruename;
	}

	public String getAccess_token() {
		return access_token;
	}

	/**
	 * The token is stored as given and read back through getAccess_token; the class does not check
	 * or expire it.
	 */
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getPoint() {
		return point;
	}

	/**
	 * point and balance are kept as strings, and no number parsing happens here.
	 */
	public void setPoint(String point) {
		this.point = point;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

}
