// Stand-in for the Ximalaya open SDK's track page (com.ximalaya.ting.android.opensdk.model.track.TrackList).

package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class TrackList {
    private List<Track> tracks;
    private int totalPage;
    private int totalCount;
    private int currentPage;
    private long albumId;
    private String albumTitle;

    public List<Track> getTracks() {
        return tracks;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }
}
