// Stand-in for the Ximalaya open SDK's track (com.ximalaya.ting.android.opensdk.model.track.Track).

package com.ximalaya.ting.android.opensdk.model.track;

public class Track extends com.ximalaya.ting.android.opensdk.model.PlayableModel {
    private long playCount;
    private long createdAt;
    private String trackTitle;
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    private String playUrl32;
    private int duration;
    private long albumId;
    private int orderNum;

    public String getTrackTitle() {
        return trackTitle;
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

    public String getPlayUrl32() {
        return playUrl32;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public long getPlayCount() {
        return playCount;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    /** Tracks of one id are one track, whichever page or list answered them. */
    @Override
    public boolean equals(Object other) {
        return other instanceof Track && ((Track) other).getDataId() == getDataId();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getDataId());
    }
}
