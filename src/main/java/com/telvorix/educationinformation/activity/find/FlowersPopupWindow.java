/*
 * Shows a full-screen popup of one user's red-flower progress, built once from the given
 * WorkFlowerData. The constructor inflates the layout, sets up the window and list, then calls
 * bindData to fill the counts, weekly rank and task list. The popup does not refresh its data
 * after that. Tapping the detail or ranking text closes the popup and opens another activity, and
 * the close icon only closes it. The inner adapter turns each unfinished task into a row with a
 * name, a remaining count and an icon chosen from the task id.
 */
package com.telvorix.educationinformation.activity.find;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.mine.FlowersDetailActivity;
import com.telvorix.educationinformation.bean.requestbean.WorkFlowerBean;
import com.telvorix.educationinformation.bean.requestbean.WorkFlowerData;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;

import java.util.Arrays;
import java.util.List;

/**
 * 小红花进度弹窗
 *
 */
public class FlowersPopupWindow extends PopupWindow {

    private Context context;
    private WorkFlowerData flowerData;
    private XRecyclerView listView;
    private ImageView closeImage;
    /**
     * 本周排名
     */
    private TextView rankingText;
    /**
     * 未领取
     */
    private TextView futureNumText;
    private TextView detailText;
    /**
     * 已获
     */
    private TextView numText;
    private FlowersAdapter flowerAdapter;
    private LinearLayout noDataLayout;

    /**
     * rtnData.taskId 对应的 小红花图片
     */
    private List<Integer> flowerIcons;

    {
        // Indexed by taskId minus 98, so the 13 entries cover ids 98 through 110; for example,
        // taskId 100 gives index 2, which is sign_topic_icon.
        flowerIcons = Arrays.asList(R.drawable.flowers_activation_icon,
                R.drawable.flowers_order_icon, R.drawable.sign_topic_icon, R.drawable.flowers_buy_icon, R.drawable.flowers_pc_icon, R.drawable.flowers_live_icon,
                R.drawable.flowers_photo_icon, R.drawable.flowers_dynamic_icon, R.drawable.flowers_topic_icon, R.drawable.flowers_interactive_icon,
                R.drawable.flowers_approval_icon, R.drawable.flowers_security_icon, R.drawable.flowers_parents_icon);
    }

    /**
     * The data object is kept and read only by bindData during construction, so changes made to it
     * later are not shown.
     */
    public FlowersPopupWindow(Context context, WorkFlowerData flowerData) {
        super(context);
        this.context = context;
        this.flowerData = flowerData;
        View view = View.inflate(context, R.layout.flowers_popwindow, null);
        listView = (XRecyclerView) view.findViewById(R.id.flowers_popwindow_listview);
        numText = (TextView) view.findViewById(R.id.flowers_popwindow_num_text);
        futureNumText = (TextView) view.findViewById(R.id.flowers_popwindow_future_num_text);
        rankingText = (TextView) view.findViewById(R.id.flowers_popwindow_ranking_text);
        detailText = (TextView) view.findViewById(R.id.flowers_popwindow_detail_text);
        closeImage = (ImageView) view.findViewById(R.id.flowers_popwindow_close_image);
        noDataLayout = (LinearLayout) view.findViewById(R.id.flowers_popwindow_nodata_layout);
        setContentView(view);
        //设置窗口的大小
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT on both sides makes the window cover the whole screen, so the background
        // set below acts as a dimmed backdrop around the content.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置动画
        this.setFocusable(true);
        this.setAnimationStyle(R.style.Flowers_Anim_pop);
        // Translucent black ARGB fill behind the inflated content.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        // Pull-to-refresh and load-more are both turned off because the list shows only the rows
        // passed in, with no paging.
        listView.setPullRefreshEnabled(false);
        listView.setLoadingMoreEnabled(false);

        // Must run after the view lookups above, because it writes straight into those fields.
        bindData();

        detailText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is dismissed before the activity starts, so it is not left over the
                // previous screen.
                dismiss();
                Intent intent = new Intent(context, FlowersDetailActivity.class);
                context.startActivity(intent);
            }
        });
        rankingText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(context, RedFlowerListActivity.class);
                context.startActivity(intent);
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void bindData() {
        // Joining with an empty string makes a text value, so a numeric count is not passed to the
        // setText overload that takes a resource id.
        numText.setText("" + flowerData.getGetNum());
        futureNumText.setText("还可领取" + flowerData.getOverplus() + "朵 超过" + flowerData.getPercentRank() + "同事");
        rankingText.setText("本周已获" + flowerData.getWeekFlowerNum() + "朵 排名" + flowerData.getWeekRank());
        // A null or empty task list shows the empty-state layout, and no adapter is created;
        // otherwise the list replaces the empty layout.
        if (flowerData.getRtnData() != null && flowerData.getRtnData().size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            flowerAdapter = new FlowersAdapter(context, R.layout.flowers_popwindow_item, flowerData.getRtnData());
            listView.setAdapter(flowerAdapter);
        } else {
            listView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    private class FlowersAdapter extends BaseRecyclerAdapter<WorkFlowerBean> {

        public FlowersAdapter(Context context, int layoutResId, List<WorkFlowerBean> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, WorkFlowerBean bean, int page) {
            // Task id 100 gets fixed sign-in text and no remaining count; every other task shows
            // its own name, with null shown as empty.
            if (bean.getTaskId() == 100) {
                holder.setText(R.id.flowers_popwindow_name_text, "签到");
                holder.setText(R.id.flowers_popwindow_num_text, "请去签到");
            } else {
                holder.setText(R.id.flowers_popwindow_name_text, bean.getTaskName() == null ? "" : bean.getTaskName());
                // The remaining count is totalCount minus taskCount, shown in red; for example,
                // total 5 and done 3 shows 还差2次.
                holder.setText(R.id.flowers_popwindow_num_text, Html.fromHtml("还差<font color='#F44336'>" + (bean.getTotalCount() - bean.getTaskCount()) + "</font'>次"));
            }
            // Ids 116 and 117 have their own icons outside the lookup table; every other id goes
            // through the offset lookup below.
            if (bean.getTaskId() == 116) {
                holder.setImageResource(R.id.flowers_popwindow_item_image, R.drawable.flowers_praise_icon);
            } else if (bean.getTaskId() == 117) {
                holder.setImageResource(R.id.flowers_popwindow_item_image, R.drawable.art_interactive_icon);
            } else {
                // An id below 98 or above 110 has no entry in flowerIcons, so this row's icon is
                // cleared.
                if (bean.getTaskId() >= 98 && flowerIcons.size() - 1 >= bean.getTaskId() - 98) {
                    holder.setImageResource(R.id.flowers_popwindow_item_image, flowerIcons.get(bean.getTaskId() - 98));
                } else {
                    holder.setImageResource(R.id.flowers_popwindow_item_image, 0);
                }
            }
        }
    }

}
