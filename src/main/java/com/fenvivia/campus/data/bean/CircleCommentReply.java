package com.fenvivia.campus.data.bean;

import java.io.Serializable;

/**
 * 动态评论下的一条回复
 */
public class CircleCommentReply implements Serializable {
}
