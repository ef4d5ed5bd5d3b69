/*
 * Shows a paged, pull-to-refresh list of albums for one column of the audio SDK's category 6,
 * sortable by three tabs. onCreate turns the passed title into the attribute display name to
 * search for. onViewCreated then asks the SDK for category 6 metadata; when an attribute's display
 * name matches, its key and value are stored and loadAlbums fetches the first page. Every tab tap,
 * refresh and load-more goes through loadAlbums, which reads the shared page, sortDimension,
 * attrKey and attrValue fields and appends results to the albums list that the lazily created
 * adapter shows.
 */
package com.telvorix.educationinformation.fragment.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.main.AlbumPageActivity;
import com.telvorix.educationinformation.adapter.sub.AlbumSearchAdapter;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.component.pullrefresh.XListView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.dialog.ProgressDialogUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.metadata.Attributes;
import com.ximalaya.ting.android.opensdk.model.metadata.MetaData;
import com.ximalaya.ting.android.opensdk.model.metadata.MetaDataList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the XListView listener, so a pull-down calls onRefresh and a pull-up calls
 * onLoadMore.
 */
public class ColumnListFragment extends Fragment implements XListView.XListViewListener{

    private TextView comprehensiveTab, playMostTab, recentUpdatesTab;
    private XListView listView;
    /**
     * attrKey and attrValue stay empty until a metadata attribute matches columnTitle; loadAlbums
     * joins them as key:value, so a request made before the match sends just ":".
     */
    private String attrKey = "", attrValue = "", columnTitle = "";
    /**
     * page is 1-based and goes to the SDK as the page parameter; totalPage is copied from each
     * response and gates onLoadMore and the pull-load footer, e.g. with totalPage 5 and page 5
     * load-more is switched off.
     */
    private int page = 1, pageSize = 20, totalPage = 0;
    private List<Album> albums;
    private Activity activity;
    /**
     * Starts at the comprehensive tab's value, which initViews also draws bold as the selected
     * tab.
     */
    private String sortDimension = "1";
    //1 综合排序，2 最近更新, 3 播放最多

