// Stand-in for the Easemob chat SDK 2.x, a chat service that cannot be had here: the outcome of a
// call such as login.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
