// Stand-in for the umeng share SDK, a service that cannot be had here: the picture of a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public UMImage(Context context, int resId) {
	}
}
