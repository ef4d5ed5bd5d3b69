/*
 * Shows a student's photos as a date-grouped list. For known students, the list header also holds
 * a two-column grid of growth albums. The intent's eduunitid picks the mode: zero gives album type
 * 4 and a face-based photo query, and any other value gives type 1 plus the header grid. Each
 * resume or refresh resets page to 1. loadAlbumList then fetches the per-date groups and counts,
 * while a separate request fetches the photo contents, and both callbacks feed one
 * TimeAlbumAdapter through albumList. Load-more repeats the requests with a larger page, and grid
 * taps open a full-screen viewer over every loaded photo.
 */
package com.telvorix.educationinformation.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.GrowthPhotoAdapter;
import com.telvorix.educationinformation.adapter.sub.TimeAlbumAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.StudentGrowthPhotoBean;
import com.telvorix.educationinformation.bean.StudentGrowthPhotoData;
import com.telvorix.educationinformation.bean.TimeAblumAndroidData;
import com.telvorix.educationinformation.bean.TimeAblumContentBean;
import com.telvorix.educationinformation.bean.TimeAlbumBean;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.pullrefresh.XListView;
import com.telvorix.educationinformation.component.pullrefresh.adapter.EmptyStateAdapter;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class TimeAlbumActivity extends BaseBussActivity implements TimeAlbumAdapter.ItemClickListener, GrowthPhotoAdapter.OnGrowthPhotoClickListener, XListView.XListViewListener {

    private String studentName = "";
    private int faceId;
    private XListView albumListView;
    /**
     * Page value sent with both photo queries. onResume and onRefresh reset it to 1, onLoadMore
     * raises it, and showPhotoPage treats 1 as a fresh first page.
     */
    private int page = 1;

    /**
     * 1 for a known student and 4 when eduunitid is 0. It is sent as the type of the album-list
     * request, and type 4 also adds the teacher id as topicid.
     */
    private int albumType = 1;
    private int eduUnitId;

    /**
     * Sum of getNum over the current date groups, recomputed each time a group list is bound; it
     * is passed to the viewer as its total.
     */
    private int totalPhotoCount;
    /**
     * Null whenever the empty-state adapter is on screen, which tells showPhotoPage to build a
     * fresh adapter on the next non-empty first page.
     */
    private TimeAlbumAdapter albumAdapter;

    /**
     * Last date groups from the album-list response; stays null until a reply with data arrives.
     */
    private List<TimeAlbumBean> albumList;

    private RecyclerView headerRecyclerView;
    private View headerView;
    private GrowthPhotoAdapter growthPhotoAdapter;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_time_album);
        setShowTitleBar(true);
        setAutoInitToast(false);
        activity = this;
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    @Override
    public void findViews() {
        super.findViews();
        initToastViews();
        headerView = LayoutInflater.from(activity).inflate(R.layout.layout_time_album_head, null);
        headerRecyclerView = (RecyclerView) headerView.findViewById(R.id.layout_time_album_head_rv_list);
        // Vertical scrolling is turned off because the grid sits inside the list header, so the
        // outer XListView does all the scrolling.
        headerRecyclerView.setLayoutManager(new GridLayoutManager(activity,2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });


        albumListView = (XListView) findViewById(R.id.time_album_xlv_list);
    }

    @Override
    public void initData() {
        super.initData();
        albumListView.setXListViewListener(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            studentName = bundle.getString("studentName");

            // A missing eduunitid reads as 0 from getInt, which selects the unknown-student mode.
            // The header view is added only in the named mode, so the growth grid never shows for
            // unknown students.
            eduUnitId = bundle.getInt("eduunitid");
            if (eduUnitId == 0) {
                albumType = 4;

                titleText.setText("未知学生的时光相册");
            } else {
                albumType = 1;
                titleText.setText(studentName+"的时光相册");
                albumListView.addHeaderView(headerView);
            }

            // The same faceId value is sent as stuEduId in the album-list request, as studentId in
            // the growth and student photo requests, and as faceId in the face photo request.
            faceId = bundle.getInt("faceId");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page on every return to the screen, so a non-empty reply replaces
        // photos gathered by earlier load-more calls instead of keeping them.
        page = 1;
        loadAlbumList();
        // Unknown-student mode loads only face photos. Named mode also reloads the header's growth
        // albums, which onRefresh does not do.
        if(eduUnitId == 0) {
            loadFacePhotos();
        } else {

            loadGrowthPhotos();
            loadStudentPhotos();
        }
    }

    /**
     * Fetches the header grid for the signed-in teacher's school and this student. The reply only
     * ever installs a new grid adapter, so an empty or failed reply leaves the previous grid in
     * place.
     */
    public void loadGrowthPhotos() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("schoolId", teacherData.getSchoolid());
        params.put("studentId", faceId);
        retrofit.create(EducationApi.class).getGrowAlbumByStudent(params).enqueue(new GrowthPhotoCallback());
    }

    @Override
    public void onGrowthPhotoClick(View view, List<StudentGrowthPhotoBean> datas, int position) {
        // Opens the tapped growth album in a web view, appending its growUpAlbumId as the albumId
        // query parameter of a page under AppConfig.mobileBaseUrl.
        String growUpAlbumId = datas.get(position).getGrowUpAlbumId();
        String url =AppConfig.mobileBaseUrl+ "share/tyyjz/pages/album/preview?albumId="+growUpAlbumId;
        Intent intent = new Intent(activity, WebViewOneActivity.class);
        intent.putExtra("URL",url);
        startActivity(intent);

    }

    /**
     * The album-list and photo requests are enqueued independently, so either reply can arrive
     * first. bindAlbumList pushes groups into an adapter that already exists, and showPhotoPage
     * passes whatever albumList holds when it builds or updates one.
     */
    public void loadAlbumList() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("stuEduId", faceId);
        params.put("type", albumType);

        if(albumType == 4) {
            params.put("topicid", teacherData.getTeacherid());
        }

        retrofit.create(EducationApi.class).getGroupDateAlbum(params).enqueue(new AlbumListCallback());
    }

    /**
     * Replaces albumList and recomputes the total; e.g. groups with num 3 and 5 give
     * totalPhotoCount 8. When no adapter exists yet, the groups are only stored for showPhotoPage
     * to use.
     */
    private void bindAlbumList(List<TimeAlbumBean> list) {
        totalPhotoCount = 0;
        albumList =list;
        for (int i=0;i<albumList.size();i++){
            TimeAlbumBean albumBean = albumList.get(i);
            totalPhotoCount +=albumBean.getNum();
        }

        if(albumAdapter != null) {
            albumAdapter.setTimeAlbums(albumList);
            albumAdapter.notifyDataSetChanged();
        }
    }

    private class AlbumListCallback extends AppResponseCallback<TimeAlbumBean> {

        @Override
        public void handleResponse(Call<TimeAlbumBean> call, Response<TimeAlbumBean> response) {
            // Loading and refresh indicators are cleared before any check, so they stop even when
            // the reply is unusable.
            hideLoading();
            stopRefreshing();
            if (response == null || response.body() == null) {
                return;
            }
            TimeAlbumBean albumBean = response.body();
            if (albumBean == null) {
                return;
            }
            int retCode = albumBean.getRtnCode();
            // Only rtnCode 10000 with a non-empty list is bound; any other reply keeps the
            // previous groups and total.
            if (retCode == 10000) {
                if(albumBean.getRtnData() != null && albumBean.getRtnData().size() > 0) {
                    bindAlbumList(albumBean.getRtnData());
                }
            }
        }

        @Override
        public void handleFailure(Call<TimeAlbumBean> call, Throwable t) {
        }
    }

    /**
     * Face-based photo query for the unknown-student mode, 20 per page, scoped to the signed-in
     * teacher's id.
     */
    public void loadFacePhotos() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("faceId", faceId);
        params.put("page", page);
        params.put("limit", 20);
        params.put("type", 1);
        params.put("teacherid",teacherData.getTeacherid());
        retrofit.create(EducationApi.class).getCollectBeanList(params).enqueue(new AlbumResponseCallback());
    }

    /**
     * Photo query for the named mode, 20 per page; both photo queries share AlbumResponseCallback.
     */
    public void loadStudentPhotos() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("studentId", faceId);
        params.put("page", page);
        params.put("limit", 20);
        params.put("type", 1);
        retrofit.create(EducationApi.class).getUnknownCollectBeanList(params).enqueue(new AlbumResponseCallback());
    }

    private class AlbumResponseCallback extends AppResponseCallback<TimeAblumAndroidData> {

        @Override
        public void handleResponse(Call<TimeAblumAndroidData> call, Response<TimeAblumAndroidData> response) {
            hideLoading();
            stopRefreshing();
            if (response == null || response.body() == null) {
                return;
            }
            TimeAblumAndroidData albumData = response.body();
            Log.e("Yueds",new Gson().toJson(albumData));
            if (albumData == null) {
                return;
            }
            int retCode = albumData.getRtnCode();
            // 10000 hands the list to showPhotoPage. 10002 on page 1 swaps in the empty-state
            // adapter and drops albumAdapter, while on later pages it only shows a toast. Other
            // codes change nothing.
            if (retCode == 10000) {
                if (albumData.getRtnData() != null) {
                    showPhotoPage(albumData.getRtnData());
                }
            } else if (retCode == 10002) {
                if (page == 1) {
                    albumAdapter = null;
                    albumListView.setAdapter(EmptyStateAdapter.create(activity, 1));
                    albumListView.setPullLoadEnable(false);
                } else {
                    CommonUtils.showShortToast(activity, "没有更多图片啦...");
                }
            }
        }

        @Override
        public void handleFailure(Call<TimeAblumAndroidData> call, Throwable t) {
            hideLoading();
            stopRefreshing();
        }
    }

    /**
     * Merges one page of photo contents into the list. On page 1, a non-empty result replaces
     * everything (creating the adapter if needed) and an empty one shows the empty state; on later
     * pages, results are appended. Fewer than 20 items, the request limit, turns load-more off: 12
     * photos on page 1 disable it, while exactly 20 keep it on.
     */
    public void showPhotoPage(List<TimeAblumContentBean> photos) {
        if (page == 1) {
            if (photos != null && photos.size() > 0) {
                albumListView.setVisibility(View.VISIBLE);
                if (albumAdapter == null) {
                    albumAdapter = new TimeAlbumAdapter(activity, albumList, photos, R.layout.item_time_ablum_list);
                    albumListView.setAdapter(albumAdapter);
                } else {
                    albumAdapter.clear();
                    albumAdapter.clearContents();
                    albumAdapter.addContents(photos);
                    albumAdapter.setTimeAlbums(albumList);
                    albumAdapter.notifyDataSetChanged();
                }
                if (photos.size() < 20) {
                    albumListView.setPullLoadEnable(false);
                } else {
                    albumListView.setPullLoadEnable(true);
                }
                hideLoading();
            } else {
                // Empty first page: the adapter is cleared and dropped, so the next non-empty
                // first page builds a new one.
                if (albumAdapter != null)
                    albumAdapter.clear();
                albumAdapter = null;
                albumListView.setPullLoadEnable(false);
                albumListView.setAdapter(EmptyStateAdapter.create(activity, 1));
            }
        } else {
            if (photos != null && photos.size() > 0) {
                if (photos.size() >= 20)
                    albumListView.setPullLoadEnable(true);
                else {
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                    albumListView.setPullLoadEnable(false);
                }
                // Appending relies on the adapter built by an earlier non-empty first page.
                albumAdapter.addContents(photos);
                albumAdapter.setTimeAlbums(albumList);
                albumAdapter.notifyDataSetChanged();
            } else {
                CommonUtils.showShortToast(activity, "数据加载完毕");
                albumListView.setPullLoadEnable(false);
            }
            hideLoading();
        }
        // Re-attached on every call because the adapter may just have been replaced.
        if (albumAdapter != null)
            albumAdapter.setItemClickListener(this);
    }

    /**
     * Flattens every group's photo list into one list, stored under the show_big_img_timealbum key
     * for the viewer. It then turns the tapped (group index, position) pair into a flat index by
     * adding the sizes of all earlier groups. Example: groups of 3 and 5 photos, tap at index 1,
     * position 2: currentPage is 3, so the viewer opens at 5.
     */
    @Override
    public void onGridItemClick(int index, int position) {
        List<TimeAblumContentBean> albumBeanList = albumAdapter.getContents();
        List allCollectBean = new ArrayList<>();
        for (int i = 0; i < albumBeanList.size(); i++) {
            allCollectBean.addAll(albumBeanList.get(i).getCPvcollectBean());
        }
        CommonUtils.putList(activity, "show_big_img_timealbum", allCollectBean);

        int currentPage = 0;
        for (int i = 0; i < index; i++) {
            currentPage = currentPage + albumBeanList.get(i).getCPvcollectBean().size();
        }

        Intent intent = new Intent(activity, ShowTimeAlbumBigImgActivity.class);
        intent.putExtra("page", currentPage+position);
        // The total comes from the album-list counts, not from the flattened list, so it can
        // differ from the number of photos actually loaded.
        intent.putExtra("totalPage",totalPhotoCount);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadAlbumList();
        if(eduUnitId == 0) {
            loadFacePhotos();
        } else {
            loadStudentPhotos();
        }
    }

    @Override
    public void onLoadMore() {
        // Raises page by 20, the same amount as the request limit, and re-fetches the album groups
        // along with the next photo request; the growth grid is not reloaded.
        page += 20;
        loadAlbumList();
        if(eduUnitId == 0) {
            loadFacePhotos();
        } else {
            loadStudentPhotos();
        }
    }

    /**
     * Ends both pull gestures, stamps the refresh time and resets the list's pull state. Both the
     * album-list reply handler and the photo reply handlers call it.
     */
    public void stopRefreshing() {
        albumListView.stopRefresh();
        albumListView.stopLoadMore();
        albumListView.setRefreshTime(DateUtils2.getCurrentDateChinese());
        albumListView.resetState();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // The list stays hidden while loading and reappears through hideLoading, which the album
        // and photo reply handlers call first.
        albumListView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        albumListView.setVisibility(View.VISIBLE);
    }

    private class GrowthPhotoCallback extends AppResponseCallback<StudentGrowthPhotoData> {

        @Override
        public void handleResponse(Call<StudentGrowthPhotoData> call, Response<StudentGrowthPhotoData> response) {
            // Touches no loading or refresh state; only a 10000 reply with at least one album
            // installs a new grid adapter.
            if (response == null || response.body() == null) {
                return;
            }
            StudentGrowthPhotoData growthPhotoData = response.body();
            if (growthPhotoData == null) {
                return;
            }
            int retCode = growthPhotoData.getRtnCode();
            if (retCode == 10000) {
                List<StudentGrowthPhotoBean> growPhotos = growthPhotoData.getRtnData();
                if(growPhotos == null || growPhotos.size() <= 0) {
                    return;
                }
                growthPhotoAdapter = new GrowthPhotoAdapter(activity, growPhotos);
                headerRecyclerView.setAdapter(growthPhotoAdapter);

                growthPhotoAdapter.setOnGrowthPhotoClickListener(TimeAlbumActivity.this);
            }
        }

        @Override
        public void handleFailure(Call<StudentGrowthPhotoData> call, Throwable t) {

        }
    }

}
