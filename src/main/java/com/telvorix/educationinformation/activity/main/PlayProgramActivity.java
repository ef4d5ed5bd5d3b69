/*
 * Runs the playback screen for one album's tracks. It works out which album, track and track list
 * to play, from the launching intent or from saved preferences, and hands that list to the shared
 * player manager. It then mirrors player events back into the title, seek bar, play button and
 * spinning cover. Player and ad events arrive through the two status handler singletons, which get
 * this activity as their callback in initPlayer. Several steps persist state through CommonUtils
 * (current index, track id and title, per-track position, the album record and the sleep deadline)
 * so a later launch can resume from it. Network calls load album details, related albums and the
 * paged track list shown in a bottom popup, and report browse, history and collect actions to
 * servers.
 */
package com.telvorix.educationinformation.activity.main;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.PlayListAdapter;
import com.telvorix.educationinformation.adapter.sub.ListeningProgramAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AlbumBrowseRecord;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.PlayRecordBean;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.component.MyRectangleView;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.component.pullrefresh.XListView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.util.AdsStatusHandler;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.ImageBlur;
import com.telvorix.educationinformation.util.PlayerStatusHandler;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.util.TimeFormatter;
import com.ximalaya.ting.android.opensdk.datatrasfer.BaseRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.httputil.BaseResponse;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.RelativeAlbums;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.appnotification.XmNotificationCreater;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.util.NetworkType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 节目播放页面
 **/
