/*
 * Shows one audio column's programs in a pull-to-refresh list, fetched page by page from the
 * Ximalaya open SDK's browse_column_content endpoint and parsed with Gson into
 * ListeningProgramBean. initData reads the column id and name from the launching intent and makes
 * the first request. The three sort tabs, pull-to-refresh and load-more all change the shared page
 * and sortBy fields, then call loadPrograms again. Each response appends its values to the
 * programs list the adapter was built on, so clearing that list before a new first page is what
 * resets the display. Tapping a row opens AlbumPageActivity for that album.
 */
package com.telvorix.educationinformation.activity.main;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.ColumnProgramAdapter;
import com.telvorix.educationinformation.bean.ListeningProgramBean;
import com.telvorix.educationinformation.bean.ValuesBean;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.component.pullrefresh.XListView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.ximalaya.ting.android.opensdk.datatrasfer.BaseRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 节目、专辑列表
 */

public class ListeningProgramActivity extends BaseBussActivity implements XListView.XListViewListener{

    private TextView tvComprehensiveRanking;
    private TextView tvPlayMost;
    private TextView tvRecentUpdates;
    private XListView xListView;

    private ColumnProgramAdapter adapter;
    private List<ValuesBean> programs;

    /**
     * Current 1-based page sent as the page parameter; reset to 1 on any sort change or refresh,
     * and raised by onLoadMore only while below totalPage.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Page count from the last response, 0 until one arrives or when the parsed body is null;
     * compared with page to decide whether load-more stays enabled.
     */
    private int totalPage = 0;

    private String columnId = "";
    private String columnName = "";

