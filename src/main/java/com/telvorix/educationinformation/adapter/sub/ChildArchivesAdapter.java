/*
 * Shows child archive records in an indexed RecyclerView list. It supplies the two holder kinds
 * that IndexableAdapter asks for: pinned group headers that carry an index title, and one row per
 * ChildArchivesBean. Each row shows the child's name, head photo, an order status badge and a card
 * badge. A tap on the row opens ChildArchivesDetailActivity with the bean attached. The inflater
 * and context kept from the constructor serve every later create and bind call.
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
import com.telvorix.educationinformation.activity.officework.childarchives.ChildArchivesDetailActivity;
import com.telvorix.educationinformation.bean.ChildArchivesBean;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.component.indexablerv.IndexableAdapter;
import com.telvorix.educationinformation.util.GlideImageLoader;

public class ChildArchivesAdapter extends IndexableAdapter<ChildArchivesBean> {
    private LayoutInflater inflater;
    private Context context;

    public ChildArchivesAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.pinned_header_item, parent, false);
        return new ArchiveHeaderHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_student_archive_list, parent, false);
        return new ArchiveItemHolder(view);
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder, String indexTitle) {
        // The cast relies on header holders coming from createHeaderHolder, which builds an
        // ArchiveHeaderHolder.
        ArchiveHeaderHolder indexHolder = (ArchiveHeaderHolder) holder;
        indexHolder.titleView.setText(indexTitle);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, final ChildArchivesBean bean) {
        ArchiveItemHolder itemHolder = (ArchiveItemHolder) holder;
        itemHolder.nameView.setText(bean.getName());

        // Every branch sets the badge's visibility because holders are recycled; without the GONE
        // branch a row could keep a badge bound for an earlier child. Status "1" shows the ordered
        // label, "2" shows the ordering-in-progress label, and anything else, including "0" or
        // null, hides it.
        String orderStatus = bean.getOrdStatus();
        if ("1".equals(orderStatus)) { //已订购状态，0否1是2 正在订购
            itemHolder.orderButton.setVisibility(View.VISIBLE);
            itemHolder.orderButton.setText("已订购");
        } else if ("2".equals(orderStatus)) { //已订购状态，0否1是2 正在订购
            itemHolder.orderButton.setVisibility(View.VISIBLE);
            itemHolder.orderButton.setText("订购中");
        } else {
            itemHolder.orderButton.setVisibility(View.GONE);
        }
        // Only the exact string "0" hides the card badge; null or any other value, such as "1",
        // shows it.
        if ("0".equals(bean.getIsBinding())) {  //是否绑卡，0否
            itemHolder.cardButton.setVisibility(View.GONE);
        } else {
            itemHolder.cardButton.setVisibility(View.VISIBLE);
        }

        // The same default head drawable is passed for both fallback drawable arguments.
        GlideImageLoader.loadCenterCropImage(context, itemHolder.headView, bean.getPhotoPath(), R.drawable.img_my_head_default, R.drawable.img_my_head_default);
        // A fresh listener is attached on each bind so the tap always carries the bean now shown
        // in this recycled row rather than an earlier one.
        itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    Intent intent = new Intent();
                    // The bean travels under the key "childArchivesBean", which the detail screen
                    // has to read under the same key.
                    intent.putExtra("childArchivesBean", bean);
                    intent.setClass(context, ChildArchivesDetailActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Holds the title view of a pinned header; the inflated layout must contain a TextView with id
     * group_title.
     */
    private class ArchiveHeaderHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public ArchiveHeaderHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.group_title);
        }
    }

    /**
     * Looks up each row view once at creation so bindItem can reuse them; the row layout must
     * provide every id with the view type it is cast to, or the cast fails.
     */
    private class ArchiveItemHolder extends RecyclerView.ViewHolder {
        private TextView orderButton;
        private TextView cardButton;
        private LinearLayout itemLayout;
        private TextView nameView;
        private CircleImageView headView;

        public ArchiveItemHolder(View view) {
            super(view);
            orderButton = (TextView) view.findViewById(R.id.order_btn);
            cardButton = (TextView) view.findViewById(R.id.card_btn);
            itemLayout = (LinearLayout) view.findViewById(R.id.child_archives_item_ll);
            nameView = (TextView) view.findViewById(R.id.fm_name_tv);
            headView = (CircleImageView) view.findViewById(R.id.fm_main_mine_head);
        }
    }
}