public class PlayProgramActivity extends BaseBussActivity implements XListView.XListViewListener,
        AdsStatusHandler.AdsCallback, PlayerStatusHandler.PlayerCallback {
    private ImageView backImage;
    private TextView titleView;
    private ImageView bgImage;
    private CircleImageView coverImage; // 播放封面
    private TextView currentTimeView;
    private SeekBar progressBar;
    private TextView totalTimeView;
    private LinearLayout playListLayout;
    private ImageView lastSongButton;
    private ImageView playStateButton;
    private ImageView nextSongButton;
    private LinearLayout sleepLayout;
    private TextView sleepTextView;
    private MyRectangleView albumCoverView;
    private TextView albumTitleView;
    private TextView playCountView;
    private LinearLayout collectLayout;
    private LinearLayout collectedLayout;
    private RecyclerView relatedRecyclerView;
    private ListeningProgramAdapter relatedAdapter;
    private XListView trackListView;
    private PlayListAdapter playListAdapter;

    /**
     * Shared player instance set by initPlayer; startPlayback, the listeners and the player
     * callbacks all use it, so initPlayer has to run before any of them.
     */
    private XmPlayerManager playerManager;
    private RotateAnimation coverRotateAnimation;

    /**
     * Cleared while the user drags the seek bar and set again on release, so onPlayProgress2 stops
     * overwriting the thumb position in the middle of a drag.
     */
    private boolean updateProgress = true;
    /**
     * 1-based page number shared by loadTracks and loadTracksForResume; with pageSize 100, page 3
     * holds list positions 200 to 299.
     */
    private int pageIndex = 1;
    private int pageSize = 100;
    /**
     * Total pages from the last loadTracks response; onLoadMore only advances pageIndex while it
     * is below this value.
     */
    private int totalPages = 0;

    private String albumId = "";
    private String trackId = "";
    private String coverUrlSmall = "";
    private String coverUrlMiddle = "";
    private String coverUrlLarge = "";
    private String albumTitle = "";
    private String trackTitle = "";
    private String playCountText = "";

    /**
     * historyTrackList is the list restored from storage and passed to playList in startPlayback.
     * playTrackList is rebuilt from paged fetches, with each later page appended to the first
     * page's track list, and it is the list that popup clicks and history resume play.
     */
    private TrackList historyTrackList = null;
    private TrackList playTrackList = null;
    /**
     * Items backing the popup's adapter; each PlayListPopup creates it anew, appendTracks grows it
     * and onRefresh clears it.
     */
    private ArrayList<Track> playListTracks;
    private int playPosition = 0;
    /**
     * Launch-source flags read by parseIntent; together they pick one branch in parseIntent and
     * one in startPlayback.
     */
    private boolean isFromOut = true;
    private int totalTrackCount = 0;

    private boolean isFromHome = false;

    /**
     * Album record saved with CommonUtils.putObject; showAlbum and restorePlayPosition update and
     * resave it only when it is non-null.
     */
    private PlayRecordBean playRecord;
    /**
     * Holds at most one countdown timer. Both the sleep picker and resumeCountDown cancel any old
     * timer and create a new one before scheduling, because a cancelled Timer cannot take new
     * tasks.
     */
    private Timer sleepTimer = null;
    private boolean isFromHistory = false;

    private List<AlbumBrowseRecord> browseRecords;

    /**
     * Seconds left in a countdown resumed from the stored deadline, decremented on the timer
     * thread by the task that resumeCountDown schedules.
     */
    private long remainingSeconds;

    private List<Album> relativeAlbums;

    /**
     * Created by a field initializer, so it handles messages on the looper of the thread that
     * built the activity. Timer tasks post formatted "mm:ss" strings here with what 1, because
     * views may only be touched from the UI thread.
     */
    private Handler sleepHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String time = msg.obj.toString();
                    // "00:00" marks the end of a countdown, so playback is paused before the label
                    // shows the final value.
                    if ("00:00".equals(time)) {
                        playerManager.pause();
                    }
                    if (sleepTextView != null) sleepTextView.setText(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initLayout() {
        super.initLayout();

        setContentView(R.layout.activity_play_program);
        activity = this;

        setShowTitleBar(false);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();

        backImage = (ImageView) findViewById(R.id.play_program_iv_back);
        titleView = (TextView) findViewById(R.id.play_program_tv_title);
        bgImage = (ImageView) findViewById(R.id.play_program_iv_bg);
        coverImage = (CircleImageView) findViewById(R.id.play_program_civ_img);
        currentTimeView = (TextView) findViewById(R.id.play_program_tv_current_length);
        progressBar = (SeekBar) findViewById(R.id.play_program_sb_program);
        totalTimeView = (TextView) findViewById(R.id.play_program_tv_total_length);
        playListLayout = (LinearLayout) findViewById(R.id.play_program_ll_play_list);
        lastSongButton = (ImageView) findViewById(R.id.play_program_iv_last_song);
        playStateButton = (ImageView) findViewById(R.id.play_program_iv_play_state);
        nextSongButton = (ImageView) findViewById(R.id.play_program_iv_next_song);
        sleepLayout = (LinearLayout) findViewById(R.id.play_program_ll_sleep);
        sleepTextView = (TextView) findViewById(R.id.play_program_tv_sleep);
        albumCoverView = (MyRectangleView) findViewById(R.id.play_program_mrv_img);
        albumTitleView = (TextView) findViewById(R.id.play_program_tv_album_title);
        playCountView = (TextView) findViewById(R.id.play_program_tv_playCount);
        collectLayout = (LinearLayout) findViewById(R.id.play_program_ll_goCollect);
        collectedLayout = (LinearLayout) findViewById(R.id.play_program_ll_Collected);
        relatedRecyclerView = (RecyclerView) findViewById(R.id.play_program_rv_list);
        // Three-column grid for related albums with vertical scrolling turned off, so the grid
        // never scrolls on its own.
        GridLayoutManager manager = new GridLayoutManager(activity, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        relatedRecyclerView.setLayoutManager(manager);
    }

    @Override
    public void initListeners() {
        super.initListeners();

        backImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lastSongButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                playerManager.playPre();
            }
        });

        collectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                collectAlbum();
            }
        });

        collectedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelCollect();
            }
        });

        playStateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles from the player's own state rather than a local flag, and starts or
                // clears the cover rotation directly, in addition to what onPlayStart and onPause2
                // do.
                if (playerManager.isPlaying()) {
                    playerManager.pause();
                    coverImage.clearAnimation();
                } else {
                    playerManager.play();
                    coverImage.startAnimation(coverRotateAnimation);
                }
            }
        });

        nextSongButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                playerManager.playNext();
            }
        });

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the thumb to a fraction of the bar; progress 25 on a max of 100 seeks
                // to 0.25 of the track. Progress updates resume only after the seek is issued.
                playerManager.seekToByPercent((float) seekBar.getProgress() / (float) seekBar.getMax());
                updateProgress = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                updateProgress = false;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        playListLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a fresh popup, whose constructor resets paging and the adapter
                // and fetches page 1 again.
                PlayListPopup popwindow = new PlayListPopup();
                popwindow.showAtLocation(playListLayout, Gravity.BOTTOM, 0, 0);
            }
        });

        sleepLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order of these labels defines selectedId in onSelected: 0 turns the timer
                // off and 1 to 5 map to the durations set below.
                ArrayList<String> list = new ArrayList<>();
                list.add("不开启");
                list.add("10分钟以后");
                list.add("20分钟以后");
                list.add("30分钟以后");
                list.add("60分钟以后");
                list.add("90分钟以后");

                StringPopup popup = new StringPopup(activity, list);
                popup.showAtLocation(sleepLayout, Gravity.BOTTOM, 0, 0);
                popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {

                    @Override
                    public void onSelected(ArrayList<String> content, int selectedId) {
                        // Replaces any running timer, so a new choice never leaves two countdowns
                        // ticking.
                        if (sleepTimer == null) {
                            sleepTimer = new Timer();
                        } else {
                            sleepTimer.cancel();
                            sleepTimer.purge();
                            sleepTimer = null;
                            sleepTimer = new Timer();
                        }
                        // Index 0 ("不开启") stops the countdown, clears the stored end time and
                        // restores the label.
                        if (selectedId == 0) {
                            // A stored 0 makes resumeCountDown treat the timer as off on the next
                            // launch.
                            CommonUtils.putLong(activity, "play_count_down", 0L);
                            sleepTextView.setText("哄睡模式");
                            popup.dismiss();
                        } else {
                            // One-element array so the anonymous TimerTask can change the count,
                            // which a captured local variable could not.
                            final long[] countDownSeconds = {0};
                            if (selectedId == 1) {
                                // Durations are written as multiples of five minutes: 5 * 60 * 2
                                // is 600 seconds (ten minutes) and 5 * 60 * 18 is 5400 seconds
                                // (ninety minutes).
                                countDownSeconds[0] = 5 * 60 * 2;
                            } else if (selectedId == 2) {
                                countDownSeconds[0] = 5 * 60 * 4;
                            } else if (selectedId == 3) {
                                countDownSeconds[0] = 5 * 60 * 6;
                            } else if (selectedId == 4) {
                                countDownSeconds[0] = 5 * 60 * 12;
                            } else if (selectedId == 5) {
                                countDownSeconds[0] = 5 * 60 * 18;
                            }

                            // The absolute end time is saved so resumeCountDown can rebuild the
                            // countdown on a later launch; for 600 seconds it is now plus 600000
                            // ms.
                            long countDownEnd = System.currentTimeMillis() + countDownSeconds[0] * 1000;
                            CommonUtils.putLong(activity, "play_count_down", countDownEnd);

                            sleepTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // Decrements before formatting, so the first tick, which runs
                                    // at delay 0, already shows one second less: 600 gives
                                    // "09:59", and 5400 gives "89:59" because minutes are not
                                    // capped at 59.
                                    countDownSeconds[0] = countDownSeconds[0]
                                            - 1;
                                    long minute = countDownSeconds[0] / 60;
                                    long second = countDownSeconds[0] % 60;
                                    Message msg = new Message();
                                    // Pads each part below 10 with a leading zero, so 65 seconds
                                    // left prints as "01:05".
                                    msg.obj = ((minute < 10 ? "0" + minute : minute)
                                            + ":" + (second < 10 ? "0" + second
                                            : second));
                                    msg.what = 1;
                                    sleepHandler.sendMessage(msg);
                                    // Stops this task after the tick that sends "00:00", which is
                                    // the message the handler pauses on.
                                    if (countDownSeconds[0] == 0) cancel();
                                }
                            }, 0L, 1000L);

                        }
                    }
                });
            }

        });
    }

    @Override
    public void initData() {
        super.initData();

        // Order matters here. parseIntent fills albumId, trackId and the saved track list that
        // every later step reads. The animation must exist before startPlayback may start it.
        // initPlayer must set playerManager before startPlayback uses it. startPlayback runs again
        // from the connect listener once the player service connects, except when resuming from
        // history.
        parseIntent(getIntent());
        initRotateAnimation();
        initPlayer();
        startPlayback();
        resumeCountDown();
        loadAlbumInfo();
        checkCollectStatus();
        loadRelativeAlbums();
        loadBrowseRecord();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Re-runs the initData sequence for the new intent. pageIndex and playTrackList are reset
        // first so that a history resume searches from page 1 with an empty list.
        parseIntent(intent);
        pageIndex = 1;
        playTrackList = null;
        initRotateAnimation();
        initPlayer();
        startPlayback();
        resumeCountDown();
        loadAlbumInfo();
        checkCollectStatus();
        loadRelativeAlbums();
        loadBrowseRecord();
    }

    /**
     * Posts one browse record for the current album and track, stamped with the current time. Both
     * ids are parsed as integers, and the server response is ignored.
     */
    private void loadBrowseRecord() {
        browseRecords = new ArrayList<>();
        AlbumBrowseRecord record = new AlbumBrowseRecord();
        record.setAlbum_id(Integer.parseInt(albumId));
        record.setTrack_id(Integer.parseInt(trackId));
        record.setBrowsed_at(System.currentTimeMillis());
        browseRecords.add(record);
        // The one-item list is serialized to a JSON array and sent as the single "browse_records"
        // parameter.
        String jsonBrowseRecords = new Gson().toJson(browseRecords);
        Map<String, String> params = new HashMap<String, String>();
        params.put("browse_records", jsonBrowseRecords);
        CommonRequest.albumBrowseRecords(params, new IDataCallBack<PostResponse>() {

            @Override
            public void onSuccess(@Nullable PostResponse result) {
                handleResult(result);
            }

            private void handleResult(@Nullable PostResponse result) {
            }

            @Override
            public void onError(final int code, final String message) {
            }
        });
    }

    /**
     * Chooses how playback begins from the launch flags. Outside launches from home and all in-app
     * launches play historyTrackList from playPosition. An outside launch not from home resumes
     * whatever the player already holds. A history launch pauses and looks up the saved track page
     * by page before playing.
     */
    private void startPlayback() {
        if (!isFromHistory) {
            if (isFromOut) {
                if (isFromHome) {
                    playerManager.playList(historyTrackList, playPosition);
                } else {
                    playerManager.play();
                    coverImage.startAnimation(coverRotateAnimation);
                }
            } else {
                playerManager.playList(historyTrackList, playPosition);
            }
        } else {
            // After pausing, loadTracksForResume finds the page holding trackId, and
            // restorePlayPosition starts playback from there.
            if (playerManager != null) playerManager.pause();
            loadTracksForResume();
        }
    }

    /**
     * Restores a countdown from the stored deadline; a stored 0 means no timer, and nothing runs.
     * A deadline 125 seconds ahead gives remainingSeconds 125, and the first tick shows "02:04".
     */
    private void resumeCountDown() {
        long countDownEnd = CommonUtils.getLong(activity, "play_count_down", 0L);
        if (countDownEnd > 0) {
            // Integer division drops the milliseconds, so 125900 ms left becomes 125 seconds.
            remainingSeconds = (countDownEnd - System.currentTimeMillis()) / 1000;
            if (remainingSeconds > 0) {
                if (sleepTimer == null) {
                    sleepTimer = new Timer();
                } else {
                    sleepTimer.cancel();
                    sleepTimer.purge();
                    sleepTimer = null;
                    sleepTimer = new Timer();
                }
                sleepTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        remainingSeconds = remainingSeconds - 1;
                        long minute = remainingSeconds / 60;
                        long second = remainingSeconds % 60;
                        Message msg = new Message();
                        msg.obj = ((minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second));
                        msg.what = 1;
                        sleepHandler.sendMessage(msg);
                        if (remainingSeconds == 0) cancel();
                    }
                }, 0L, 1000L);
            } else {
                // A deadline already in the past only sets the label. This path does not go
                // through the handler, so unlike a tick reaching zero it does not pause playback.
                sleepTextView.setText("00:00");
            }
        }
    }

    /**
     * Fills album, track and list state from one of three sources and ends by showing the track
     * title, so findViews must have run first.
     */
    private void parseIntent(Intent intent) {
        isFromOut = intent.getBooleanExtra("isFromOut", true);
        isFromHome = intent.getBooleanExtra("isFromHome", false);
        isFromHistory = intent.getBooleanExtra("isFromHistory", false);
        // History launches take ids and titles from the extras and start a fresh record; the track
        // list is loaded later by loadTracksForResume.
        if (isFromHistory) {
            albumId = intent.getStringExtra("albumId");
            trackId = intent.getStringExtra("track_id");
            albumTitle = intent.getStringExtra("albumTitle");
            trackTitle = intent.getStringExtra("trackTitle");
            coverUrlMiddle = intent.getStringExtra("coverUrlMiddle");

            playRecord = new PlayRecordBean();
            playRecord.setAlbumId(albumId);
            playRecord.setAlbumTitle(albumTitle);
        } else {
            // Outside launches rebuild everything from what earlier runs stored: the album record,
            // plus the index, track id and track title saved by onSoundSwitch2.
            if (isFromOut) {
                // The record is read into a local that shadows the field, so on this path the
                // field playRecord keeps its earlier value, which is null on first creation.
                PlayRecordBean playRecord = CommonUtils.getObject(activity, PlayRecordBean.class);
                albumId = playRecord.getAlbumId();
                albumTitle = playRecord.getAlbumTitle();
                coverUrlMiddle = playRecord.getCoverUrlMiddle();
                historyTrackList = playRecord.getmTrackHotList();
                playPosition = CommonUtils.getInt(activity, "play_position", 0);
                trackId = CommonUtils.getString(activity, "play_track_id", "");
                trackTitle = CommonUtils.getString(activity, "play_track_title", "");
            } else {
                albumId = intent.getStringExtra("albumId");
                trackId = intent.getStringExtra("track_id");
                albumTitle = intent.getStringExtra("albumTitle");
                trackTitle = intent.getStringExtra("trackTitle");
                coverUrlSmall = intent.getStringExtra("coverUrlSmall");
                coverUrlMiddle = intent.getStringExtra("coverUrlMiddle");

                // In-app launches read the track list stored in CommonUtils as a TrackList and
                // save a new album record holding it, which a later outside launch reads back.
                historyTrackList = CommonUtils.getObject(activity, TrackList.class);
                playPosition = intent.getIntExtra("position", 0);
                playRecord = new PlayRecordBean();
                playRecord.setAlbumId(albumId);
                playRecord.setAlbumTitle(albumTitle);
                playRecord.setCoverUrlSmall(coverUrlSmall);
                playRecord.setCoverUrlMiddle(coverUrlMiddle);
                playRecord.setmTrackHotList(historyTrackList);
                CommonUtils.putObject(activity, playRecord);
            }
        }
        titleView.setText(trackTitle);
    }

    /**
     * Fetches this album's details by id and shows the first album of the batch; a null or empty
     * result, or an error, leaves the views as they were.
     */
    private void loadAlbumInfo() {
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("ids", albumId);
        CommonRequest.getBatch(requestParams, new IDataCallBack<BatchAlbumList>() {

            @Override
            public void onSuccess(@Nullable BatchAlbumList result) {
                handleBatchAlbums(result);
            }

            private void handleBatchAlbums(@Nullable BatchAlbumList result) {
                if (result != null) {
                    List<Album> albums = result.getAlbums();
                    if (albums != null && albums.size() > 0) {
                        Album album = albums.get(0);
                        showAlbum(album);
                    }
                }
            }

            @Override
            public void onError(final int code, final String message) {
            }
        });
    }

    /**
     * Takes the three cover sizes from the server's album and resaves them into the record if
     * there is one. It then loads the small cover into the album card and the middle one into the
     * rotating disc, and blurs the large one into the background.
     */
    private void showAlbum(Album album) {
        coverUrlSmall = album.getCoverUrlSmall();
        coverUrlMiddle = album.getCoverUrlMiddle();
        coverUrlLarge = album.getCoverUrlLarge();
        if (playRecord != null) {
            playRecord.setCoverUrlSmall(coverUrlSmall);
            playRecord.setCoverUrlMiddle(coverUrlMiddle);
            CommonUtils.putObject(activity, playRecord);
        }
        GlideImageLoader.loadCenterCropImage(activity, albumCoverView, coverUrlSmall,
                R.drawable.circle_default_img, R.drawable.circle_default_img);
        GlideImageLoader.loadCenterCropImage(activity, coverImage, coverUrlMiddle,
                R.drawable.circle_default_img, R.drawable.circle_default_img);
        new BitmapLoadTask(coverUrlLarge).execute();
        albumTitleView.setText(albumTitle);

        long playCount = album.getPlayCount();
        // Shows counts in units of ten thousand or one hundred million with one decimal, rounding
        // half up: 12345 shows "1.2万", 150000000 shows "1.5亿", and 9999 shows "9999".
        if (playCount >= 10000 && playCount < 100000000) {
            double value = playCount / 10000d;
            // BigDecimal.valueOf goes through the double's shortest decimal string, so the
            // rounding works on the printed digits rather than on the binary value.
            BigDecimal bg = BigDecimal.valueOf(value);
            double df = bg.setScale(1, RoundingMode.HALF_UP).doubleValue();
            playCountText = df + "万";
        } else if (playCount >= 100000000) {
            double value = playCount / 100000000d;
            BigDecimal bg = BigDecimal.valueOf(value);
            double df = bg.setScale(1, RoundingMode.HALF_UP).doubleValue();
            playCountText = df + "亿";
        } else {
            playCountText = playCount + "";
        }
        playCountView.setText(playCountText);
    }

    /**
     * One full turn every 3000 ms around the view's centre, repeating without end. onPlayStart and
     * the play button start it; stop, pause, complete and the play button clear it.
     */
    private void initRotateAnimation() {
        coverRotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        coverRotateAnimation.setDuration(3000);
        coverRotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
    }

    /**
     * Requests up to six albums related to the current track through a raw GET. The second
     * callback parses the response, and the first fills the three-column grid.
     */
    private void loadRelativeAlbums() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("count", "6");
        params.put("track_id", trackId);
        CommonRequest.baseGetRequest(AppConfig.XIMALAYA_BASE_URL + "/v2/tracks/relative_albums", params, new IDataCallBack<RelativeAlbums>() {
            @Override
            public void onSuccess(@Nullable RelativeAlbums result) {
                handleRelativeAlbums(result);
            }

            private void handleRelativeAlbums(@Nullable RelativeAlbums result) {
                if (result != null) {
                    List<Album> albums = result.getRelativeAlbumList();
                    // A new list replaces any earlier one, so a null or empty album list still
                    // yields an adapter with no items.
                    relativeAlbums = new ArrayList<>();
                    Album relativeAlbum;
                    if (albums != null && albums.size() > 0) {
                        // Caps the grid at six albums even if the server returns more.
                        if (albums.size() > 6) {
                            for (int i = 0; i < 6; i++) {
                                relativeAlbum = albums.get(i);
                                relativeAlbums.add(relativeAlbum);
                            }
                        } else {
                            relativeAlbums.addAll(albums);
                        }
                    }
                    relatedAdapter = new ListeningProgramAdapter(activity,
                            R.layout.item_listening_program, relativeAlbums);
                    relatedRecyclerView.setAdapter(relatedAdapter);
                    relatedAdapter.setOnItemClickListener(new ItemEventListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            // Opens the chosen album's page with its title and id, then closes
                            // this screen.
                            List<Album> items = relatedAdapter.getData();
                            if (items != null && items.size() > 0) {
                                Album album = items.get(position);
                                String albumId = album.getId() + "";
                                String searchTitle = album.getAlbumTitle();
                                Intent intent = new Intent(activity,
                                        AlbumPageActivity.class);
                                intent.putExtra("title", searchTitle);
                                intent.putExtra("albumId", albumId);
                                startActivity(intent);
                                finish();
                            }
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                }
            }

            @Override
            public void onError(final int code, final String message) {

            }
        }, new BaseRequest.IRequestCallBack<RelativeAlbums>() {
            @Override
            public RelativeAlbums success(String responseData) throws Exception {
                return parseRelativeAlbums(responseData);
            }

            // The response body is parsed as a plain list of albums and wrapped in a single-page
            // RelativeAlbums, with the total count set to the list size.
            private RelativeAlbums parseRelativeAlbums(String responseData) throws Exception {
                Log.e("Jdoe", new Gson().toJson(responseData));
                TypeToken<List<Album>> type = new TypeToken<List<Album>>() {
                };
                List<Album> albums = (List<Album>) BaseResponse.getResponseBodyStringToObject(type.getType(), responseData);
                RelativeAlbums result = new RelativeAlbums();
                result.setRelativeAlbumList(albums);
                if (albums != null) {
                    result.setCurrentPage(1);
                    result.setTotalPage(1);
                    result.setTotalCount(albums.size());
                }
                return result;
            }
        });
    }

    /**
     * Gets the shared player manager and, when its service is not yet connected, initialises it
     * with a notification that leads back to this activity. It then registers this activity for
     * player and ad events.
     */
    private void initPlayer() {
        playerManager = XmPlayerManager.getInstance(activity);
        if (!playerManager.isConnected()) {
            Notification notification = XmNotificationCreater.getInstanse(this).initNotification(getApplicationContext(), PlayProgramActivity.class);
            playerManager.init((int) System.currentTimeMillis(), notification);
        }

        playerManager.setBreakpointResume(true);

        // Both handlers are singletons, so setting the callback points them at this activity;
        // whichever instance last ran initPlayer receives the events.
        PlayerStatusHandler playerHandler = PlayerStatusHandler.getInstance();
        playerHandler.setCallback(this);
        playerManager.addPlayerStatusListener(playerHandler);

        AdsStatusHandler adsHandler = AdsStatusHandler.getInstance();
        adsHandler.setCallback(this);
        playerManager.addAdsStatusListener(adsHandler);

        // One-shot listener: on connection it removes itself, switches to list play mode and
        // re-runs startPlayback, except for history launches, which start through
        // restorePlayPosition instead.
        playerManager.addOnConnectedListerner(new XmPlayerManager.IConnectListener() {
            @Override
            public void onConnected() {
                playerManager.removeOnConnectedListerner(this);
                playerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST);
                if (!isFromHistory) startPlayback();
            }
        });
    }

    /**
     * Seeking is enabled once a sound is prepared; buffering and ad loading turn it off again.
     */
    @Override
    public void onPrepared() {
        progressBar.setEnabled(true);
    }

    /**
     * Runs when the player switches sound. It redraws the popup list against the new current
     * sound, reads the new title and id according to the model type, stores the index, id and
     * title, reports history and updates the skip buttons.
     */
    @Override
    public void onSoundSwitch2(PlayableModel lastModel, PlayableModel curModel) {
        if (playListAdapter != null) {
            playListAdapter.notifyDataSetChanged();
        }
        PlayableModel soundInfo = playerManager.getCurrSound();
        if (soundInfo != null) {
            if (soundInfo instanceof Track) {
                Track track = (Track) soundInfo;
                trackTitle = track.getTrackTitle();
                trackId = track.getDataId() + "";
            } else if (soundInfo instanceof Schedule) {
                Schedule schedule = (Schedule) soundInfo;
                trackTitle = schedule.getRelatedProgram().getProgramName();
                trackId = schedule.getDataId() + "";
            } else if (soundInfo instanceof Radio) {
                Radio radio = (Radio) soundInfo;
                trackTitle = radio.getRadioName();
                trackId = radio.getDataId() + "";
            }
            titleView.setText(trackTitle);
        }

        // Saved through the application context; parseIntent reads these three keys back when
        // isFromOut is set.
        CommonUtils.putInt(MainApplication.getContext(), "play_position", playerManager.getCurrentIndex());
        CommonUtils.putString(MainApplication.getContext(), "play_track_id", trackId);
        CommonUtils.putString(MainApplication.getContext(), "play_track_title", trackTitle);
        recordPlayHistory();
        updateSkipButtons();
    }

    @Override
    public void onPlayStop() {
        // Together with onPlayStart, keeps the button icon and the rotation in step with the
        // player, whichever control started or stopped it.
        playStateButton.setImageResource(R.drawable.play_play_btn);
        coverImage.clearAnimation();
    }

    @Override
    public void onPlayStart() {
        playStateButton.setImageResource(R.drawable.play_stop_btn);
        coverImage.startAnimation(coverRotateAnimation);
    }

    /**
     * Called repeatedly during playback. Besides refreshing the title and times, it saves the
     * current position per track so restorePlayPosition can seek back to it.
     */
    @Override
    public void onPlayProgress2(int currPos, int duration) {
        PlayableModel soundInfo = playerManager.getCurrSound();
        if (soundInfo != null) {
            if (soundInfo instanceof Track) {
                trackTitle = ((Track) soundInfo).getTrackTitle();
                trackId = ((Track) soundInfo).getDataId() + "";
            } else if (soundInfo instanceof Schedule) {
                trackTitle = ((Schedule) soundInfo).getRelatedProgram().getProgramName();
                trackId = ((Schedule) soundInfo).getDataId() + "";
            } else if (soundInfo instanceof Radio) {
                trackTitle = ((Radio) soundInfo).getRadioName();
                trackId = ((Radio) soundInfo).getDataId() + "";
            }
        }
        titleView.setText(trackTitle);
        // The key is the album id, "&_&" and the track id, and the value is the position, "&_&"
        // and the duration; album 12, track 34 at 30000 of 120000 stores "12&_&34" with
        // "30000&_&120000".
        CommonUtils.putString(activity, albumId + "&_&" + trackId, currPos + "&_&" + duration);
        currentTimeView.setText(TimeFormatter.formatDuration(currPos));
        totalTimeView.setText(TimeFormatter.formatDuration(duration));

        // Progress is written on a 0 to 100 scale, so 30000 of 120000 gives 25. The update is
        // skipped while the user drags and when the duration is 0, which would divide by zero.
        if (updateProgress && duration != 0) {
            progressBar.setProgress((int) ((float) (currPos * 100) / duration));
            playStateButton.setImageResource(R.drawable.play_stop_btn);
        }
    }

    @Override
    public void onPause2() {
        playStateButton.setImageResource(R.drawable.play_play_btn);
        coverImage.clearAnimation();
    }

    @Override
    public void onComplete() {
        playStateButton.setImageResource(R.drawable.play_play_btn);
        coverImage.clearAnimation();
    }

    /**
     * Shows a message only when the device is offline; other errors just reset the button.
     */
    @Override
    public void onError2() {
        playStateButton.setImageResource(R.drawable.play_play_btn);
        if (!NetworkType.isConnectTONetWork(activity)) {
            Toast.makeText(activity, "没有网络导致停止播放", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBufferProgress2(int position) {

    }

    @Override
    public void onBufferingStart2() {
        // Seeking is blocked while buffering and allowed again when buffering stops.
        progressBar.setEnabled(false);
    }

    @Override
    public void onBufferingStop2() {
        progressBar.setEnabled(true);
    }

    /**
     * 更新按钮状态
     */
    private void updateSkipButtons() {
        // Enables previous and next only when the player reports a sound on that side of the
        // current one.
        if (playerManager.hasPreSound()) {
            lastSongButton.setEnabled(true);
        } else {
            lastSongButton.setEnabled(false);
        }

        if (playerManager.hasNextSound()) {
            nextSongButton.setEnabled(true);
        } else {
            nextSongButton.setEnabled(false);
        }
    }

    @Override
    public void onAdsFetchStart() {
        // While an ad loads, play and seek are disabled; onAdsComplete turns both back on.
        playStateButton.setEnabled(false);
        progressBar.setEnabled(false);

    }

    @Override
    public void onAdsComplete() {
        playStateButton.setEnabled(true);
        progressBar.setEnabled(true);
    }

    /**
     * Popupwindow 播放列表页
     *
     */
    public class PlayListPopup extends PopupWindow {

        /**
         * Bottom popup listing the album's tracks. It loads into the activity's fields
         * (trackListView, playListTracks, playListAdapter, playTrackList) rather than its own, and
         * the activity handles its pull gestures.
         */
        public PlayListPopup() {
            View view = View.inflate(activity,
                    R.layout.play_list_popwindow, null);
            trackListView = (XListView) view
                    .findViewById(R.id.play_list_popwindow_xlv);
            // Refresh and load-more gestures arrive in onRefresh and onLoadMore.
            trackListView.setXListViewListener(PlayProgramActivity.this);
            setContentView(view);

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setFocusable(true);
            setAnimationStyle(R.style.AnimBottom_pop);
            setBackgroundDrawable(new ColorDrawable(0xb0000000));

            // Each popup resets the shared list state, including playTrackList, so the list played
            // on click is rebuilt from page 1.
            playListTracks = new ArrayList<>();
            playTrackList = null;
            pageIndex = 1;
            playListAdapter = null;
            loadTracks();
        }
    }

    /**
     * Fetches page pageIndex of the album's tracks, pageSize at a time, and merges the result into
     * both the play list and the popup's items. It uses trackListView, so it is only called once a
     * popup has been built.
     */
    public void loadTracks() {
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("album_id", albumId);
        requestParams.put("page", pageIndex + "");
        requestParams.put("count", pageSize + "");
        CommonRequest.getTracks(requestParams, new IDataCallBack<TrackList>() {

            @Override
            public void onSuccess(@Nullable TrackList result) {
                handleTracks(result);
            }

            private void handleTracks(@Nullable TrackList result) {
                // Refresh and load-more indicators stop on success and on error alike.
                stopListRefresh();
                if (result != null) {
                    totalPages = result.getTotalPage();
                    totalTrackCount = result.getTotalCount();
                    // Pull-to-load stays on only while pages remain; on the last page the user is
                    // told loading is finished.
                    if (pageIndex < totalPages) {
                        trackListView.setPullLoadEnable(true);
                    } else {
                        trackListView.setPullLoadEnable(false);
                        CommonUtils.showShortToast(activity, "数据加载完毕");
                    }
                    List<Track> tracks = result.getTracks();

                    if (tracks != null && tracks.size() > 0) {
                        for (int i = 0; i < tracks.size(); i++) {
                            Track track = tracks.get(i);
                            // Stamps every track with the album cover URLs held at this moment.
                            track.setCoverUrlSmall(coverUrlSmall);
                            track.setCoverUrlMiddle(coverUrlMiddle);
                            track.setCoverUrlLarge(coverUrlLarge);
                        }
                        // The first page's TrackList object becomes playTrackList and later pages
                        // are added to its track list. Because both lists are reset together and
                        // filled in the same order, an index in playListTracks matches the same
                        // index in playTrackList.
                        if (null == playTrackList) {
                            playTrackList = result;
                        } else {
                            playTrackList.getTracks().addAll(tracks);
                        }
                        appendTracks(tracks);
                    } else {
                        if (playListAdapter != null) playListAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(final int code, final String message) {
                stopListRefresh();
            }
        });
    }

    /**
     * Appends to the adapter's backing list. The adapter and its click listener are built only for
     * the first page; later pages just notify the adapter.
     */
    private void appendTracks(List<Track> tracks) {
        playListTracks.addAll(tracks);
        if (playListAdapter == null) {
            playListAdapter = new PlayListAdapter(activity,
                    playListTracks, R.layout.item_play_list, playerManager, totalTrackCount);
            trackListView.setAdapter(playListAdapter);
            trackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (playListAdapter != null) {
                        List<Track> items = playListAdapter.getItems();
                        if (items != null && items.size() > 0) {
                            // The reported position is one higher than the item index here, so
                            // position - 1 picks the track, and the same index into playTrackList
                            // starts playback at it.
                            Track track = items.get(position - 1);
                            String trackTitle = track.getTrackTitle();
                            trackId = track.getDataId() + "";
                            titleView.setText(trackTitle);
                            playerManager.playList(playTrackList, position - 1);
                        }
                    }
                }
            });
        } else {
            playListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Searches for the saved track page by page for history launches. It fetches page pageIndex,
     * stamps the covers, grows playTrackList and passes the page to restorePlayPosition, which may
     * call back here for the next page. The status bar colour is set before the request and made
     * transparent again in both callbacks.
     */
    public void loadTracksForResume() {
        setStatusBarColor(activity);
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("album_id", albumId);
        requestParams.put("page", pageIndex + "");
        requestParams.put("count", pageSize + "");
        CommonRequest.getTracks(requestParams, new IDataCallBack<TrackList>() {

            @Override
            public void onSuccess(@Nullable TrackList result) {
                handleTracks(result);
            }

            private void handleTracks(@Nullable TrackList result) {
                setStatusBarTransparent(activity);
                if (result != null) {
                    List<Track> tracks = result.getTracks();
                    // A null or empty page ends the search silently, so a track that appears on no
                    // page is never played.
                    if (tracks != null && tracks.size() > 0) {
                        Track resumeTrack = null;
                        for (int i = 0; i < tracks.size(); i++) {
                            resumeTrack = tracks.get(i);
                            resumeTrack.setCoverUrlSmall(coverUrlSmall);
                            resumeTrack.setCoverUrlMiddle(coverUrlMiddle);
                            resumeTrack.setCoverUrlLarge(coverUrlLarge);
                        }
                        if (null == playTrackList) {
                            playTrackList = result;
                        } else {
                            playTrackList.getTracks().addAll(tracks);
                        }
                        restorePlayPosition(tracks);
                    }
                }
            }

            @Override
            public void onError(final int code, final String message) {
                setStatusBarTransparent(activity);
            }
        });
    }

    /**
     * Finds trackId in the page just fetched; if the id appears twice, the last match wins.
     */
    private void restorePlayPosition(List<Track> tracks) {
        int resumePlayPosition = -1;
        for (int i = 0; i < tracks.size(); i++) {
            Track track = tracks.get(i);
            if ((track.getDataId() + "").equals(trackId)) {
                resumePlayPosition = i;
            }
        }
        // The track is not on this page, so the next page is loaded; it is appended to
        // playTrackList, which keeps the offsets below valid.
        if (resumePlayPosition == -1) {
            pageIndex++;
            loadTracksForResume();
        } else {
            // Turns the in-page index into a list index: index 5 on page 3 with pageSize 100 is 5
            // + 200 = 205.
            int position = (resumePlayPosition + ((pageIndex - 1) * pageSize));
            playerManager.playList(playTrackList, position);
            // Seeks to the fraction saved by onPlayProgress2, so "30000&_&120000" seeks to 0.25;
            // with no saved entry, no seek is made.
            String currPosAndDuration = CommonUtils.getString(activity, albumId + "&_&" + trackId, "");
            if (!StringUtil.isEmpty(currPosAndDuration)) {
                long currPost = Long.valueOf(currPosAndDuration.split("&_&")[0]);
                long duration = Long.valueOf(currPosAndDuration.split("&_&")[1]);
                playerManager.seekToByPercent((float) currPost / duration);
            }
            // 把播放列表存起来
            if (playRecord != null) {
                // The record is never null on this path, because parseIntent creates it for
                // history launches.
                playRecord.setmTrackHotList(playTrackList);
                CommonUtils.putObject(activity, playRecord);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1 with empty lists and redraws the empty adapter
        // before the reload arrives.
        pageIndex = 1;
        playTrackList = null;
        if (playListTracks.size() > 0) playListTracks.clear();
        if (playListAdapter != null) playListAdapter.notifyDataSetChanged();
        loadTracks();
    }

    @Override
    public void onLoadMore() {
        // Does nothing once the last page is reached, so pageIndex never passes totalPages.
        if (pageIndex < totalPages) {
            pageIndex++;
            loadTracks();
        }
    }

    public void stopListRefresh() {
        // Resets both pull indicators and stamps the refresh time.
        trackListView.stopRefresh();
        trackListView.stopLoadMore();
        trackListView.setRefreshTime(DateUtils2.getCurrentDateChinese());
        trackListView.resetState();
    }

    private void recordPlayHistory() {
        // Sends the current album and track to the app server as history. teacherData and retrofit
        // are inherited from the base activity, and BrowseRecordCallback does nothing with the
        // result.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", teacherData.getUsersid());
        params.put("albumId", albumId);
        params.put("audioId", trackId);
        params.put("audioName", trackTitle);
        params.put("audioTime", "");
        params.put("albumTitle", albumTitle);
        params.put("albumCover", coverUrlMiddle);

        EducationApi service = retrofit.create(EducationApi.class);
        Call<AppData> call = service.saveAlbumHistory(params);
        call.enqueue(new BrowseRecordCallback());

    }

    /**
     * Asks the server whether this album is in the user's collection; CollectStatusCallback then
     * shows either the collect button or the collected button.
     */
    public void checkCollectStatus() {
        // The collect requests set the status bar colour before sending, and their callbacks make
        // it transparent again on success and on failure.
        setStatusBarColor(activity);
        Map<String, Object> params = new HashMap<>();
        params.put("userId", teacherData.getUsersid());
        params.put("albumIds", albumId);

        EducationApi service = retrofit.create(EducationApi.class);
        Call<AppData> call = service.getMyCollectAlbums(params);
        call.enqueue(new CollectStatusCallback());
    }

    /**
     * Adds the album, with its title and middle cover, to the user's collection; CollectCallback
     * swaps the buttons when the server answers with code 10000.
     */
    private void collectAlbum() {
        setStatusBarColor(activity);
        Map<String, Object> params = new HashMap<>();
        params.put("userId", teacherData.getUsersid());
        params.put("albumId", albumId);
        params.put("title", albumTitle);
        params.put("cover", coverUrlMiddle);

        EducationApi service = retrofit.create(EducationApi.class);
        Call<AppData> call = service.collectAlbum(params);
        call.enqueue(new CollectCallback());
    }

    /**
     * Removes the album from the collection; CancelCollectCallback shows the collect button again
     * on code 10000.
     */
    private void cancelCollect() {
        setStatusBarColor(activity);
        Map<String, Object> params = new HashMap<>();
        params.put("userId", teacherData.getUsersid());
        params.put("albumId", albumId);

        EducationApi service = retrofit.create(EducationApi.class);
        Call<AppData> call = service.uncollectAlbum(params);
        call.enqueue(new CancelCollectCallback());
    }

    /**
     * Result of the history upload; success and failure both leave the screen unchanged.
     */
    private class BrowseRecordCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData body = response.body();
                if (body != null) {
                    if (body.getRtnCode() == 10000) {

                    }
                }
            }
        }
    }

    /**
     * Maps the answer onto the two buttons. Code 10000 with at least one album means collected,
     * and any other code or a failure shows collect. Code 10000 with no data leaves the buttons
     * unchanged.
     */
    private class CollectStatusCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            setStatusBarTransparent(activity);
            collectLayout.setVisibility(View.VISIBLE);
            collectedLayout.setVisibility(View.GONE);
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            setStatusBarTransparent(activity);
            if (response != null && response.body() != null) {
                AppData body = response.body();
                if (body != null) {
                    if (body.getRtnCode() == 10000) {
                        if (body.getRtnData() != null && body.getRtnData().size() > 0) {
                            collectLayout.setVisibility(View.GONE);
                            collectedLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        collectLayout.setVisibility(View.VISIBLE);
                        collectedLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * A toast reports the result; only code 10000 swaps back to the collect button.
     */
    private class CancelCollectCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            setStatusBarTransparent(activity);
            CommonUtils.showShortToast(activity, "取消收藏失败");
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            setStatusBarTransparent(activity);
            if (response != null && response.body() != null) {
                AppData body = response.body();
                if (body != null) {
                    if (body.getRtnCode() == 10000) {
                        CommonUtils.showShortToast(activity, "取消收藏成功");
                        collectLayout.setVisibility(View.VISIBLE);
                        collectedLayout.setVisibility(View.GONE);
                    } else {
                        CommonUtils.showShortToast(activity, "取消收藏失败");
                    }
                }
            }
        }
    }

    /**
     * A toast reports the result; only code 10000 swaps to the collected button.
     */
    private class CollectCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            setStatusBarTransparent(activity);
            CommonUtils.showShortToast(activity, "收藏失败");
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            setStatusBarTransparent(activity);
            if (response != null && response.body() != null) {
                AppData body = response.body();
                if (body != null) {
                    if (body.getRtnCode() == 10000) {
                        CommonUtils.showShortToast(activity, "收藏成功");
                        collectLayout.setVisibility(View.GONE);
                        collectedLayout.setVisibility(View.VISIBLE);
                    } else {
                        CommonUtils.showShortToast(activity, "收藏失败");
                    }
                }
            }
        }
    }

    /**
     * Builds the blurred background off the UI thread. It downloads the large cover, falls back to
     * the default drawable when the URL is empty or the download returns null, blurs the bitmap
     * with ImageBlur at 60 and sets the result in onPostExecute.
     */
    private class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
        private String coverUrl = "";
        private Bitmap decodedBitmap;

        public BitmapLoadTask(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // An empty URL skips the download and goes straight to the default cover.
            if (!"".endsWith(coverUrl)) {
                decodedBitmap = CommonUtils.downloadBitmap(coverUrl);
                if (decodedBitmap == null) {
                    decodedBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.circle_default_img);
                }
            } else {
                decodedBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.circle_default_img);
            }
            return ImageBlur.blur(activity, decodedBitmap, 60);
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Bitmap result) {
            // onPostExecute runs on the UI thread, so the background view can be set here.
            super.onPostExecute(result);
            bgImage.setImageBitmap(result);
        }
    }

}
