// Stand-in for the Easemob chat SDK 2.x, a chat service that cannot be had here: a chat message.
// No message ever arrives.
package com.easemob.chat;

public class EMMessage {
}
