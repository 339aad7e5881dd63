// Stand-in for the umeng share SDK, a service that cannot be had here: told which platform was
// picked on the share board. The stand-in shows no board, so it is never called.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
	void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
