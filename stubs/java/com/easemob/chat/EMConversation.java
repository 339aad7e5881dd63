// Stand-in for the Easemob chat SDK 2.x, a chat service that cannot be had here: a conversation
// with one user. No message ever arrives, so it is always empty.
package com.easemob.chat;

public class EMConversation {
	private final String userName;

	public EMConversation(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public int getAllMsgCount() {
		return 0;
	}
}
