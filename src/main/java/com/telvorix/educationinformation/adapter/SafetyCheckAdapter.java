/*
 * Lists safety check items in a RecyclerView, each row showing an icon picked from the item's icon
 * key, the item's field text and a risk summary. detailMode, fixed at construction, decides
 * whether the risk summary line is visible on every row. createHolder inflates the row, and
 * bindViewHolder fills it through the holder and forwards clicks, with the list and position, to a
 * listener set by setOnItemClickListener.
 */
package com.telvorix.educationinformation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.RecySafetyDataBean.SafetyTest;

import java.util.List;

/**
 * Description:安全数据列表适配器
 */
public class SafetyCheckAdapter extends RecyclerView.Adapter {
    private final Context context;
    private List<SafetyTest> tests;
    /**
     * Zero hides the risk subtitle on each row; any other value shows it.
     */
    private int detailMode;
    private SafetyCheckItemClickListener listener = null;

    public SafetyCheckAdapter(Context context, List<SafetyTest> tests, int detailMode) {
        this.context = context;
        this.tests = tests;
        this.detailMode = detailMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast matches createHolder, the only source of holders for this adapter.
        bindViewHolder((SafetyCheckViewHolder) holder, position);
    }

    public SafetyCheckViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recy_check_safety, parent, false);
        SafetyCheckViewHolder holder = new SafetyCheckViewHolder(view);
        return holder;
    }

    /**
     * The clicked position is fixed when the row is bound and passed with the whole list, so the
     * listener reads the item from the list itself.
     */
    public void bindViewHolder(SafetyCheckViewHolder holder, final int position) {
        holder.bind(tests.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, tests, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields no rows.
        if (tests == null || tests.size() <= 0) {
            return 0;
        } else {
            return tests.size();
        }
    }

    /**
     * The click handlers read this field on each click, so a listener set after rows are bound
     * still receives their clicks.
     */
    public void setOnItemClickListener(SafetyCheckItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 自定义ViewHolder
     */
    public class SafetyCheckViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title, subtitle;


        public SafetyCheckViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivSafety);
            title = itemView.findViewById(R.id.tv_content);
            subtitle = itemView.findViewById(R.id.tv_subContent);
        }

        public void bind(SafetyTest test) {
            // Visibility is set on every bind because holders are reused across rows.
            if (detailMode == 0) {
                subtitle.setVisibility(View.GONE);
            } else {
                subtitle.setVisibility(View.VISIBLE);
            }
            // Starts at 0 and is replaced only when the icon key matches one of the keys below.
            int source = 0;
            String itemIcon = test.getItemIcon();
            if ("risk".equals(itemIcon)) {
                source = (R.drawable.evaluation_risk);
            } else if ("inout".equals(itemIcon)) {
                source = (R.drawable.evaluation_out);
            } else if ("opinion".equals(itemIcon)) {
                source = (R.drawable.evaluation_opinion);
            } else if ("education".equals(itemIcon)) {
                source = (R.drawable.evaluation_education);
            } else if ("monitor".equals(itemIcon)) {
                source = (R.drawable.evaluation_monitor);
            } else if ("food".equals(itemIcon)) {
                source = (R.drawable.evaluation_food);
            } else if ("firefighting".equals(itemIcon)) {
                source = (R.drawable.evaluation_firefighting);
            } else if ("emergency".equals(itemIcon)) {
                source = (R.drawable.evaluation_emergency);
            }

            // The resource id is boxed so Glide loads it as a drawable resource, scaled with
            // fitCenter.
            RequestOptions options = new RequestOptions().fitCenter();
            Glide.with(context)
                    .load(Integer.valueOf(source))
                    .apply(options)
                    .into(icon);
            title.setText(test.getItemField());
            // The subtitle text and color are set even when detailMode hides it: a count of 0
            // gives grey 无风险, and a count of 3 gives red 有3项风险.
            if (test.getItemCount() == 0) {
                subtitle.setText("无风险");
                subtitle.setTextColor(Color.parseColor("#999999"));
            } else {
                subtitle.setText("有" + test.getItemCount() + "项风险");
                subtitle.setTextColor(Color.parseColor("#FF5858"));
            }
        }
    }

    public interface SafetyCheckItemClickListener {
        void onItemClick(View itemView, List<SafetyTest> tests, int position);
    }
}
