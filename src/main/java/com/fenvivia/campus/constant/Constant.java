/*
 * Holds fixed string keys for special list items, message attributes and a removed-account flag,
 * plus one integer drag distance.
 */
package com.fenvivia.campus.constant;

public class Constant {
    // extra user for group and chatroom
    public static final String GROUP_USERNAME = "item_groups";
    /**
     * These strings are matched exactly wherever they are compared, so changing a value changes
     * the key itself, not just a label.
     */
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String ACCOUNT_REMOVED = "account_removed";
    
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final String MESSAGE_ATTR_EXPRESSION_ID = "em_emotion";
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    /** 拖动距离 */
    public static final int DRAG_CIRCLE_VISITORS = 3000;
    
   
}
