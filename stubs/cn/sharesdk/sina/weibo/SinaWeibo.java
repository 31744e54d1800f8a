/* Stand-in for ShareSDK's SinaWeibo platform (outside code): its name for ShareSDK.getPlatform. */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
