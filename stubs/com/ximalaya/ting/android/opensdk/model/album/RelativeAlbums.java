// Stand-in for the Ximalaya open SDK's albums related to a track (com.ximalaya.ting.android.opensdk.model.album.RelativeAlbums).

package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class RelativeAlbums {
    private int currentPage;
    private List<Album> relativeAlbumList;
    private int totalPage;
    private int totalCount;

    public List<Album> getRelativeAlbumList() {
        return relativeAlbumList;
    }

    public void setRelativeAlbumList(List<Album> relativeAlbumList) {
        this.relativeAlbumList = relativeAlbumList;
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
}
