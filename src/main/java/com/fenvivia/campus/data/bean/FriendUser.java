/*
 * Read-only friend entry. equals and hashCode use user_id only, so a contains or remove on a
 * friend list finds the same person even if the nickname differs between copies.
 */
package com.fenvivia.campus.data.bean;

import java.io.Serializable;

/**
 * 好友
 */
public class FriendUser implements Serializable {
    private int user_id;
    private String nickname;

    public int getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return user_id == ((FriendUser) o).user_id;
    }

    @Override
    public int hashCode() {
        return user_id;
    }
}
