/*
 * Read-only suggestion of someone the user may know, shown in the third page of the nearby tab
 * with avatar, nickname and school. Equality and hash use id only, so the same person returned on
 * two pages compares equal.
 */
package com.fenvivia.campus.data.bean;

import java.io.Serializable;

/**
 * 可能认识的人
 */
public class SomeOneMayKnow implements Serializable {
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
        return id == ((SomeOneMayKnow) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