    /**
     * Holds one of natural, play_count or updated_at, set by the three tabs; the request always
     * pairs it with descending order.
     */
    private String sortBy = "natural";   //按综合、最多播放、最近更新排序，改变此参数。

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_listening_program);
        activity = this;
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Each tab listener follows the same steps: highlight its own tab with the white rounded
        // background and bold black text, reset the other two to plain grey text, then restart
        // from page 1 under its own sort key.
        tvComprehensiveRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //综合排序
                tvComprehensiveRanking.setBackgroundResource(R.drawable.btn_item_white_15);
                tvComprehensiveRanking.setTextColor(activity.getResources().getColor(R.color.black));
                tvComprehensiveRanking.getPaint().setFakeBoldText(true);

                tvPlayMost.setBackground(null);
                tvPlayMost.setTextColor(activity.getResources().getColor(R.color.color_black_666666));
                tvPlayMost.getPaint().setFakeBoldText(false);
                tvRecentUpdates.setBackground(null);
                tvRecentUpdates.setTextColor(activity.getResources().getColor(R.color.color_black_666666));
                tvRecentUpdates.getPaint().setFakeBoldText(false);

                sortBy = "natural";
                // Clearing programs and notifying the adapter empties the list at once, before the
                // new first page arrives, so rows in the old order are not mixed with new ones;
                // load-more stays off until showPrograms decides again.
                page = 1;
                if(programs.size() > 0){
                    programs.clear();
                }
                xListView.setPullLoadEnable(false);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadPrograms();
            }
        });
        tvPlayMost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //最多播放
                tvComprehensiveRanking.setBackground(null);
                tvComprehensiveRanking.setTextColor(activity.getResources().getColor(R.color.color_black_666666));
                tvComprehensiveRanking.getPaint().setFakeBoldText(false);

                tvPlayMost.setBackgroundResource(R.drawable.btn_item_white_15);
                tvPlayMost.setTextColor(activity.getResources().getColor(R.color.black));
                tvPlayMost.getPaint().setFakeBoldText(true);

                tvRecentUpdates.setBackground(null);
                tvRecentUpdates.setTextColor(activity.getResources().getColor(R.color.color_black_666666));
                tvRecentUpdates.getPaint().setFakeBoldText(false);

                // Sorting by play count, descending, so the most-played programs come first.
                sortBy = "play_count";
                page = 1;
                if(programs.size() > 0){
                    programs.clear();
                }
                xListView.setPullLoadEnable(false);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadPrograms();
            }
        });
        tvRecentUpdates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //最近更新
                tvComprehensiveRanking.setBackground(null);
                tvComprehensiveRanking.setTextColor(activity.getResources().getColor(R.color.color_black_666666));
                tvComprehensiveRanking.getPaint().setFakeBoldText(false);

                tvPlayMost.setBackground(null);
                tvPlayMost.setTextColor(activity.getResources().getColor(R.color.color_black_666666));
                tvPlayMost.getPaint().setFakeBoldText(false);

                tvRecentUpdates.setBackgroundResource(R.drawable.btn_item_white_15);
                tvRecentUpdates.setTextColor(activity.getResources().getColor(R.color.black));
                tvRecentUpdates.getPaint().setFakeBoldText(true);

                // Sorting by update time, descending, so the most recently updated programs come
                // first.
                sortBy = "updated_at";
                page = 1;
                if(programs.size() > 0){
                    programs.clear();
                }
                xListView.setPullLoadEnable(false);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadPrograms();
            }
        });
    }

    @Override
    public void findViews() {
        super.findViews();
        tvComprehensiveRanking = (TextView) findViewById(R.id.listening_program_tv_comprehensive_ranking);
        // The comprehensive tab starts bold to match the default natural sort.
        tvComprehensiveRanking.getPaint().setFakeBoldText(true);
        tvPlayMost = (TextView) findViewById(R.id.listening_program_tv_play_most);
        tvRecentUpdates = (TextView) findViewById(R.id.listening_program_tv_recent_updates);
        xListView = (XListView) findViewById(R.id.listening_program_xlistview);
        // This activity receives onRefresh and onLoadMore from the list.
        xListView.setXListViewListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Both values can be null if the extras are absent; the name becomes the title bar text.
        columnId = getIntent().getStringExtra("id");
        columnName = getIntent().getStringExtra("columnName");
        titleText.setText(columnName);
        // programs must exist before loadPrograms runs, since the response handler appends to it
        // and the tab and refresh handlers call size() on it.
        programs = new ArrayList<>();
        loadPrograms();
    }

    /**
     * 加载栏目节目列表
     */
    private void loadPrograms() {
        // The status bar switches to its colored state for the request; both onError and
        // showPrograms switch it back to transparent.
        setStatusBarColor(activity);
        Map<String, String> params = new HashMap<String, String>();

        params.put("id", columnId);   //栏目ID
        params.put("sort_by", sortBy);  //排序依据
        params.put("sort", "desc");  //升序(asc)，降序(desc)
        // Example: on the third page with pageSize 20, the request carries page=3 and count=20,
        // asking for items 41 to 60.
        params.put("page", page + "");  //设置页数
        params.put("count", pageSize + ""); //每页请求数据条数

        // The IRequestCallBack below turns the raw response text into a ListeningProgramBean, and
        // onSuccess casts the object it receives back to that type.
        CommonRequest.baseGetRequest(AppConfig.XIMALAYA_BASE_URL + "/operation/browse_column_content", params, new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                showPrograms((ListeningProgramBean) o);
            }

            public void showPrograms(ListeningProgramBean listeningProgramBean) {
                setStatusBarTransparent(activity);
                // Refresh and load-more indicators are stopped first, whatever the body holds.
                refreshListView();
                totalPage = listeningProgramBean != null ? listeningProgramBean.getTotalPage() : 0;
                // Example: with totalPage 5, pages 1 to 4 leave load-more on; on page 5, or when
                // totalPage is 0 because the body was null, load-more is switched off and a toast
                // says the data is fully loaded.
                if(page < totalPage){
                    //还有下一页数据
                    xListView.setPullLoadEnable(true);
                }else{
                    //数据已加载完
                    xListView.setPullLoadEnable(false);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }

                if (listeningProgramBean != null) {
                    List<ValuesBean> list = listeningProgramBean.getValues();
                    if (list != null && list.size() > 0) {
                        // New items are appended, so page 2 rows follow page 1 rows; the reset
                        // paths clear the list first when starting over.
                        programs.addAll(list);
                        if (adapter == null) {
                            // The adapter is created once, on the first non-empty page, around the
                            // programs list; later pages only call notifyDataSetChanged.
                            adapter = new ColumnProgramAdapter(activity, programs, R.layout.item_column_program_list);
                            xListView.setAdapter(adapter);
                            xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView< ?> parent, View view, int position, long id) {
                                    List<ValuesBean> listeningProgramBeanList = adapter.getItems();
                                    if (listeningProgramBeanList != null && listeningProgramBeanList.size() > 0) {
                                        // The clicked position is reduced by one before indexing
                                        // the adapter's items, so position 1 opens the first
                                        // program.
                                        ValuesBean valuesBean = listeningProgramBeanList.get(position - 1);
                                        // The album id is passed on as a string and the album
                                        // title as the next page's title.
                                        String albumId = valuesBean.getId() + "";
                                        String textTitle = valuesBean.getAlbumTitle();
                                        Intent intent = new Intent(activity, AlbumPageActivity.class);
                                        intent.putExtra("title", textTitle);
                                        intent.putExtra("albumId", albumId);
                                        startActivity(intent);
                                    }
                                }
                            });
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }else if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int i, String s) {
                // On error the list keeps whatever programs it already had; only the indicators
                // are stopped and the view redrawn.
                setStatusBarTransparent(activity);
                refreshListView();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, new BaseRequest.IRequestCallBack() {
            @Override
            public Object success(String response) throws Exception {
                return parseResponse(response);
            }
            public ListeningProgramBean parseResponse(String response) throws Exception {
                // The raw response text is logged before parsing; a Gson parse exception
                // propagates out of success.
                Log.e("Yeww", response);
                return new Gson().fromJson(response, ListeningProgramBean.class);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts the current sort at page 1, emptying the list before the
        // request.
        page = 1;
        if(programs.size() > 0){
            programs.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        loadPrograms();
    }

    @Override
    public void onLoadMore() {
        // The page number advances only while below totalPage, so it never passes the last page
        // the server reported.
        if (page < totalPage) {
            page = page + 1;
        }
        loadPrograms();
    }

    /**
     * 结束刷新和加载
     */
    public void refreshListView() {
        // Called from both response paths so that whichever indicator is active, refresh or
        // load-more, is stopped, and the refresh time label shows the current date in Chinese
        // format.
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(DateUtils2.getCurrentDateChinese());
        xListView.resetState();
    }
}
