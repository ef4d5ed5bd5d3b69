/*
 * Lets the user view and add the school's sensitive keywords. On start, and on each
 * pull-to-refresh, it requests the list with selectSensitiveKeywords and shows it through a
 * KeyListAdapter. Tapping the add button validates the typed text, shows a progress HUD and sends
 * addSensitiveKeywords with the teacher id, school id and trimmed text. On success the returned
 * bean is inserted into the adapter's list. An RxBus event tagged "SENSITIVE_KEYWORDS_REFRESH" is
 * then posted so other subscribers can reload.
 */
package com.telvorix.educationinformation.activity.find;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.KeyListAdapter;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.bean.find.SensitiveKeyAndroidData;
import com.telvorix.educationinformation.bean.find.SensitiveKeyBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 敏感词活动器
 */
public class SensitiveKeyActivity extends BaseBussActivity {
    private EditText keyEditText;
    private Button addButton;
    private SwipeRefreshLayout refreshLayout;
    private ListView keyListView;
    /**
     * Holds the list from the last successful load, or from the first add when no adapter existed
     * yet. It is null until one of these happens.
     */
    private List<SensitiveKeyBean> keywords;
    private KeyListAdapter keyAdapter;
    /**
     * Created once in initData. It is shown before each add request and dismissed in the add
     * callback.
     */
    private KProgressHUD progressHud;

