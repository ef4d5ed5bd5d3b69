// Stand-in for the Ximalaya open SDK's album (com.ximalaya.ting.android.opensdk.model.album.Album).

package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class Album {
    private long id;
    private String albumTitle;
    private String albumIntro;
    private String albumTags;
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    private Announcer announcer;
    private long playCount;
    private int includeTrackCount;
    private long updatedAt;
    private long categoryId;
    private List<String> metadataAttributes;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public String getAlbumTags() {
        return albumTags;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public Announcer getAnnouncer() {
        return announcer;
    }

    public long getPlayCount() {
        return playCount;
    }

    public int getIncludeTrackCount() {
        return includeTrackCount;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public List<String> getMetadataAttributes() {
        return metadataAttributes;
    }
}
