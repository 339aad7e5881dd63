/*
 * Blacklisted user record whose equality and hash depend only on id; being Serializable lets it be
 * carried in intents or bundles.
 */
package com.fenvivia.campus.data.bean;

import java.io.Serializable;

/**
 * 黑名单里的用户
 */
public class BlackUser implements Serializable {
    private int id;
    private String nickname;
    private String m_avatar;
    private String school;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getM_avatar() {
        return m_avatar;
    }

    public String getSchool() {
        return school;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Two entries with the same id but a different nickname or avatar count as equal, so
        // contains and remove on lists match by id alone.
        return id == ((BlackUser) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
