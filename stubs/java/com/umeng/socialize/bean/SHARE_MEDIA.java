// Stand-in for the umeng share SDK, a service that cannot be had here: the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
