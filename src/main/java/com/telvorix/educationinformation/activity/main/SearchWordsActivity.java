/*
 * Runs an album search screen with three stacked panels: hot words, suggestions and paged album
 * results. Only one panel is visible at a time, and the handlers switch between them by changing
 * visibility. Hot words arrive as JSON in the "hotWords" intent extra. Suggestions are fetched
 * through the SDK's CommonRequest on every non-empty edit of the search box. Each new search
 * shares the fields keyword, sortType, page and albums: it resets the tab, sets page to 1 and
 * clears albums before requestSearchResults reads those fields. The back key steps from results to
 * the panel chosen by searchSource before it closes the screen.
 */
package com.telvorix.educationinformation.activity.main;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.AlbumSearchAdapter;
import com.telvorix.educationinformation.component.NoScrollListView;
import com.telvorix.educationinformation.component.pullrefresh.XListView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.word.HotWord;
import com.ximalaya.ting.android.opensdk.model.word.QueryResult;
import com.ximalaya.ting.android.opensdk.model.word.SuggestWords;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 热搜词语页面
 */
public class SearchWordsActivity extends BaseBussActivity implements XListView.XListViewListener {

    /**
     * Clear button for the search box, shown only while the box holds text; see afterTextChanged.
     */
    private ImageView closeImage;
    private TextView cancelText;
    private EditText searchEdit;

    /**
     * 热搜
     */
    private NoScrollListView hotListView;
    private LinearLayout hotSearchLayout;
    /**
     * Raw JSON from the "hotWords" intent extra, parsed once in initData.
     */
    private String hotWordsJson = "";
    private List<HotWord> hotWords;
    private HotWordsAdapter hotWordsAdapter;

    /**
     * 查询结果
     */
    private LinearLayout likelyWordsLayout;
    private NoScrollListView likelyWordsListView;
    /**
     * Replaced by each suggestion response; LikelyWordsAdapter and the suggestion click handler
     * read this field directly, so both see the latest list.
     */
    private List<QueryResult> queryResults;
    private LikelyWordsAdapter likelyWordsAdapter;

    /**
     * 搜索结果
     */
    private int page = 1;
    /**
     * Sent as "count" with every search request; page is 1-based.
     */
    private int pageSize = 20;
    /**
     * Total pages reported by the last search response, or 0 when the response was null; compared
     * with page to enable or block load-more.
     */
    private int totalPage = 0;
    /**
     * Query sent as "q". It is set from a hot word, a suggestion or the typed text, and can differ
     * from inputText after the user edits the box without searching again.
     */
    private String keyword = "";
    /**
     * Sent as "calc_dimension": "1" for the first tab, which is also the default, "3" for the
     * second and "2" for the third.
     */
    private String sortType = "1";
    /**
     * Accumulates albums across pages. It is handed to AlbumSearchAdapter when the adapter is
     * first built; after that the code clears and appends to this same field and calls
     * notifyDataSetChanged instead of passing a new list.
     */
    private List<Album> albums;

    private LinearLayout searchResultLayout;
    private TextView comprehensiveText;
    private TextView playMostText;
    private TextView recentUpdatesText;
    private XListView resultListView;
    private AlbumSearchAdapter albumAdapter;
    private LinearLayout noDataLayout;

