/*
 * Shows one audio album with a header, a blurred cover background, a paged track list, a
 * play/pause control and a collect toggle. initData, or onNewIntent when the instance is reused,
 * reads the album id and title from the intent and registers player listeners. It then starts four
 * independent asynchronous requests: album details and tracks through the player SDK's
 * CommonRequest, collect status through the Retrofit EducationApi, and a browse record. Their
 * callbacks fill fields and views in whatever order they finish, and each track page copies
 * whatever cover URLs showAlbum has stored at that moment. Tapping a track or play-all opens
 * PlayProgramActivity with request code 1000, and its return triggers a fresh collect-status
 * check.
 */
package com.telvorix.educationinformation.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.PlayListAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AlbumBrowseRecord;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.PlayRecordBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.MyRectangleView;
import com.telvorix.educationinformation.component.pullrefresh.XListView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.ImageBlur;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.NetworkType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class AlbumPageActivity extends BaseBussActivity implements XListView.XListViewListener {
    private ImageView backView;
    private TextView titleView;
    private ImageView bgView;
    private MyRectangleView coverView;
    private TextView describeView;
    private TextView anchorView;
    private TextView playCountView;
    private LinearLayout collectLayout;
    private LinearLayout collectedLayout;
    private LinearLayout playStateLayout;
    private ImageView playStateImage;
    private TextView playStateText;
    private TextView audioNumView;
    private XListView playListView;
    private PlayListAdapter playListAdapter;
    /**
     * Backing list handed to the adapter. showTracks appends to it, onRefresh clears it in place,
     * and initData/onNewIntent replace it with a new list.
     */
    private List<Track> tracks;
    private String albumId = "";
    private String title = "";
    /**
     * Album id read from the stored PlayRecordBean in initPlayer; compared with albumId to pick
     * between toggle mode and play-all mode.
     */
    private String lastPlayedAlbumId = "";
    /**
     * One-based number of the page most recently requested; onLoadMore increments it before
     * loading, and a failed load steps it back.
     */
    private int pageIndex = 1;
    /**
     * Tracks requested per page; totalPage and totalCount are overwritten from each successful
     * track response.
     */
    private int pageSize = 100;
    private int totalPage = 0;
    private int totalCount = 0;
    private String coverSmallUrl = "";
    private String coverMiddleUrl = "";
    private String coverLargeUrl = "";
    private String albumTitle = "";
    private String playCountText = "";
    /**
     * True while this album is not the last played one; the play button then opens the first track
     * instead of pausing or resuming the player.
     */
    private boolean playAll = false;
    /**
     * Accumulated result: the first page's TrackList object is kept and later pages' tracks are
     * appended to its list; null means nothing has loaded since the last reset.
     */
    private TrackList trackList = null;
    private XmPlayerManager player;
    /**
     * Collect state kept in step with the two collect layouts and returned to the caller in
     * onBackPressed.
     */
    private boolean isCollected = false;
    /**
     * Registered in initPlayer and removed in onDestroy; keeps the play button icon and label in
     * step with the shared player.
     */
    private IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            // The adapter was constructed with the player, so its rows are redrawn when the
            // current sound changes.
            if (playListAdapter != null) {
                playListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onSoundPlayComplete() {}

        @Override
        public void onSoundPrepared() {}

        @Override
        public void onPlayStop() {
            // Stop and pause show the same play icon and label, so the next tap on the button
            // resumes.
            playStateImage.setImageResource(R.drawable.parenting_list_play);
            playStateText.setText("继续播放");
        }

        @Override
        public void onPlayStart() {
            playStateImage.setImageResource(R.drawable.parenting_list_timeout);
            playStateText.setText("暂停播放");
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {

        }

        @Override
        public void onPlayPause() {
            playStateImage.setImageResource(R.drawable.parenting_list_play);
            playStateText.setText("继续播放");
        }

        @Override
        public boolean onError(XmPlayerException e) {
            // Only a lost connection produces a toast; other errors stay silent, and false is
            // returned to the SDK in every case.
            if (!NetworkType.isConnectTONetWork(activity)) {
                Toast.makeText(activity, "没有网络导致停止播放", Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        @Override
        public void onBufferingStop() {

        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onBufferProgress(int position) {

        }
    };
    /**
     * Every callback is empty; the listener is registered and removed together with
     * playerStatusListener.
     */
    private IXmAdsStatusListener adsStatusListener = new IXmAdsStatusListener() {

        @Override
        public void onStartPlayAds(Advertis advertis, int position) {

        }

        @Override
        public void onStartGetAdsInfo() {

        }

        @Override
        public void onGetAdsInfo(AdvertisList advertisList) {

        }

        @Override
        public void onError(int what, int extra) {

        }

        @Override
        public void onCompletePlayAds() {

        }

        @Override
        public void onAdsStopBuffering() {

        }

        @Override
        public void onAdsStartBuffering() {

        }
    };
    /**
     * Rebuilt on each recordBrowse call, so each request carries exactly one record.
     */
    private List<AlbumBrowseRecord> browseRecords;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_album_page);
        // activity is the reference used by the listeners, requests and cover task throughout this
        // class.
        activity = this;
        setShowTitleBar(false);
        setAutoInitToast(false);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectAlbum();
            }
        });
        collectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCollect();
            }
        });
        playStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play-all mode: open the first loaded track in PlayProgramActivity rather than
                // touching the player directly.
                if (playAll) {
                    if (playListAdapter != null) {
                        List<Track> tracks = playListAdapter.getItems();
                        if (tracks != null && tracks.size() > 0) {
                            // playAll is cleared only when at least one track is loaded; with an
                            // empty list nothing opens and the next tap tries again.
                            playAll = false;
                            Track track = tracks.get(0);
                            String trackId = track.getDataId() + "";
                            String trackName = track.getTrackTitle();
                            String coverUrlSmall = track.getCoverUrlSmall();
                            String coverUrlMiddle = track.getCoverUrlMiddle();
                            Intent intent = new Intent(activity, PlayProgramActivity.class);
                            intent.putExtra("isFromOut", false);
                            intent.putExtra("albumId", albumId);
                            intent.putExtra("track_id", trackId);
                            intent.putExtra("albumTitle", albumTitle);
                            intent.putExtra("trackTitle", trackName);
                            intent.putExtra("coverUrlSmall", coverUrlSmall);
                            intent.putExtra("coverUrlMiddle", coverUrlMiddle);
                            // Position 0 is the index of the first track in the adapter's list,
                            // matching tracks.get(0) above.
                            intent.putExtra("position", 0);
                            startActivityForResult(intent, 1000);
                        }
                    }
                    return;
                }
                // Toggle mode: the label and icon are set right away, and the status listener
                // later sets the same values when the player reports the change.
                if (player.isPlaying()) {
                    player.pause();
                    playStateImage.setImageResource(R.drawable.parenting_list_play);
                    playStateText.setText("继续播放");
                } else {
                    player.play();
                    playStateImage.setImageResource(R.drawable.parenting_list_timeout);
                    playStateText.setText("暂停播放");
                }
            }
        });
    }

    @Override
    public void findViews() {
        super.findViews();
        backView = (ImageView) findViewById(R.id.album_page_iv_back);
        titleView = (TextView) findViewById(R.id.common_title_tvTitle_center);
        bgView = (ImageView) findViewById(R.id.album_page_iv_bg);
        coverView = (MyRectangleView) findViewById(R.id.album_page_mrv_img);
        describeView = (TextView) findViewById(R.id.album_page_tv_describe);
        anchorView = (TextView) findViewById(R.id.album_page_tv_anchor);
        playCountView = (TextView) findViewById(R.id.album_page_tv_playCount);
        collectLayout = (LinearLayout) findViewById(R.id.album_page_ll_goCollect);
        collectedLayout = (LinearLayout) findViewById(R.id.album_page_ll_Collected);
        playStateLayout = (LinearLayout) findViewById(R.id.album_page_ll_playState);
        playStateImage = (ImageView) findViewById(R.id.album_page_iv_playState);
        playStateText = (TextView) findViewById(R.id.album_page_tv_playState);
        audioNumView = (TextView) findViewById(R.id.album_page_tv_audioNum);
        playListView = (XListView) findViewById(R.id.album_page_xlv_play_list);
        // This activity receives the list's pull-to-refresh (onRefresh) and load-more (onLoadMore)
        // events.
        playListView.setXListViewListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        isCollected = false;
        // albumId must arrive as an intent extra; initPlayer calls equals on it and recordBrowse
        // parses it as an integer.
        title = getIntent().getStringExtra("title");
        titleView.setText(title);
        albumId = getIntent().getStringExtra("albumId");
        // The player is set up before loading because initPlayer decides playAll and the button
        // state from albumId.
        initPlayer();
        tracks = new ArrayList<Track>();
        loadAlbumInfo();
        loadCollectStatus();
        loadTracks();
        recordBrowse();
    }

    /**
     * Reused instance shown for another album: paging, accumulated tracks and adapter are reset so
     * the new album starts from page 1.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isCollected = false;
        title = intent.getStringExtra("title");
        titleView.setText(title);
        albumId = intent.getStringExtra("albumId");
        initPlayer();
        tracks = new ArrayList<Track>();
        trackList = null;
        pageIndex = 1;
        // Nulling the adapter makes showTracks build a new one bound to the new tracks list; the
        // old adapter still references the previous list.
        playListAdapter = null;
        loadAlbumInfo();
        loadCollectStatus();
        loadTracks();
        recordBrowse();
    }

    private void recordBrowse() {
        browseRecords = new ArrayList<AlbumBrowseRecord>();
        AlbumBrowseRecord browseRecord = new AlbumBrowseRecord();
        // Integer.parseInt throws NumberFormatException if albumId is not a decimal integer.
        browseRecord.setAlbum_id(Integer.parseInt(albumId));
        browseRecord.setBrowsed_at(System.currentTimeMillis());
        browseRecords.add(browseRecord);
        Gson gson = new Gson();
        // Gson serializes the one-element list as a JSON array, which is sent as the
        // browse_records parameter.
        String records = gson.toJson(browseRecords);
        Map<String, String> params = new HashMap<String, String>();
        params.put("browse_records", records);
        // The response is handed to an empty handler and errors are ignored, so this request never
        // changes the screen.
        CommonRequest.albumBrowseRecords(params, new IDataCallBack() {
            @Override
            public void onSuccess(@Nullable Object o) {
                handleRecords((PostResponse) o);
            }

            @Override
            public void onError(int i, String s) {}

            public void handleRecords(@Nullable PostResponse postResponse) {

            }
        });
    }

    private void initPlayer() {
        player = XmPlayerManager.getInstance(activity);
        // Removing before adding keeps each listener registered once when initPlayer runs again
        // from onNewIntent.
        player.removePlayerStatusListener(playerStatusListener);
        player.removeAdsStatusListener(adsStatusListener);
        player.addPlayerStatusListener(playerStatusListener);
        player.addAdsStatusListener(adsStatusListener);
        player.addOnConnectedListerner(new XmPlayerManager.IConnectListener() {
            @Override
            public void onConnected() {
                // One-shot: the listener removes itself, so list play mode is applied once per
                // connection.
                player.removeOnConnectedListerner(this);
                player.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST);
            }
        });
        // When no record is stored, lastPlayedAlbumId keeps its previous value, initially the
        // empty string.
        PlayRecordBean bean = CommonUtils.getObject(activity, PlayRecordBean.class);
        if (bean != null) {
            lastPlayedAlbumId = bean.getAlbumId();
        }
        // Same album as the last record: show the player's current state. Any other album: show
        // the play-all label and set playAll.
        if (albumId.equals(lastPlayedAlbumId)) {
            playAll = false;
            if (player.isPlaying()) {
                playStateImage.setImageResource(R.drawable.parenting_list_timeout);
                playStateText.setText("暂停播放");
            } else {
                playStateImage.setImageResource(R.drawable.parenting_list_play);
                playStateText.setText("继续播放");
            }
        } else {
            playAll = true;
            playStateImage.setImageResource(R.drawable.parenting_list_play);
            playStateText.setText("播放全部");
        }
    }

    private void loadAlbumInfo() {
        // Each request here sets the status bar color before it starts, and both its success and
        // error paths call setStatusBarTransparent.
        setStatusBarColor(activity);
        Map<String, String> params = new HashMap<String, String>();
        params.put("ids", albumId);
        CommonRequest.getBatch(params, new IDataCallBack() {
            @Override
            public void onSuccess(@Nullable Object o) {
                handleAlbums((BatchAlbumList) o);
            }

            @Override
            public void onError(int i, String s) {
                setStatusBarTransparent(activity);
            }

            public void handleAlbums(@Nullable BatchAlbumList batchAlbumList) {
                setStatusBarTransparent(activity);
                if (batchAlbumList != null) {
                    List<Album> albums = batchAlbumList.getAlbums();
                    // Only the first album of the batch is shown; an empty or null list leaves the
                    // header as it was.
                    if (albums != null && albums.size() > 0) {
                        Album album = albums.get(0);
                        showAlbum(album);
                    }
                }
            }
        });
    }

    private void showAlbum(Album album) {
        albumTitle = album.getAlbumTitle();
        titleView.setText(albumTitle);
        coverSmallUrl = album.getCoverUrlSmall();
        coverMiddleUrl = album.getCoverUrlMiddle();
        GlideImageLoader.loadCenterCropImage(getApplicationContext(), coverView, coverMiddleUrl,
                R.drawable.circle_default_img, R.drawable.circle_default_img);
        coverLargeUrl = album.getCoverUrlLarge();
        // The large cover is downloaded and blurred off the main thread for the background, while
        // the middle cover goes straight into coverView.
        CoverLoadTask coverLoadTask = new CoverLoadTask(coverLargeUrl);
        // a String[] is passed so that doInBackground can cast its parameters to String[]
        coverLoadTask.execute(new String[0]);

        String describe = album.getAlbumIntro();
        String describeString = describe;
        // An intro longer than 40 characters is cut: a 55-character intro shows its first 40
        // characters plus "..."; a null intro is passed to setText unchanged.
        if (describe != null && describe.length() > 40) {
            describeString = describe.substring(0, 40) + "...";
        }
        describeView.setText(describeString);
        Announcer announcer = album.getAnnouncer();
        String anchorName = "";
        if (announcer != null) {
            anchorName = announcer.getNickname();
        }
        anchorView.setText("主播:" + anchorName);
        long playCount = album.getPlayCount();
        // Counts from 10,000 up are scaled to one decimal, rounded half-up: 123456 becomes 12.3
        // with the 万 suffix, 250000000 becomes 2.5 with the 亿 suffix, and 9876 stays as is.
        if (playCount >= 10000 && playCount < 100000000) {
            double playCountDouble = playCount / 10000.0;
            playCountText = BigDecimal.valueOf(playCountDouble).setScale(1, RoundingMode.HALF_UP).doubleValue() + "万";
        } else if (playCount >= 100000000) {
            double playCountDouble = playCount / 1E08;
            playCountText = BigDecimal.valueOf(playCountDouble).setScale(1, RoundingMode.HALF_UP).doubleValue() + "亿";
        } else {
            playCountText = playCount + "";
        }
        playCountView.setText(playCountText);
    }

    public void loadTracks() {
        setStatusBarColor(activity);
        Map<String, String> params = new HashMap<String, String>();
        params.put("album_id", albumId);
        // Paging parameters: page is the one-based pageIndex and count is pageSize, so page 2 asks
        // for tracks 101 to 200.
        params.put("page", pageIndex + "");
        params.put("count", pageSize + "");
        CommonRequest.getTracks(params, new IDataCallBack() {
            @Override
            public void onSuccess(@Nullable Object o) {
                handleTracks((TrackList) o);
            }

            @Override
            public void onError(int i, String s) {
                // Undoes onLoadMore's increment so the next load-more retries the same page; page
                // 1 is never decremented.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                stopRefresh();
                setStatusBarTransparent(activity);
            }

            public void handleTracks(@Nullable TrackList trackList) {
                setStatusBarTransparent(activity);
                // The list's refresh and load-more indicators are reset on every response,
                // including a null one.
                stopRefresh();
                if (trackList != null) {
                    totalPage = trackList.getTotalPage();
                    totalCount = trackList.getTotalCount();
                    // With totalPage 3, loading pages 1 and 2 leaves load-more enabled; page 3
                    // disables it and shows the toast. A single-page album shows the toast on its
                    // first load.
                    if (pageIndex < totalPage) {
                        playListView.setPullLoadEnable(true);
                    } else {
                        playListView.setPullLoadEnable(false);
                        CommonUtils.showShortToast(activity, "数据加载完毕");
                    }
                    List<Track> tracks = trackList.getTracks();
                    if (tracks != null && tracks.size() > 0) {
                        for (int i = 0; i < tracks.size(); i++) {
                            Track track = tracks.get(i);
                            // Every track's cover URLs are replaced with the album's, whatever the
                            // track carried.
                            track.setCoverUrlSmall(coverSmallUrl);
                            track.setCoverUrlMiddle(coverMiddleUrl);
                            track.setCoverUrlLarge(coverLargeUrl);
                        }
                        // The handler's parameter shadows the field, so the field is reached
                        // through AlbumPageActivity.this.
                        if (AlbumPageActivity.this.trackList == null) {
                            AlbumPageActivity.this.trackList = trackList;
                        } else {
                            AlbumPageActivity.this.trackList.getTracks().addAll(tracks);
                        }
                        // The accumulated list, not just this page, is stored through
                        // CommonUtils.putObject.
                        CommonUtils.putObject(activity, AlbumPageActivity.this.trackList);
                        showTracks(tracks);
                    } else {
                        // A page with no tracks adds nothing; the attached adapter only redraws
                        // the current list.
                        if (playListAdapter != null) playListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void showTracks(List<Track> trackList) {
        // Shows the album-wide totalCount from the latest response, not the number of tracks
        // loaded so far.
        audioNumView.setText("共" + totalCount + "集");
        // Appends to the same list the adapter holds, so existing adapters see new rows after
        // notifyDataSetChanged.
        tracks.addAll(trackList);
        if (playListAdapter == null) {
            // The adapter is created once per album, on the first non-empty page, and keeps a
            // reference to tracks.
            playListAdapter = new PlayListAdapter(activity, tracks, R.layout.item_play_list, player, totalCount);
            playListView.setAdapter(playListAdapter);
            playListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    playAll = false;
                    if (playListAdapter != null) {
                        List<Track> tracks = playListAdapter.getItems();
                        if (tracks != null && tracks.size() > 0) {
                            // The clicked position is shifted down by one: list position 1 opens
                            // tracks.get(0) and passes position 0 to the player screen.
                            Track track = tracks.get(position - 1);
                            String trackId = track.getDataId() + "";
                            String trackName = track.getTrackTitle();
                            String coverUrlSmall = track.getCoverUrlSmall();
                            String coverUrlMiddle = track.getCoverUrlMiddle();
                            Intent intent = new Intent(activity, PlayProgramActivity.class);
                            intent.putExtra("isFromOut", false);
                            intent.putExtra("albumId", albumId);
                            intent.putExtra("track_id", trackId);
                            intent.putExtra("albumTitle", albumTitle);
                            intent.putExtra("trackTitle", trackName);
                            intent.putExtra("coverUrlSmall", coverUrlSmall);
                            intent.putExtra("coverUrlMiddle", coverUrlMiddle);
                            intent.putExtra("position", position - 1);
                            startActivityForResult(intent, 1000);
                        }
                    }
                }
            });
        } else {
            playListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Full reload: page 1, no accumulated TrackList, and the shared list cleared in place so
        // the adapter shows it empty until data returns.
        pageIndex = 1;
        trackList = null;
        if (tracks.size() > 0) {
            tracks.clear();
        }
        if (playListAdapter != null) {
            playListAdapter.notifyDataSetChanged();
        }
        loadTracks();
    }

    @Override
    public void onLoadMore() {
        // Ignored once the last known page is loaded; pageIndex only grows here, before the
        // request.
        if (pageIndex < totalPage) {
            pageIndex++;
            loadTracks();
        }
    }

    public void loadCollectStatus() {
        setStatusBarColor(activity);
        Map<String, Object> params = new HashMap<String, Object>();
        // teacherData and retrofit are used here but set outside this class; the response is
        // handled by LoadCollectStatusCallback.
        params.put("userId", teacherData.getUsersid());
        params.put("albumIds", albumId);
        retrofit.create(EducationApi.class).getMyCollectAlbums(params).enqueue(new LoadCollectStatusCallback());
    }

    private void collectAlbum() {
        setStatusBarColor(activity);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", teacherData.getUsersid());
        params.put("albumId", albumId);
        params.put("title", title);
        params.put("cover", coverMiddleUrl);
        // CollectCallback updates isCollected and swaps the collect layouts according to the
        // result.
        retrofit.create(EducationApi.class).collectAlbum(params).enqueue(new CollectCallback());
    }

    private void cancelCollect() {
        setStatusBarColor(activity);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", teacherData.getUsersid());
        params.put("albumId", albumId);
        // CancelCollectCallback restores the collect button only when the server reports success.
        retrofit.create(EducationApi.class).uncollectAlbum(params).enqueue(new CancelCollectCallback());
    }

    public void stopRefresh() {
        // Ends both pull animations, stamps the refresh time with the current date, and resets the
        // list's pull state.
        playListView.stopRefresh();
        playListView.stopLoadMore();
        playListView.setRefreshTime(DateUtils2.getCurrentDateChinese());
        playListView.resetState();
    }

    /**
     * Raw AsyncTask: decodes the large cover in the background, blurs it, and then sets it as
     * bgView's image on the main thread.
     */
    private class CoverLoadTask extends AsyncTask {
        private String coverUrl = "";
        private Bitmap coverBitmap;

        public CoverLoadTask(String url) {
            coverUrl = url;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The URL passed to the constructor is used; the execute arguments are cast but not
            // read by decodeCover.
            return decodeCover((String[]) params);
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Object bitmap) {
            showCover((Bitmap) bitmap);
        }

        protected Bitmap decodeCover(String... urls) {
            // "".endsWith(coverUrl) is true only for an empty coverUrl, so the download runs only
            // when a URL is set.
            if (!"".endsWith(coverUrl)) {
                coverBitmap = CommonUtils.downloadBitmap(coverUrl);
                if (coverBitmap == null) {
                    // A failed download and an empty URL both fall back to the bundled default
                    // image, so blur always gets a bitmap.
                    coverBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.circle_default_img);
                }
            } else {
                coverBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.circle_default_img);
            }
            // The result of ImageBlur.blur with strength argument 60 is what onPostExecute
            // receives.
            Bitmap result = ImageBlur.blur(activity, coverBitmap, 60);
            return result;
        }

        @SuppressLint("NewApi")
        protected void showCover(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            bgView.setImageBitmap(bitmap);
        }
    }

    private class LoadCollectStatusCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            setStatusBarTransparent(activity);
            if (response == null || response.body() == null) {
                return;
            }

            AppData data = response.body();
            if (data == null) {
                return;
            }

            // Code 10000 with a non-empty rtnData means collected. Code 10000 with an empty list
            // changes nothing, and any other code shows the collect button.
            if (data.getRtnCode() == 10000) {//已收藏
                if (data.getRtnData() != null && data.getRtnData().size() > 0) {
                    isCollected = true;
                    collectLayout.setVisibility(View.GONE);
                    collectedLayout.setVisibility(View.VISIBLE);
                }
            } else {
                isCollected = false;
                collectLayout.setVisibility(View.VISIBLE);
                collectedLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            // A failed status request is treated as not collected, so the collect button stays
            // available.
            setStatusBarTransparent(activity);
            isCollected = false;
            collectLayout.setVisibility(View.VISIBLE);
            collectedLayout.setVisibility(View.GONE);
        }
    }

    private class CollectCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            setStatusBarTransparent(activity);
            if (response == null || response.body() == null) {
                return;
            }

            AppData data = response.body();
            if (data == null) {
                return;
            }

            // Only success swaps the layouts; on a failure code isCollected is cleared but both
            // layouts keep their current visibility.
            if (data.getRtnCode() == 10000) {//收藏成功
                CommonUtils.showShortToast(activity, "收藏成功");
                isCollected = true;
                collectLayout.setVisibility(View.GONE);
                collectedLayout.setVisibility(View.VISIBLE);
            } else {
                CommonUtils.showShortToast(activity, "收藏失败");
                isCollected = false;
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            // Network failure shows the failure toast and clears isCollected without changing the
            // layouts.
            setStatusBarTransparent(activity);
            isCollected = false;
            CommonUtils.showShortToast(activity, "收藏失败");
        }
    }

    private class CancelCollectCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            setStatusBarTransparent(activity);
            if (response == null || response.body() == null) {
                return;
            }

            AppData data = response.body();
            if (data == null) {
                return;
            }

            // Only success shows the collect button again; on a failure code isCollected stays
            // true and the collected layout stays visible.
            if (data.getRtnCode() == 10000) {//取消收藏成功
                CommonUtils.showShortToast(activity, "取消收藏成功");
                isCollected = false;
                collectLayout.setVisibility(View.VISIBLE);
                collectedLayout.setVisibility(View.GONE);
            } else {
                CommonUtils.showShortToast(activity, "取消收藏失败");
                isCollected = true;
            }
        }

        /**
         * Network failure keeps the album marked as collected so the returned flag still matches
         * the collected layout.
         */
        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            setStatusBarTransparent(activity);
            CommonUtils.showShortToast(activity, "取消收藏失败");
            isCollected = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the shared player so its callbacks no longer reach this activity's
        // views.
        if (player != null) {
            player.removePlayerStatusListener(playerStatusListener);
            player.removeAdsStatusListener(adsStatusListener);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The launching intent is reused as the result, carrying its original extras plus
        // isCollectAlbum.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCollectAlbum", isCollected);
        intent.putExtras(bundle);
        // Result code 1000 is returned whatever the collect state; the caller reads the boolean
        // extra.
        setResult(1000, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both track-opening paths use request code 1000, so returning from the player screen
        // always rechecks collect status.
        if (requestCode == 1000) {
            loadCollectStatus();
        }
    }
}
