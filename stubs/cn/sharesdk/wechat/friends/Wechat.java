/* Stand-in for ShareSDK's Wechat platform (outside code): its name for ShareSDK.getPlatform. */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {
	public static final String NAME = "Wechat";

	public static class ShareParams extends Platform.ShareParams {
	}
}
