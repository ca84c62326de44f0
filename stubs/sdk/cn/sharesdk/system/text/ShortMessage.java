/*
 * Stand-in for ShareSDK's text-message platform (cn.sharesdk.system.text.ShortMessage).
 * The app only reads its name, to tell which platform a share came back from.
 */
package cn.sharesdk.system.text;

public class ShortMessage {

	public static final String NAME = "ShortMessage";
}
