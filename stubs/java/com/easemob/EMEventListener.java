// Stand-in for the Easemob chat SDK 2.x, a chat service that cannot be had here: told of chat
// events (new messages, conversation list changes).
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
