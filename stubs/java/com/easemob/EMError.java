// Stand-in for the Easemob chat SDK 2.x, a chat service that cannot be had here: the error codes
// a lost connection reports.
package com.easemob;

public class EMError {
	/** The account logged in on another device. */
	public static final int CONNECTION_CONFLICT = -1014;
	/** The account was removed from the server. */
	public static final int USER_REMOVED = -1023;
}
