// Stand-in for the Easemob chat SDK 2.x, a chat service that cannot be had here. Login succeeds
// locally, there are no conversations and no messages. The connection listeners are kept, and
// notifyDisconnected (the stand-in's own) plays the chat server's part of reporting a lost
// connection, such as EMError.CONNECTION_CONFLICT when the account logs in elsewhere.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();

	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/** No chat server: the login succeeds at once, on the caller's thread. */
	public void login(String userName, String password, EMCallBack callback) {
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public void logout(EMCallBack callback) {
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public void loadAllConversations() {
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		return new Hashtable<String, EMConversation>();
	}

	/** An empty conversation with that user. */
	public EMConversation getConversation(String userName) {
		return new EMConversation(userName);
	}

	public int getUnreadMsgsCount() {
		return 0;
	}

	public boolean updateCurrentUserNick(String nick) {
		return true;
	}

	public void activityResumed() {
	}

	/** No message ever arrives, so the listener is never called. */
	public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
	}

	public void unregisterEventListener(EMEventListener listener) {
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/**
	 * The stand-in's way to simulate the chat server: tells every connection listener that the
	 * connection was lost with the given error (e.g. EMError.CONNECTION_CONFLICT, USER_REMOVED).
	 */
	public void notifyDisconnected(int error) {
		for (EMConnectionListener listener : connectionListeners) {
			listener.onDisconnected(error);
		}
	}
}
