/*
 * Binds each approval record into a recycled list row. It loads the applicant's photo with a
 * default image, writes the name, reason, apply time and status, and shows a leave-type label
 * whose background colour follows the code. The base adapter calls convert once for each bound
 * row, passing that row's record.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.data.ApprovalData;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

public class ApprovalAdapter extends BaseRecyclerAdapter<ApprovalData> {
    private Context context;

    public ApprovalAdapter(Context context, int layoutId, List<ApprovalData> datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, ApprovalData data, int position) {
        // The code is read once and used for both the label lookup and the colour choice below.
        Integer leaveType = data.getLeaveType();
        holder.setImageUrl(R.id.img_head, data.getPhotoPath(), true, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        String leaveTypeName = getLeaveTypeName(leaveType);

        // An empty value is written as "" rather than skipped, so a recycled row never keeps the
        // previous record's text.
        if (!StringUtil.isEmpty(data.getName())) {
            holder.setText(R.id.tv_name, data.getName());
        } else {
            holder.setText(R.id.tv_name, "");
        }
        if (!StringUtil.isEmpty(leaveTypeName)) {
            // Code 0 falls through to the final label in getLeaveTypeName and gets the red
            // background; every other code gets the green one.
            if (leaveType == 0) {
                holder.setText(R.id.tv_type, leaveTypeName);
                holder.setBackgroundRes(R.id.tv_type, R.drawable.approve_label_red);
            } else {
                holder.setText(R.id.tv_type, leaveTypeName);
                holder.setBackgroundRes(R.id.tv_type, R.drawable.approve_label_green);
            }
        }
        if (!StringUtil.isEmpty(data.getReason())) {
            holder.setText(R.id.tv_sq_content, data.getReason());
        } else {
            holder.setText(R.id.tv_sq_content, "");
        }
        if (!StringUtil.isEmpty(data.getApplyTime())) {
            holder.setText(R.id.tv_date, data.getApplyTime());
        } else {
            holder.setText(R.id.tv_date, "");
        }
        if (!StringUtil.isEmpty(data.getStatus())) {
            holder.setText(R.id.tv_atapproval, data.getStatus());
        } else {
            holder.setText(R.id.tv_atapproval, "");
        }
    }

    /**
     * Maps codes 1 to 8 to their own labels, and any other code, 0 included, to the final label,
     * so the result is never empty. For example, 3 returns the third label and 9 returns the
     * fallback.
     */
    public String getLeaveTypeName(Integer leaveType) {
        String name = "";
        if (leaveType == 1) {
            name = "事假";
        } else if (leaveType == 2) {
            name = "产假";
        } else if (leaveType == 3) {
            name = "年假";
        } else if (leaveType == 4) {
            name = "调休";
        } else if (leaveType == 5) {
            name = "丧假";
        } else if (leaveType == 6) {
            name = "婚假";
        } else if (leaveType == 7) {
            name = "病假";
        } else if (leaveType == 8) {
            name = "护理假";
        } else {
            name = "费用申请";
        }
        return name;
    }
}
