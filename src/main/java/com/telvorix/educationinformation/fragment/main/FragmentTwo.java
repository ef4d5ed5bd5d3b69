/*
 * Shows the logged-in teacher's safety evaluation. initData sends one request, and the callback
 * then fills in a status line, a last-test time, a colour theme and a two-column grid of test
 * items. The header card and every grid item open WebViewOneActivity on the same web page. That
 * page receives a URL-encoded Base64 token built from the teacher's token and ids, and item clicks
 * also append the item's type id. loginTeacher, retrofit and context come from BaseFragment. The
 * callback writes to the views found in initView without null checks, so initView must have run
 * before any response arrives.
 */
package com.telvorix.educationinformation.fragment.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.main.WebViewOneActivity;
import com.telvorix.educationinformation.adapter.SafetyCheckAdapter;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.RecySafetyDataBean;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.Base64Utils;
import com.telvorix.educationinformation.view.MyGridLayoutManager;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FragmentTwo extends BaseFragment {

    private final static String TAG = FragmentTwo.class.getSimpleName();
    private RelativeLayout safetyLayout;
    private RecyclerView safetyRecycler;
    private LinearLayout preTestTimeLayout;

    private TextView safetyStatusText, preTestTimeText, safetyLevelText,goToRunText;

    private NestedScrollView scrollView;


    /**
     * The system needs a public no-argument constructor so it can re-create the fragment itself.
     */
    public FragmentTwo() {

    }

    /**
     * Lint's ValidFragment check is suppressed for this extra constructor. Its context and
     * layoutId are handed to BaseFragment, but a re-created instance goes through the no-argument
     * constructor instead.
     */
    @SuppressLint("ValidFragment")
    public FragmentTwo(Context context, Integer layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        scrollView = v.findViewById(R.id.nscrollview_bg);
        safetyLayout = v.findViewById(R.id.rlSafety);

        // Builds "sys_token=<token>&sys_id=<school>_<user>_1_<teacher>" and Base64-encodes its
        // bytes in the platform default charset. Uri.encode then escapes the '+', '/' and '=' that
        // Base64 can produce, so the token stays a single query value. For example, school 7, user
        // 12 and teacher 30 give sys_id=7_12_1_30.
        safetyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String accessData = "sys_token=" + loginTeacher.getToken() + "&" +
                        "sys_id=" + loginTeacher.getSchoolid() + "_" + loginTeacher.getUsersid() + "_1_" + loginTeacher.getTeacherid();
                Intent intent = new Intent(getContext(), WebViewOneActivity.class);
                intent.putExtra("URL", AppConfig.mobileBaseUrl + "share/tyyaq/pages/index/index" + "?token=" + Uri.encode(new String(Base64Utils.encode(accessData.getBytes()))));
                startActivity(intent);

            }
        });
        safetyRecycler = v.findViewById(R.id.recyclerSafety);
        // A focusable RecyclerView can take focus when its items are laid out, which makes the
        // enclosing NestedScrollView jump down to it. Turning focus off keeps the scroll position
        // at the top.
        safetyRecycler.setFocusable(false);
        preTestTimeLayout = v.findViewById(R.id.llPreTestTime);
        safetyStatusText = v.findViewById(R.id.tvSafety2);
        preTestTimeText = v.findViewById(R.id.tvPreTestTime);
        safetyLevelText = v.findViewById(R.id.tvSafety1);
        goToRunText = v.findViewById(R.id.goToRun);
    }

    @Override
    protected void initData() {
        super.initData();
        Log.i(TAG, "FragmentTwo数据被初始化了...");
        // The request is sent every time initData runs, and the callback rebuilds the grid and
        // restyles the views.
        requestSafetyData();
    }

    /**
     * Public so callers can refresh on demand. It sends the teacher, login and school ids. The
     * reply is handled on SafetyDataCallback, so the views change only after the network call
     * returns.
     */
    public void requestSafetyData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("teacherId", loginTeacher.getTeacherid());
        params.put("loginId", loginTeacher.getUsersid());
        params.put("schoolId", loginTeacher.getSchoolid());
        retrofit.create(MainApi.class).getSafetyTestDatas(params).enqueue(new SafetyDataCallback());
    }


    private class SafetyDataCallback extends AppResponseCallback<RecySafetyDataBean> {
        @Override
        public void handleResponse(Call<RecySafetyDataBean> call, Response<RecySafetyDataBean> response) {
            // A missing response or body leaves every view as it was.
            if (response == null || response.body() == null) return;
            RecySafetyDataBean data = response.body();
            // Only rtnCode 10000 updates the screen. Any other code is dropped silently, just like
            // a failure.
            if (data != null && data.getRtnCode() == 10000) {
                List<RecySafetyDataBean> list = data.getRtnData();
                // Only the first element of rtnData is used. An empty list leaves the previous
                // content on screen.
                if (list.size() > 0) {
                    RecySafetyDataBean bean = list.get(0);
                    List<RecySafetyDataBean.SafetyTest> safetyTests = bean.getList();
                    int isTest = bean.getIsTest();
                    String levelString = bean.getLevelString();
                    String testTime = bean.getTestTime();
                    String level = bean.getLevel();
                    // isTest 0 shows the not-yet-evaluated text and hides the test-time row.
                    // isTest 1 shows the row, picks colours by level and shows levelString. Any
                    // other isTest value changes neither the status text nor the row's visibility.
                    if (isTest == 0) {
                        safetyStatusText.setText("暂未评测");
                        preTestTimeLayout.setVisibility(View.GONE);
                    } else if (isTest == 1) {
                        preTestTimeLayout.setVisibility(View.VISIBLE);
                        // Each level paints the scroll background and three texts in one colour.
                        // For example, level "3" sets all four to #FD8231. A level outside "1" to
                        // "4" keeps whatever colours were set before.
                        if ("4".equals(level)) {
                            scrollView.setBackgroundColor(Color.parseColor("#FF5B59"));
                            safetyStatusText.setTextColor(Color.parseColor("#FF5B59"));
                            safetyLevelText.setTextColor(Color.parseColor("#FF5B59"));
                            goToRunText.setTextColor(Color.parseColor("#FF5B59"));
                        } else if ("3".equals(level)) {
                            scrollView.setBackgroundColor(Color.parseColor("#FD8231"));
                            safetyStatusText.setTextColor(Color.parseColor("#FD8231"));
                            safetyLevelText.setTextColor(Color.parseColor("#FD8231"));
                            goToRunText.setTextColor(Color.parseColor("#FD8231"));
                        } else if ("2".equals(level)) {
                            scrollView.setBackgroundColor(Color.parseColor("#F8AD0B"));
                            safetyStatusText.setTextColor(Color.parseColor("#F8AD0B"));
                            safetyLevelText.setTextColor(Color.parseColor("#F8AD0B"));
                            goToRunText.setTextColor(Color.parseColor("#F8AD0B"));
                        } else if ("1".equals(level)) {
                            scrollView.setBackgroundColor(Color.parseColor("#20A4FE"));
                            safetyStatusText.setTextColor(Color.parseColor("#20A4FE"));
                            safetyLevelText.setTextColor(Color.parseColor("#20A4FE"));
                            goToRunText.setTextColor(Color.parseColor("#20A4FE"));
                        }
                        safetyStatusText.setText(levelString);
                    }


                    // The test time is written even when isTest is 0. In that case its row has
                    // already been hidden.
                    preTestTimeText.setText(testTime);
                    // A new adapter is built on every successful response. It receives isTest,
                    // presumably so items can render differently before an evaluation exists.
                    SafetyCheckAdapter safetyCheckAdapter = new SafetyCheckAdapter(getContext(), safetyTests, isTest);
                    safetyCheckAdapter.setOnItemClickListener(new SafetyCheckAdapter.SafetyCheckItemClickListener() {
                        @Override
                        public void onItemClick(View view, List<RecySafetyDataBean.SafetyTest> list, int position) {
                            // Uses the same token as the header card, plus the clicked item's
                            // itemTypeId from the list the adapter passes in. An item with type id
                            // 5 appends "&itemTypeId=5".
                            String accessData = "sys_token=" + loginTeacher.getToken() + "&" +
                                    "sys_id=" + loginTeacher.getSchoolid() + "_" + loginTeacher.getUsersid() + "_1_" + loginTeacher.getTeacherid();
                            int itemTypeId = list.get(position).getItemTypeId();
                            Intent intent = new Intent(getContext(), WebViewOneActivity.class);
                            intent.putExtra("URL", AppConfig.mobileBaseUrl + "share/tyyaq/pages/index/index" + "?token=" + Uri.encode(new String(Base64Utils.encode(accessData.getBytes()))) + "&itemTypeId=" + itemTypeId + "");
                            startActivity(intent);

                        }
                    });
                    // A vertical two-column grid. The layout manager is replaced along with the
                    // adapter on each response.
                    MyGridLayoutManager manager = new MyGridLayoutManager(context, 2);
                    manager.setOrientation(MyGridLayoutManager.VERTICAL);
                    safetyRecycler.setLayoutManager(manager);
                    safetyRecycler.setAdapter(safetyCheckAdapter);
                }
            }
        }

        /**
         * Failures are ignored, so the views keep their previous state.
         */
        @Override
        public void handleFailure(Call<RecySafetyDataBean> call, Throwable t) {

        }
    }


}
