/*
 * Shows the signed-in user's play-history albums as a paged list, 20 per request, and lets the
 * user delete one album or clear them all. The page field is shared between the load methods and
 * HistoryCallback. onResume and onRefresh reset it to 0, and onLoadMore raises it before
 * loadHistory runs. The callback reads page when the response arrives: 0 means replace or create
 * the list, anything higher means append. A failed later page steps page back by one. A single
 * delete comes from the adapter's OnDeleteListener. Clear-all comes from the confirmed right
 * button, which sends albumId "-1". DeleteAlbumCallback then edits the adapter's data in place and
 * refreshes the empty state.
 */
package com.telvorix.educationinformation.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.PlayHistoryAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.PlayHistoryBean;
import com.telvorix.educationinformation.bean.PlayHistoryData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class PlayAblumHistoryActivity extends BaseBussActivity implements PlayHistoryAdapter.OnDeleteListener, XRecyclerView.LoadListener
{
    /**
     * The XRecyclerView also reports refresh and load-more events to this activity, through
     * setLoadingListener in findViews.
     */
    private XRecyclerView recyclerView;
    /**
     * Created on the first non-empty first page and reused after that. It stays null while every
     * first page has come back empty.
     */
    private PlayHistoryAdapter adapter;
    /**
     * Zero-based page index sent with each history request. HistoryCallback reads the field's
     * current value when a response arrives, not the value that was sent with the request.
     */
    private int page = 0;
    private LinearLayout noDataLayout;
    /**
     * Sent by deleteAlbumHistory. It holds the tapped bean's album id for a single delete, or "-1"
     * for clear-all.
     */
    private String albumId = "";
    /**
     * The item removed from the adapter when a single delete succeeds. DeleteAlbumCallback reads
     * this field when the response arrives, so a second delete tap before then replaces it.
     */
    private PlayHistoryBean selectedBean;
    /**
     * Captured by DeleteAlbumCallback when the request is sent. It decides between emptying the
     * whole list and removing only selectedBean.
     */
    private boolean clearAll = false;
    /**
     * Kept in a field so that the confirm listener, which runs later, can dismiss the dialog it
     * belongs to.
     */
    private Dialog dialog;

    @Override
    public void initLayout()
    {
        super.initLayout();
        setContentView(R.layout.activity_play_ablum_history);
        // Sets the shared activity field that the dialogs, toasts, adapter and layout manager in
        // this class all use.
        activity = this;
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void initListeners()
    {
        super.initListeners();
        rightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A new confirmation dialog is built on each click and stored before show is
                // called, so the listener dismisses the right instance.
                dialog = CommonUtils.createMoreDialog(activity, null, "确认要将播放历史专辑全部删除吗？", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (dialog != null)
                        {
                            dialog.dismiss();
                        }
                        // albumId and clearAll are set together just before the request, because
                        // deleteAlbumHistory reads both fields.
                        albumId = "-1";
                        clearAll = true;
                        deleteAlbumHistory();
                    }
                }, true, false, false, null, null);
                dialog.show();
            }
        });
    }

    @Override
    public void findViews()
    {
        super.findViews();
        recyclerView = (XRecyclerView) findViewById(R.id.play_album_history_xv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setLoadingListener(this);
        noDataLayout = (LinearLayout) findViewById(R.id.play_album_history_ll_noData);

    }

    @Override
    public void initData()
    {
        super.initData();
        titleText.setText("播放历史");
        rightButton.setText("清空");
        rightButton.setTextColor(activity.getResources().getColor(R.color.black));
        // Stays hidden until a first page comes back with at least one item. This keeps "clear"
        // from being offered on an empty list.
        rightButton.setVisibility(View.GONE);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Coming back to this screen, for example from the player, always reloads from page 0. The
        // list is replaced rather than added to.
        page = 0;
        loadHistory();
    }

    private void loadHistory()
    {
        // The status bar colour is set before each request. Both HistoryCallback methods restore
        // it with setStatusBarTransparent.
        setStatusBarColor(activity);
        Map<String, Object> dicParams = new HashMap<>();
        dicParams.put("userId", teacherData.getUsersid());
        dicParams.put("page", page);
        // The page size of 20 must match the thresholds in showHistory, where a page with fewer
        // than 20 items is treated as the last one.
        dicParams.put("size", 20);
        retrofit.create(EducationApi.class).getHistoryByUser(dicParams)
                .enqueue(new HistoryCallback());
    }

    /**
     * On page 0 the list is built or replaced; on a later page the items are appended. Example:
     * page 0 returns 20 items, so no end is marked. onLoadMore then asks for page 1, which returns
     * 7; 7 < 20, so setNoMore runs and the 7 items are appended, for 27 rows in all.
     */
    public void showHistory(List<PlayHistoryBean> historyBeans)
    {
        if (page == 0)
        {
            if (historyBeans != null && historyBeans.size() > 0)
            {
                recyclerView.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                // The first non-empty load creates the adapter and attaches it to the list. Later
                // page-0 loads clear and refill the same adapter.
                if (adapter == null)
                {
                    adapter = new PlayHistoryAdapter(activity, R.layout.item_play_history_list, historyBeans);
                    adapter.setOnItemClickListener(new ItemEventListener.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder vh, int position)
                        {
                            List<PlayHistoryBean> data = adapter.getData();
                            if (data != null && data.size() > 0)
                            {
                                // The click position is offset by one from the data index, so
                                // position 1 maps to the first history entry.
                                PlayHistoryBean historyBean = data.get(position - 1);
                                String albumId = historyBean.getAlbumId();
                                String albumTitle = historyBean.getAlbumTitle();
                                String audioId = historyBean.getAudioId();
                                String audioName = historyBean.getAudioName();
                                String coverUrlMiddle = historyBean.getAlbumCover();

                                // isFromHistory, along with the album and track fields, is passed
                                // so that PlayProgramActivity can resume the chosen audio.
                                Intent playIntent = new Intent(activity, PlayProgramActivity.class);
                                playIntent.putExtra("isFromHistory", true);
                                playIntent.putExtra("albumId", albumId);
                                playIntent.putExtra("track_id", audioId);
                                playIntent.putExtra("albumTitle", albumTitle);
                                playIntent.putExtra("trackTitle", audioName);
                                playIntent.putExtra("coverUrlMiddle", coverUrlMiddle);
                                startActivity(playIntent);
                            }

                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder vh, int position)
                        {
                            return false;
                        }
                    });
                    recyclerView.setAdapter(adapter);
                } else
                {
                    adapter.clear();
                    adapter.addData(historyBeans);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }

                // A first page with fewer than 20 items is also the last page, so load-more is
                // switched off at once.
                if (historyBeans.size() < 20)
                {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
            } else
            {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                // An empty first page hides the list and the clear button. The adapter, if it
                // exists, keeps its old rows until the next non-empty load.
                rightButton.setVisibility(View.GONE);
            }
        } else
        {
            if (historyBeans != null && historyBeans.size() > 0)
            {
                // A full later page of 20 only ends the load-more spinner. A shorter one marks the
                // end of the data.
                if (historyBeans.size() >= 20)
                {
                    recyclerView.loadMoreComplete();
                } else
                {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
                if (adapter != null)
                {
                    adapter.addData(historyBeans);
                    adapter.notifyDataSetChanged();
                }
            } else
            {
                recyclerView.setNoMore(true);
                CommonUtils.showShortToast(activity, "数据加载完毕");
            }
        }
        // The delete listener is set again after each load. It is skipped while no adapter has
        // been created yet.
        if (adapter != null)
        {
            adapter.setOnDeleteListener(this);
        }
    }

    @Override
    public void onDeleteClick(PlayHistoryBean bean)
    {
        // Stores the tapped bean and its album id, and sets clearAll to false, before the request
        // reads them.
        selectedBean = bean;
        albumId = bean.getAlbumId();
        clearAll = false;
        deleteAlbumHistory();
    }

    private void deleteAlbumHistory()
    {
        setStatusBarColor(activity);
        Map<String, Object> dicParams = new HashMap<>();
        dicParams.put("userId", teacherData.getUsersid());
        dicParams.put("albumId", albumId);
        // clearAll is passed into DeleteAlbumCallback now. A later change to the field cannot
        // alter how this response is applied.
        retrofit.create(EducationApi.class).deleteAlbumHistory(dicParams)
                .enqueue(new DeleteAlbumCallback(clearAll));
    }

    @Override
    public void onRefresh()
    {
        page = 0;
        loadHistory();
    }

    @Override
    public void onLoadMore()
    {
        // page is raised before the request. The failure branches in HistoryCallback lower it
        // again so that the same page is asked for next time.
        page += 1;
        loadHistory();
    }

    private class HistoryCallback extends AppResponseCallback<PlayHistoryData>
    {

        @Override
        public void handleResponse(Call<PlayHistoryData> call, Response<PlayHistoryData> response)
        {
            // Restores the status bar that loadHistory changed, before any result is examined.
            setStatusBarTransparent(activity);
            if (response != null && response.body() != null)
            {
                PlayHistoryData historyData = response.body();
                if (historyData != null)
                {
                    if (historyData.getRtnCode() == 10000)
                    {
                        // A 10000 response with an empty list shows the empty state or ends loading.
                        if (historyData.getRtnData() != null && !historyData.getRtnData().isEmpty())
                        {
                            if (page == 0)
                            {
                                // On page 0 the pull-to-refresh spinner is stopped before
                                // showHistory updates the rows.
                                recyclerView.refreshComplete();
                            }
                            showHistory(historyData.getRtnData());
                        } else
                        {
                            if (page == 0)
                            {
                                recyclerView.refreshComplete();
                            }
                            showHistory(historyData.getRtnData());
                        }
                    } else if (historyData.getRtnCode() == 10002)
                    {
                        // rtnCode 10002 on page 0 shows the empty state. On a later page it marks
                        // the end of the data and leaves page as it is.
                        if (page == 0)
                        {
                            recyclerView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            rightButton.setVisibility(View.GONE);
                            recyclerView.refreshComplete();
                        } else
                        {
                            recyclerView.setNoMore(true);
                            CommonUtils.showShortToast(activity, "数据加载完毕");
                        }
                    } else
                    {
                        // Any other rtnCode on page 0 shows the empty state. On a later page it
                        // steps back. Example: page 2 fails, page becomes 1, and the next
                        // onLoadMore asks for page 2 again.
                        if (page == 0)
                        {
                            recyclerView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            rightButton.setVisibility(View.GONE);
                            recyclerView.refreshComplete();
                        } else
                        {
                            page -= 1;
                            recyclerView.loadMoreComplete();
                            CommonUtils.showShortToast(activity, "加载失败");
                        }
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<PlayHistoryData> call, Throwable t)
        {
            setStatusBarTransparent(activity);
            LogUtils.logError("请求失败" + t.getMessage());
            // A failed first page shows the empty state and hides the clear button. A failed later
            // page shows a toast and steps the page index back.
            if (page == 0)
            {
                recyclerView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
                recyclerView.refreshComplete();
            } else
            {
                page -= 1;
                recyclerView.loadMoreComplete();
                CommonUtils.showShortToast(activity, "加载失败");
            }
        }
    }

    private class DeleteAlbumCallback extends AppResponseCallback<AppData>
    {
        /**
         * Set once when the request is sent, so this response is always applied as the kind of
         * delete that was asked for.
         */
        private final boolean clearAllRequest;

        DeleteAlbumCallback(boolean clearAllRequest)
        {
            this.clearAllRequest = clearAllRequest;
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t)
        {
            setStatusBarTransparent(activity);
            // On a failed delete the list is left unchanged.
            CommonUtils.showShortToast(activity, "删除失败");
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response)
        {
            setStatusBarTransparent(activity);
            if (response != null && response.body() != null)
            {
                AppData appData = response.body();
                if (appData != null)
                {
                    // The local list is changed only for rtnCode 10000; any other code shows a
                    // failure toast.
                    if (appData.getRtnCode() == 10000)
                    {
                        CommonUtils.showShortToast(activity, "删除成功");
                        if (clearAllRequest)
                        {
                            // Clearing the adapter's own data list, then the notify below, empties
                            // the rows without another request.
                            adapter.getData().clear();
                            recyclerView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            rightButton.setVisibility(View.GONE);
                        } else
                        {
                            // List.remove(Object) matches by equals and removes only the first
                            // match. When the list becomes empty, the empty-state layout is shown.
                            adapter.getData().remove(selectedBean);
                            if (adapter.getData().size() == 0)
                            {
                                recyclerView.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        // Runs after either branch, so the rows on screen match the changed data
                        // list.
                        adapter.notifyDataSetChanged();
                    } else
                    {
                        CommonUtils.showShortToast(activity, "删除失败");
                    }
                }
            }
        }
    }
}