    @Override
    public void initLayout() {
        super.initLayout();
        this.setContentView(R.layout.activity_sentivite_key);
        setShowTitleBar(true);
        activity = this;
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        keyEditText = (EditText) findViewById(R.id.sub_sentivite_key_edit);
        addButton = (Button) findViewById(R.id.sub_sentivite_key_add);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sentivite_key_srl);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadKeywords();
                // The call is asynchronous, so the spinner is hidden right after the request is
                // queued, before any data arrives.
                refreshLayout.setRefreshing(false);
            }
        });
        keyListView = (ListView) findViewById(R.id.sub_sentivite_key_list);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("敏感词管理");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("role", teacherData.getRoles().get(0).getRolename() + "");
        MobclickAgent.onEvent(activity, "garten_news_specialwordmanage_enter", map);
        progressHud = CommonUtils.createProgressHud(activity, "请稍候...");
        loadKeywords();
    }

    private void loadKeywords() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("schoolid", teacherData.getSchoolid() + "");
        Call<SensitiveKeyAndroidData> call = retrofit.create(ClassCircleApi.class).selectSensitiveKeywords(paramsMap);
        call.enqueue(new LoadKeywordsCallback());
    }

    private class LoadKeywordsCallback extends AppResponseCallback<SensitiveKeyAndroidData> {
        @Override
        public void handleResponse(Call<SensitiveKeyAndroidData> call, Response<SensitiveKeyAndroidData> response) {
            if (response != null && response.body() != null) {
                SensitiveKeyAndroidData resBody = response.body();
                if (resBody != null) {
                    // Only code 10000 replaces the list, each time with a new adapter. Other codes
                    // leave whatever list is currently shown.
                    if (resBody.getRtnCode() == 10000) {
                        keywords = resBody.getRtnData();
                        keyAdapter = new KeyListAdapter(activity, keywords,
                                R.layout.sub_sentivite_key_list_item);
                        keyListView.setAdapter(keyAdapter);
                    }
                } else {
                    CommonUtils.showShortToast(activity, "获取敏感词失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<SensitiveKeyAndroidData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "获取敏感词失败");

        }

    }

    @Override
    public void initListeners() {
        super.initListeners();
        addButton.setOnClickListener(addClickListener);

    }

    /**
     * 添加关键词
     */
    private void addKeyword() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // Values are sent as strings, built by concatenating with the empty string.
        paramsMap.put("addby", "" + teacherData.getTeacherid());
        paramsMap.put("schoolid", "" + teacherData.getSchoolid());
        paramsMap.put("keywordsname", keyEditText.getText().toString().trim());
        Call<SensitiveKeyAndroidData> call = retrofit.create(ClassCircleApi.class).addSensitiveKeywords(paramsMap);
        call.enqueue(new AddKeywordCallback());
    }

    private class AddKeywordCallback extends AppResponseCallback<SensitiveKeyAndroidData> {
        @Override
        public void handleResponse(Call<SensitiveKeyAndroidData> call, Response<SensitiveKeyAndroidData> response) {
            if (response != null && response.body() != null) {
                SensitiveKeyAndroidData resBody = response.body();
                if (resBody != null) {
                    if (resBody.getRtnCode() == 10000) {
                        // A success code with an empty data list is reported as a duplicate
                        // keyword rather than as an error.
                        if (resBody.getRtnData() != null && resBody.getRtnData().size() > 0) {
                            CommonUtils.showShortToast(activity, "添加敏感词成功");
                            SensitiveKeyBean sensitiveKeyBean = resBody.getRtnData().get(0);
                            if (sensitiveKeyBean != null) {
                                if (keyAdapter != null) {
                                    // Inserts eight places before the end of the current list, or
                                    // at the top when it has eight or fewer entries. For example,
                                    // with 12 entries the new one goes to index 4, and with 5
                                    // entries to index 0.
                                    keyAdapter.getDataList().add(Math.max(0, keyAdapter.getDataList().size() - 8), sensitiveKeyBean);
                                    keyAdapter.notifyDataSetChanged();
                                } else {
                                    // Reached when no list has been loaded yet, for example after
                                    // a failed first load. The new list then holds only this
                                    // keyword.
                                    keywords = new ArrayList<SensitiveKeyBean>();
                                    keywords.add(sensitiveKeyBean);
                                    keyAdapter = new KeyListAdapter(activity, keywords,
                                            R.layout.sub_sentivite_key_list_item);
                                    keyListView.setAdapter(keyAdapter);
                                }
                                // Tells other subscribers on this tag that the keyword set
                                // changed, with an empty payload.
                                RxBus.get().post("SENSITIVE_KEYWORDS_REFRESH", "");
                            } else {
                                CommonUtils.showShortToast(activity, "添加敏感词失败");
                            }
                        } else {
                            CommonUtils.showShortToast(activity, "敏感词已存在");
                        }
                    } else {
                        CommonUtils.showShortToast(activity, "添加敏感词失败");
                    }
                } else {
                    CommonUtils.showShortToast(activity, "添加敏感词失败");
                }
                // Closes the HUD opened by the click listener once a response body has been
                // handled, whatever its outcome.
                progressHud.dismiss();
            }
        }

        @Override
        public void handleFailure(Call<SensitiveKeyAndroidData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "添加敏感词失败");
            // The HUD is also closed on transport failure, so the screen does not stay blocked.
            progressHud.dismiss();

        }

    }

    /**
     * Runs its checks in order: list size, character set, length, blank text, then the "€" text.
     * The first check that fails shows a toast, and no request is sent.
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("role", teacherData.getRoles().get(0).getRolename() + "");
            MobclickAgent.onEvent(activity, "garten_news_specialwordmanage_add_continue", map);

            // When no list has loaded yet, keywords is null and the size limit is skipped.
            if (keywords != null && keywords.size() >= 18) {
                CommonUtils.showShortToast(activity, "关键字最多添加10条");
            } else {
                String keyword = keyEditText.getText().toString();
                if (CommonUtils2.isAlphanumericChinese(keyword)) {
                    // The length counts Java chars, so "数学" passes with 2 and "abcdef" fails with
                    // 6.
                    if (keyword.length() >= 2 && keyword.length() <= 5) {
                        if (!StringUtil.isBlank(keyword)) {
                            if (!keyword.trim().equals("€")) {
                                progressHud.show();
                                // The HUD is shown before the request so the callback can dismiss
                                // it when the reply comes back.
                                addKeyword();
                            } else {
                                CommonUtils.showShortToast(activity, "请不要输入€符号");
                            }
                        } else {
                            CommonUtils.showShortToast(activity, "关键词不能为空");
                        }
                    } else {
                        CommonUtils.showShortToast(activity, "请输入2-5个只能是字母、数字和汉字的字符");
                    }
                } else {
                    CommonUtils.showShortToast(activity, "请输入2-5个只能是字母、数字和汉字的字符");
                }

            }
        }
    };


    /**
     * Only delegates to the base class, and nothing extra happens on close.
     */
    @Override
    public void finish() {
        super.finish();
    }
}