    /**
     * Read by onKeyDown to choose the panel that back returns to; a hot-word click sets it to 0,
     * and a suggestion click or keyboard search sets it to 1.
     */
    private int searchSource = 0;//搜索来源 0：热搜 1：查询
    /**
     * Mirrors the search box after every change; also the highlight target for suggestion rows and
     * the text given to AlbumSearchAdapter when it is first built.
     */
    private String inputText = "";

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_search_words);
        // activity is the Context that later methods use for resources, inflating views, toasts
        // and the input method.
        activity = this;
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        closeImage = (ImageView) findViewById(R.id.search_words_iv_close);
        searchEdit = (EditText) findViewById(R.id.search_words_et_search);
        cancelText = (TextView) findViewById(R.id.search_words_tv_cancel);

        hotSearchLayout = (LinearLayout) findViewById(R.id.search_words_ll_hot_search);
        hotListView = (NoScrollListView) findViewById(R.id.search_words_nslv_hot_list);

        likelyWordsLayout = (LinearLayout) findViewById(R.id.search_words_ll_search_likely_words);
        likelyWordsListView = (NoScrollListView) findViewById(R.id.search_words_nslv_search_likely_words);

        searchResultLayout = (LinearLayout) findViewById(R.id.search_words_ll_search_result);
        comprehensiveText = (TextView) findViewById(R.id.search_words_tv_comprehensive_ranking);
        // Bolds the first tab so it already looks selected before updateTabs is ever called.
        comprehensiveText.getPaint().setFakeBoldText(true);
        playMostText = (TextView) findViewById(R.id.search_words_tv_play_most);
        recentUpdatesText = (TextView) findViewById(R.id.search_words_tv_recent_updates);
        resultListView = (XListView) findViewById(R.id.search_words_xlv_search_result);
        // Routes pull-to-refresh and load-more gestures to onRefresh and onLoadMore below.
        resultListView.setXListViewListener(this);
        noDataLayout = (LinearLayout) findViewById(R.id.search_words_ll_search_noData);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged with an empty string, which hides this
                // button and the suggestions and brings back the hot panel.
                searchEdit.setText("");
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                inputText = s.toString();
                if (inputText.length() > 0) {
                    closeImage.setVisibility(View.VISIBLE);
                    likelyWordsLayout.setVisibility(View.VISIBLE);
                    hotSearchLayout.setVisibility(View.GONE);
                    searchResultLayout.setVisibility(View.GONE);
                    requestSuggestWords(inputText);
                } else {
                    closeImage.setVisibility(View.GONE);
                    likelyWordsLayout.setVisibility(View.GONE);
                    hotSearchLayout.setVisibility(View.VISIBLE);
                    searchResultLayout.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isIME = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (inputText.length() > 0) {
                        hideInputMethod(activity);
                        // Marks the search as typed, so back from the results reopens the
                        // suggestion panel.
                        searchSource = 1;
                        keyword = inputText;
                        likelyWordsLayout.setVisibility(View.GONE);
                        hotSearchLayout.setVisibility(View.GONE);
                        searchResultLayout.setVisibility(View.VISIBLE);
                        // The reset that follows (first tab, sort "1", page 1, cleared albums,
                        // load-more off, adapter notified, new request) is repeated in each tab
                        // click, hot-word click and suggestion click.
                        updateTabs(0);
                        sortType = "1";
                        page = 1;
                        if (albums.size() > 0) {
                            albums.clear();
                        }
                        // Load-more stays off until the response compares page with totalPage and
                        // turns it back on if more pages exist.
                        resultListView.setPullLoadEnable(false);
                        if (albumAdapter != null) {
                            // Notifying here removes the old rows at once rather than leaving them
                            // until the new response arrives.
                            albumAdapter.notifyDataSetChanged();
                        }
                        requestSearchResults();
                    }
                    isIME = true;
                }
                return isIME;
            }
        });
        // Each tab keeps the current keyword, changes only the sort value and restarts from page
        // 1.
        comprehensiveText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateTabs(0);
                sortType = "1";
                page = 1;
                if (albums.size() > 0) {
                    albums.clear();
                }
                resultListView.setPullLoadEnable(false);
                if (albumAdapter != null) {
                    albumAdapter.notifyDataSetChanged();
                }
                requestSearchResults();
            }
        });
        playMostText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateTabs(1);
                sortType = "3";
                page = 1;
                if (albums.size() > 0) {
                    albums.clear();
                }
                resultListView.setPullLoadEnable(false);
                if (albumAdapter != null) {
                    albumAdapter.notifyDataSetChanged();
                }
                requestSearchResults();
            }
        });
        recentUpdatesText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateTabs(2);
                sortType = "2";
                page = 1;
                if (albums.size() > 0) {
                    albums.clear();
                }
                resultListView.setPullLoadEnable(false);
                if (albumAdapter != null) {
                    albumAdapter.notifyDataSetChanged();
                }
                requestSearchResults();
            }
        });
    }

    /**
     * Resets all three tabs to the unselected grey style, then highlights only the given index; an
     * index outside 0 to 2 leaves every tab unselected.
     */
    public void updateTabs(int index) {
        comprehensiveText.setBackground(null);
        comprehensiveText.setTextColor(activity.getResources().getColor(R.color.color_black_666666));
        comprehensiveText.getPaint().setFakeBoldText(false);
        playMostText.setBackground(null);
        playMostText.setTextColor(activity.getResources().getColor(R.color.color_black_666666));
        playMostText.getPaint().setFakeBoldText(false);
        recentUpdatesText.setBackground(null);
        recentUpdatesText.setTextColor(activity.getResources().getColor(R.color.color_black_666666));
        recentUpdatesText.getPaint().setFakeBoldText(false);
        if (index == 0) {
            comprehensiveText.setBackgroundResource(R.drawable.btn_item_white_15);
            comprehensiveText.setTextColor(activity.getResources().getColor(R.color.black));
            comprehensiveText.getPaint().setFakeBoldText(true);
        } else if (index == 1) {
            playMostText.setBackgroundResource(R.drawable.btn_item_white_15);
            playMostText.setTextColor(activity.getResources().getColor(R.color.black));
            playMostText.getPaint().setFakeBoldText(true);
        } else if (index == 2) {
            recentUpdatesText.setBackgroundResource(R.drawable.btn_item_white_15);
            recentUpdatesText.setTextColor(activity.getResources().getColor(R.color.black));
            recentUpdatesText.getPaint().setFakeBoldText(true);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Every search reset and response reads albums, so it is created before any of them can
        // run.
        albums = new ArrayList<>();
        Intent intent = getIntent();
        hotWordsJson = intent.getStringExtra("hotWords");
        Type type = new TypeToken<List<HotWord>>() {
        }.getType();
        // Gson returns null for a missing extra; the check below then leaves the hot list without
        // an adapter or a click listener.
        hotWords = new Gson().fromJson(hotWordsJson, type);
        if (hotWords != null && hotWords.size() > 0) {
            hotWordsAdapter = new HotWordsAdapter();
            hotListView.setAdapter(hotWordsAdapter);
            hotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    hideInputMethod(activity);
                    searchSource = 0;
                    HotWord hotWord = hotWords.get(position);
                    keyword = hotWord.getSearchword();
                    // setText fires afterTextChanged synchronously, which shows the suggestion
                    // panel and sends a suggestion request. The visibility calls that follow
                    // therefore have to come after it so that the results panel ends up shown.
                    searchEdit.setText(keyword);
                    // Puts the cursor at the end of the inserted word.
                    searchEdit.setSelection(keyword.length());
                    likelyWordsLayout.setVisibility(View.GONE);
                    hotSearchLayout.setVisibility(View.GONE);
                    searchResultLayout.setVisibility(View.VISIBLE);
                    updateTabs(0);
                    sortType = "1";
                    page = 1;
                    if (albums.size() > 0) {
                        albums.clear();
                    }
                    resultListView.setPullLoadEnable(false);
                    if (albumAdapter != null) {
                        albumAdapter.notifyDataSetChanged();
                    }
                    requestSearchResults();
                }
            });
        }
    }

    /**
     * Sends the text as "q" and casts the success object to SuggestWords. A new adapter and click
     * listener are set on every non-empty response, while a null or empty response or an error
     * sets a null adapter so earlier suggestions do not stay on screen.
     */
    public void requestSuggestWords(String text) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("q", text);
        CommonRequest.getSuggestWord(params, new IDataCallBack() {
            @Override
            public void onSuccess(@Nullable Object object) {
                onSuggestWords((SuggestWords) object);
            }

            public void onSuggestWords(@Nullable SuggestWords suggestWords) {
                if (suggestWords != null) {
                    queryResults = suggestWords.getKeyWordList();
                    if (queryResults != null && queryResults.size() > 0) {
                        likelyWordsAdapter = new LikelyWordsAdapter();
                        likelyWordsListView.setAdapter(likelyWordsAdapter);
                        likelyWordsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                hideInputMethod(activity);
                                searchSource = 1;
                                // Reads queryResults at click time, so the position indexes the
                                // list from the newest response.
                                QueryResult queryResult = queryResults.get(position);
                                keyword = queryResult.getKeyword();
                                searchEdit.setText(keyword);
                                searchEdit.setSelection(keyword.length());
                                likelyWordsLayout.setVisibility(View.GONE);
                                hotSearchLayout.setVisibility(View.GONE);
                                searchResultLayout.setVisibility(View.VISIBLE);
                                updateTabs(0);
                                sortType = "1";
                                page = 1;
                                if (albums.size() > 0) {
                                    albums.clear();
                                }
                                resultListView.setPullLoadEnable(false);
                                if (albumAdapter != null) {
                                    albumAdapter.notifyDataSetChanged();
                                }
                                requestSearchResults();
                            }
                        });
                    } else {
                        likelyWordsListView.setAdapter(null);
                    }
                } else {
                    likelyWordsListView.setAdapter(null);
                }
            }

            @Override
            public void onError(int code, String message) {
                likelyWordsListView.setAdapter(null);
            }
        });
    }

    private void requestSearchResults() {
        // The status bar colour is changed before the request and set back to transparent in both
        // the success and error callbacks.
        setStatusBarColor(activity);
        Map<String, String> params = new HashMap<String, String>();
        params.put("q", keyword);
        params.put("category_id", "6");
        params.put("calc_dimension", sortType);
        // page and pageSize are sent as decimal strings, e.g. "1" and "20".
        params.put("page", page + "");
        params.put("count", pageSize + "");
        CommonRequest.getSearchedAlbums(params, new IDataCallBack() {
            @Override
            public void onSuccess(@Nullable Object object) {
                onSearchAlbums((SearchAlbumList) object);
            }

            public void onSearchAlbums(@Nullable SearchAlbumList searchAlbumList) {
                setStatusBarTransparent(activity);
                // Ends both the refresh header and the load-more footer, whichever gesture started
                // this request.
                stopRefreshing();
                totalPage = searchAlbumList != null ? searchAlbumList.getTotalPage() : 0;
                // With totalPage 3, page 1 enables load-more and page 3 disables it and shows the
                // finished toast. A null response gives totalPage 0, so page 1 also disables it
                // and shows the toast.
                if (page < totalPage) {
                    resultListView.setPullLoadEnable(true);
                } else {
                    resultListView.setPullLoadEnable(false);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
                if (searchAlbumList != null) {
                    List<Album> searchAlbumList1 = searchAlbumList.getAlbums();
                    if (searchAlbumList1 != null && searchAlbumList1.size() > 0) {
                        resultListView.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        // Appends to the list, so load-more pages stack up in request order.
                        albums.addAll(searchAlbumList1);
                        // The adapter is built only on the first non-empty result and keeps the
                        // inputText it was given then; later responses only notify it.
                        if (albumAdapter == null) {
                            albumAdapter = new AlbumSearchAdapter(activity, albums, R.layout.item_column_program_list, inputText);
                            resultListView.setAdapter(albumAdapter);
                            resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Reads the adapter's own items at click time rather than the
                                    // albums field.
                                    List<Album> list = albumAdapter.getItems();
                                    if (list != null && list.size() > 0) {
                                        // the list has a header row, so positions start at 1
                                        Album album = list.get(position - 1);
                                        String albumId = album.getId() + "";
                                        String title = album.getAlbumTitle();
                                        Intent intent = new Intent(activity, AlbumPageActivity.class);
                                        intent.putExtra("title", title);
                                        intent.putExtra("albumId", albumId);
                                        startActivity(intent);
                                    }
                                }
                            });
                        } else {
                            albumAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // The no-data panel replaces the list when the response has no albums.
                        resultListView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    resultListView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int code, String message) {
                // On error the list is hidden behind the no-data panel; albums keeps whatever it
                // already held.
                setStatusBarTransparent(activity);
                stopRefreshing();
                resultListView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        if (albums.size() > 0) {
            albums.clear();
        }
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        }
        requestSearchResults();
    }

    @Override
    public void onLoadMore() {
        // page advances only while it is below totalPage; with page 2 and totalPage 3 this
        // requests page 3, and otherwise the same page is requested again.
        if (page < totalPage) {
            page++;
        }
        requestSearchResults();
    }

    public void stopRefreshing() {
        resultListView.stopRefresh();
        resultListView.stopLoadMore();
        // Sets the header's last-refresh label to the current date text from DateUtils2.
        resultListView.setRefreshTime(DateUtils2.getCurrentDateChinese());
        resultListView.resetState();
    }

    /**
     * Lists hot words from the outer hotWords field; initData creates it only when that list is
     * non-empty. Each inflated row keeps a HotWordHolder in its tag, so a recycled row skips
     * findViewById.
     */
    public class HotWordsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hotWords.size();
        }

        @Override
        public Object getItem(int position) {
            return hotWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HotWordHolder holder;
            if (convertView == null) {
                holder = new HotWordHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_hot_search_list, null);
                holder.wordText = (TextView) convertView.findViewById(R.id.item_hot_search_list_tv_words);
                convertView.setTag(holder);
            } else {
                holder = (HotWordHolder) convertView.getTag();
            }
            HotWord hotWord = hotWords.get(position);
            holder.wordText.setText(hotWord.getSearchword());
            return convertView;
        }

        class HotWordHolder {
            private TextView wordText;
        }
    }

    /**
     * Lists suggestions from the outer queryResults field, using the same holder-in-tag reuse as
     * HotWordsAdapter.
     */
    public class LikelyWordsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return queryResults.size();
        }

        @Override
        public Object getItem(int position) {
            return queryResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LikelyWordHolder holder;
            if (convertView == null) {
                holder = new LikelyWordHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_likely_search_list, null);
                holder.wordText = (TextView) convertView.findViewById(R.id.item_likely_search_list_tv_words);
                convertView.setTag(holder);
            } else {
                holder = (LikelyWordHolder) convertView.getTag();
            }
            QueryResult queryResult = queryResults.get(position);
            String content = queryResult.getKeyword();
            // Highlights using inputText as it is when the row is bound, not when the response
            // arrived.
            holder.wordText.setText(highlightKeyword(content, inputText));
            return convertView;
        }

        class LikelyWordHolder {
            private TextView wordText;
        }
    }

    /**
     * Checks every start index with a case-sensitive regionMatches and colours each match red, so
     * overlapping matches each get a span. For "abab" and "ab" the spans cover 0 to 2 and 2 to 4.
     * For "aba" and "ab", index 2 has only one character left, so regionMatches returns false
     * there. Empty content returns "".
     */
    private CharSequence highlightKeyword(String content, String keyword) {
        if (TextUtils.isEmpty(content)) {
            return "";
        } else {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
            for (int i = 0; i < content.length(); i++) {
                if (content.regionMatches(false, i, keyword, 0, keyword.length())) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.red));
                    spannableStringBuilder.setSpan(colorSpan, i, i + keyword.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
            return spannableStringBuilder;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchResultLayout.getVisibility() == View.VISIBLE) {
                searchResultLayout.setVisibility(View.GONE);
                if (searchSource == 0) {
                    hotSearchLayout.setVisibility(View.VISIBLE);
                    likelyWordsLayout.setVisibility(View.GONE);
                } else {
                    hotSearchLayout.setVisibility(View.GONE);
                    likelyWordsLayout.setVisibility(View.VISIBLE);
                }
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
