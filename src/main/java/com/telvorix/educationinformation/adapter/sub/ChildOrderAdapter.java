/*
 * Lists children in an indexed RecyclerView for ordering, with pinned group headers and one row
 * per ChildArchivesBean showing name and head photo. Tapping a row opens ChildOrderDetailActivity
 * with the bean. The row's order button opens ChildOrderRegisterActivity with the child's name,
 * user id and parent list. Whether that button appears depends on two values read at bind time:
 * the business type of the logged-in teacher held by MainApplication, and the showOrderButton flag
 * set through setShowOrderButton.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.childorder.ChildOrderDetailActivity;
import com.telvorix.educationinformation.activity.officework.childorder.ChildOrderRegisterActivity;
import com.telvorix.educationinformation.bean.ChildArchivesBean;
import com.telvorix.educationinformation.bean.ParentsRelationBean;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.component.indexablerv.IndexableAdapter;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;

import java.io.Serializable;
import java.util.List;

public class ChildOrderAdapter extends IndexableAdapter<ChildArchivesBean> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts false, so order buttons stay hidden until setShowOrderButton(true) is called and the
     * rows are bound again.
     */
    private boolean showOrderButton = false;

    public ChildOrderAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.pinned_header_item, parent, false);
        return new OrderHeaderHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_student_order_list, parent, false);
        return new OrderItemHolder(view);
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder, String indexTitle) {
        OrderHeaderHolder indexHolder = (OrderHeaderHolder) holder;
        indexHolder.titleView.setText(indexTitle);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, final ChildArchivesBean bean) {
        OrderItemHolder itemHolder = (OrderItemHolder) holder;
        itemHolder.nameView.setText(bean.getName());

        // The business type is read from the application object on every bind, so the login
        // teacher must already be set there when the list is shown.
        Integer busType = ((MainApplication) context.getApplicationContext()).getLoginTeacher().getBusiness();
        // The button shows only when both conditions hold: business is neither 0 nor 2, and
        // showOrderButton is true. For example, business 1 with the flag set shows it, while
        // business 2 hides it whatever the flag.
        if (busType.intValue() != 0 && busType.intValue() != 2) {
            if (showOrderButton) {
                itemHolder.orderButton.setVisibility(View.VISIBLE);
            } else {
                itemHolder.orderButton.setVisibility(View.GONE);
            }
        } else {
            itemHolder.orderButton.setVisibility(View.GONE);
        }

        GlideImageLoader.loadCenterCropImage(context, itemHolder.headView, bean.getPhotoPath(), R.drawable.img_my_head_default, R.drawable.img_my_head_default);

        // Listeners are set again on each bind so a recycled row always acts on the bean it
        // currently displays.
        itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    Intent intent = new Intent();
                    intent.putExtra("childArchivesBean", bean);
                    intent.setClass(context, ChildOrderDetailActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        // 给订购按钮添加点击事件
        itemHolder.orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefixing "" turns each value into a String extra whatever type the getter
                // returns, so the register screen reads strings; a null value arrives as the text
                // "null".
                Intent intent = new Intent();
                intent.putExtra("childerName", "" + bean.getName());
                intent.putExtra("userId", "" + bean.getUserId());
                List<ParentsRelationBean> parents = bean.getParents();
                // The parents extra is added only when CommonUtils.isNotEmpty accepts the list, so
                // the register screen can receive no "parents" extra at all.
                if (CommonUtils.isNotEmpty(parents)) {
                    intent.putExtra("parents", (Serializable) parents);
                }
                intent.setClass(context, ChildOrderRegisterActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Changes only the stored flag and does not notify the adapter, so rows already on screen keep
     * their button state until they are bound again.
     */
    public void setShowOrderButton(boolean showOrderButton) {
        this.showOrderButton = showOrderButton;
    }

    private class OrderHeaderHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public OrderHeaderHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.group_title);
        }
    }

    /**
     * Caches the row views found once per inflated item_student_order_list view; each id must
     * exist in that layout with the cast type.
     */
    private class OrderItemHolder extends RecyclerView.ViewHolder {
        private TextView orderButton;
        private LinearLayout itemLayout;
        private TextView nameView;
        private CircleImageView headView;

        public OrderItemHolder(View view) {
            super(view);
            orderButton = (TextView) view.findViewById(R.id.order_btn);
            itemLayout = (LinearLayout) view.findViewById(R.id.child_archives_item_ll);
            nameView = (TextView) view.findViewById(R.id.fm_name_tv);
            headView = (CircleImageView) view.findViewById(R.id.fm_main_mine_head);
        }
    }
}
