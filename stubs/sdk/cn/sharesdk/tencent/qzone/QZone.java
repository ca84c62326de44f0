/*
 * Stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone.QZone).
 * The app only reads its name, to tell which platform a share came back from.
 */
package cn.sharesdk.tencent.qzone;

public class QZone {

	public static final String NAME = "QZone";
}