    public static ColumnListFragment newInstance(String title) {

        // The title travels in the arguments bundle under "title", so it survives fragment
        // recreation; onCreate reads it back.
        Bundle args = new Bundle();
        args.putString("title", title);
        ColumnListFragment fragment = new ColumnListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Requires the "title" key; columnTitle becomes the left side of the display-name
            // comparison in requestColumnMetadata.
            columnTitle = bundle.getString("title");

            // Five incoming titles are swapped for other names before matching; any other title is
            // compared unchanged against attribute display names.
            if ("哄睡".equals(columnTitle)) {
                columnTitle = "睡前";
            } else if ("动画".equals(columnTitle)) {
                columnTitle = "卡通";
            } else if ("国学".equals(columnTitle)) {
                columnTitle = "国学历史";
            } else if ("育儿".equals(columnTitle)) {
                columnTitle = "家教";
            } else if ("学科".equals(columnTitle)) {
                columnTitle = "教材";
            }

            Log.e("Yueww", columnTitle);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; initViews wires the tabs and the list
        // before the view is returned.
        View view = inflater.inflate(R.layout.fragment_column_list, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list is handed to the adapter by reference later, so adding to or clearing it
        // changes what the list view shows after notifyDataSetChanged.
        albums = new ArrayList<>();

        // No album request is made here; loading starts only from the metadata callback once the
        // column attribute is found.
        requestColumnMetadata();
    }

    private void initViews(View view) {
        comprehensiveTab = view.findViewById(R.id.fragment_column_list_tv_comprehensive_ranking);
        // The comprehensive tab starts bold to match the initial sortDimension of 1.
        TextPaint paint = comprehensiveTab.getPaint();
        paint.setFakeBoldText(true);//true为粗体，false为非粗体
        // Each tab handler restyles all three tabs so only the tapped one is highlighted, sets its
        // sort value, then restarts at page 1; albums are cleared and the adapter notified before
        // the new request so albums from the old sort do not stay on screen, and pull-load stays
        // off until the response sets it from totalPage.
        comprehensiveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comprehensiveTab.setBackgroundResource(R.drawable.btn_item_white_15);
                comprehensiveTab.setTextColor(getContext().getResources().getColor(R.color.black));
                comprehensiveTab.getPaint().setFakeBoldText(true);

                playMostTab.setBackground(null);
                playMostTab.setTextColor(getContext().getResources().getColor(R.color.color_black_666666));
                playMostTab.getPaint().setFakeBoldText(false);

                recentUpdatesTab.setBackground(null);
                recentUpdatesTab.setTextColor(getContext().getResources().getColor(R.color.color_black_666666));
                recentUpdatesTab.getPaint().setFakeBoldText(false);

                sortDimension = "1";

                page = 1;
                if (albums.size() > 0) albums.clear();
                listView.setPullLoadEnable(false);
                if (adapter != null) adapter.notifyDataSetChanged();
                loadAlbums();
            }
        });

        playMostTab = view.findViewById(R.id.fragment_column_list_tv_play_most);
        // Same reset sequence as the comprehensive tab, but with sort value 3.
        playMostTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comprehensiveTab.setBackground(null);
                comprehensiveTab.setTextColor(getContext().getResources().getColor(R.color.color_black_666666));
                comprehensiveTab.getPaint().setFakeBoldText(false);

                playMostTab.setBackgroundResource(R.drawable.btn_item_white_15);
                playMostTab.setTextColor(getContext().getResources().getColor(R.color.black));
                playMostTab.getPaint().setFakeBoldText(true);

                recentUpdatesTab.setBackground(null);
                recentUpdatesTab.setTextColor(getContext().getResources().getColor(R.color.color_black_666666));
                recentUpdatesTab.getPaint().setFakeBoldText(false);

                sortDimension = "3";

                page = 1;
                if (albums.size() > 0) albums.clear();
                listView.setPullLoadEnable(false);
                if (adapter != null) adapter.notifyDataSetChanged();
                loadAlbums();
            }
        });

        recentUpdatesTab = view.findViewById(R.id.fragment_column_list_tv_recent_updates);
        // Same reset sequence as the comprehensive tab, but with sort value 2.
        recentUpdatesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comprehensiveTab.setBackground(null);
                comprehensiveTab.setTextColor(getContext().getResources().getColor(R.color.color_black_666666));
                comprehensiveTab.getPaint().setFakeBoldText(false);

                playMostTab.setBackground(null);
                playMostTab.setTextColor(getContext().getResources().getColor(R.color.color_black_666666));
                playMostTab.getPaint().setFakeBoldText(false);

                recentUpdatesTab.setBackgroundResource(R.drawable.btn_item_white_15);
                recentUpdatesTab.setTextColor(getContext().getResources().getColor(R.color.black));
                recentUpdatesTab.getPaint().setFakeBoldText(true);

                sortDimension = "2";

                page = 1;
                if (albums.size() > 0) albums.clear();
                listView.setPullLoadEnable(false);
                if (adapter != null) adapter.notifyDataSetChanged();
                loadAlbums();
            }
        });

        listView = view.findViewById(R.id.fragment_column_list_xlistview);
        listView.setXListViewListener(this);
        // Load-more starts off; loadAlbums turns it on only when more pages remain.
        listView.setPullLoadEnable(false);
    }

    @Override
    public Context getContext() {
        activity = getActivity();
        if (activity == null) {
            return MainApplication.getInstance();
        }
        return activity;
    }

    private void requestColumnMetadata() {
        // Category 6 is hard-coded here and in loadAlbums, so the attribute found belongs to the
        // same category the album query uses.
        Map<String, String> params = new HashMap<String, String>();
        params.put("category_id", "6");
        CommonRequest.getMetadataList(params, new IDataCallBack<MetaDataList>() {
            @Override
            public void onSuccess(@Nullable MetaDataList metaDataList) {
                Log.e("Yueww", new Gson().toJson(metaDataList));

                if (metaDataList == null) {
                    return;
                }

                List<MetaData> list = metaDataList.getMetaDatas();
                // Scans every attribute of every metadata entry; loadAlbums runs once for each
                // attribute whose display name equals columnTitle, and nothing loads if none
                // match.
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i ++) {
                        MetaData metaData = list.get(i);
                        List<Attributes> attributesList = metaData.getAttributes();
                        if (attributesList != null && attributesList.size() > 0) {

                            for (int j = 0; j < attributesList.size(); j ++) {
                                Attributes attributes = attributesList.get(j);
                                if (columnTitle.equals(attributes.getDisplayName())) {
                                    attrKey = attributes.getAttrKey();
                                    attrValue = attributes.getAttrValue();
                                    loadAlbums();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int i, String s) { }
        });
    }

    private void loadAlbums() {

        // Passing getActivity() lets showLoading skip the dialog when the fragment is detached.
        showLoading(getActivity());
        Map<String, String> params = new HashMap<String, String>();
        params.put("calc_dimension", sortDimension);
        params.put("category_id", "6");
        // Joined as key:value, e.g. a matched key k and value v give "k:v".
        params.put("metadata_attributes", attrKey+":"+attrValue);
        // page and pageSize are sent as decimal strings.
        params.put("page", page+"");
        params.put("count", pageSize+"");

        CommonRequest.getMetadataAlbumList(params, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(@Nullable AlbumList albumList) {
                hideLoading(getActivity());
                

                // Ends any pull-to-refresh or load-more animation before the list is updated.
                stopRefreshing();
                totalPage = albumList.getTotalPage();
                // More pages remain only while page is below totalPage, e.g. page 2 of 2 turns
                // pull-load off and shows the finished toast.
                if (page < totalPage) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                    CommonUtils.showShortToast(getContext(), "数据加载完毕");
                }
                List<Album> list = albumList.getAlbums();
                // An empty page adds nothing; the attached adapter only redraws the current list.
                if (list == null || list.size() <= 0) {
                    if (adapter != null) adapter.notifyDataSetChanged();
                    
                    return;
                }

                // Appends rather than replaces; refresh and tab taps clear albums first, so only
                // load-more pages accumulate.
                albums.addAll(list);
                // The adapter and item-click listener are created once, on the first non-empty
                // page; later pages only notify.
                if (adapter == null) {

                    adapter = new AlbumSearchAdapter(getContext(), albums, R.layout.item_column_program_list, "");
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            List<Album> list = adapter.getItems();
                            if (list == null || list.size() <= 0) return;
                            // The click position is one higher than the album index, so the first
                            // album sits at position 1.
                            Album album = list.get(position - 1);
                            String albumId = album.getId()+"";
                            String title = album.getAlbumTitle();

                            // Extras "title" and "albumId" carry the clicked album to
                            // AlbumPageActivity, the id as a string.
                            Intent intent = new Intent(getContext(), AlbumPageActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("albumId", albumId);
                            startActivity(intent);
                        }
                    });
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int i, String s) {
                // On failure the list keeps its current albums and pull-load state; only the
                // dialog and the refresh animations are stopped.
                hideLoading(getActivity());
                stopRefreshing();
                if (adapter != null) adapter.notifyDataSetChanged();
                
            }
        });
    }

    /**
     * Null until the first non-empty page arrives; the tab handlers and callbacks check for this
     * before notifying.
     */
    private AlbumSearchAdapter adapter;

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1 and clears albums but keeps sortDimension and the matched
        // attribute.
        page = 1;
        if (albums.size() > 0) albums.clear();
        loadAlbums();
    }

    @Override
    public void onLoadMore() {
        // page advances only while it is below totalPage; at the last page it stays as it is
        // before loadAlbums runs.
        if (page < totalPage) {
            page += 1;
        }
        loadAlbums();
    }

    /**
     * 下拉刷新停止
     */
    public void stopRefreshing() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // Stamps the refresh header with the current time from DateUtils2.
        listView.setRefreshTime(DateUtils2.getCurrentDateChinese());
        listView.resetState();
    }

    /**
     * 显示loading页
     */
    protected void showLoading(@NonNull Activity context) {
        // Despite @NonNull, a null activity, as when the fragment is detached, is handled by
        // skipping the dialog.
        if (context == null) {
            return;
        }
        ProgressDialogUtil.show(context);
    }

    /**
     * 隐藏loading页
     */
    protected void hideLoading(@NonNull Activity context) {
        if (context != null) {
            // If normal dismissal throws, or no activity is attached, forceDismiss is used so the
            // dialog is not left open.
            try {
                ProgressDialogUtil.dismiss(context);
            } catch (Exception localException) {
                ProgressDialogUtil.forceDismiss();
            }
        } else {
            ProgressDialogUtil.forceDismiss();
        }
    }
}
