package com.fenvivia.campus.data.bean;

import java.io.Serializable;

/**
 * 动态评论的基类
 */
public class CircleCommentBase implements Serializable {
}
