// Stand-in for the Easemob chat SDK 2.x, a chat service that cannot be had here: told when the
// connection to the chat server is made or lost (with an error code such as
// EMError.CONNECTION_CONFLICT).
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
