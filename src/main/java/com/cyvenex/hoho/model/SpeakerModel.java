/*
 * Holds one lecture speaker's ids, name and avatar as a serializable bean, whose equality and hash
 * rest on figureId alone.
 */
package com.cyvenex.hoho.model;

import java.io.Serializable;

/**
 * A speaker of a lecture: figure, user, name and avatar. Two speakers are the same figure.
 */
public class SpeakerModel implements Serializable {

    private String figureId;
    private String userId;
    private String name;
    private String avatarUrl;

    public String getFigureId() { return figureId; }
    public void setFigureId(String figureId) { this.figureId = figureId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAvatarUrl() { return avatarUrl; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }

    /**
     * Only figureId is compared: two speakers with figure "f1" are equal even if their names or
     * avatars differ, and two with a null figureId are equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SpeakerModel)) return false;
        String other = ((SpeakerModel) o).figureId;
        return figureId == null ? other == null : figureId.equals(other);
    }

    /**
     * Matches equals: it is built from figureId only and is 0 when that is null, so equal speakers
     * always get the same hash.
     */
    @Override
    public int hashCode() {
        return figureId == null ? 0 : figureId.hashCode();
    }
}
