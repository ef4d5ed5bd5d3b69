/*
 * Binds each photo group of a grow-up record to one row. Status 1 shows a "删除" action; any other
 * status shows a "恢复" action and the recovery panel instead of content. Status 1 groups with no
 * name show a record card, whose title, text and photos come from the group's contents by sort
 * value. Status 1 groups with a name show an archive card, using the first content as the image.
 * Clicks on the action area and on the modify link go to a GroupActionListener set through
 * setListener.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.LookGrowUpPhotoBean;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GrowUpPhotoGroupAdapter extends BaseRecyclerAdapter<LookGrowUpPhotoBean.GroupBean> {

    private Context context;
    /**
     * photoList and photoAdapter hold whatever was built for the most recently bound record row; a
     * bind that finds contents builds new ones, so no row reads another row's photos.
     */
    private List<LookGrowUpPhotoBean.GroupBean.ContentsBean> photoList;
    private LookGrowUpPhotoAdapter photoAdapter;
    private GroupActionListener listener;

    public GrowUpPhotoGroupAdapter(Context context, int layoutID, List<LookGrowUpPhotoBean.GroupBean> datas) {
        super(context, layoutID, datas);
        this.context = context;
    }


    @Override
    protected void convert(RecyclerViewHolder holder, final LookGrowUpPhotoBean.GroupBean item, int position) {

        LinearLayout llDeal = (LinearLayout) holder.getView(R.id.item_grow_up_photo_detail_ll_deal);
        ImageView ivDeal = (ImageView) holder.getView(R.id.item_grow_up_photo_detail_iv_deal);

        int status = item.getStatus();
        int isEdit = item.getIsEdit();
        int groupIndex = item.getGroupIndex();

        // With status 1, a groupIndex of -1 hides the action area with INVISIBLE, which keeps its
        // space so the row layout does not shift.
        if (status == 1) {
            if (groupIndex == -1) {
                llDeal.setVisibility(View.INVISIBLE);
            } else {
                llDeal.setVisibility(View.VISIBLE);
            }
            ivDeal.setImageResource(R.drawable.up_phone_delete);
            holder.setText(R.id.item_grow_up_photo_detail_tv_deal, "删除");
            holder.setVisible(R.id.item_grow_up_photo_detail_ll_recovery, false);


            String groupName = item.getGroupName();
            if (StringUtil.isEmpty(groupName)) {
                holder.setVisible(R.id.item_grow_up_photo_detail_ll_archives, false);
                holder.setVisible(R.id.item_grow_up_photo_detail_ll_record, true);

                if (isEdit == 1) {
                    holder.setVisible(R.id.item_grow_up_photo_detail_tv_record_modify, true);
                } else {
                    holder.setVisible(R.id.item_grow_up_photo_detail_tv_record_modify, false);
                }

                RecyclerView rvImgList = (RecyclerView) holder.getView(R.id.item_grow_up_photo_detail_rv_record_imgList);
                // A new horizontal layout manager is set on every bind, with vertical scrolling
                // turned off so the photo strip scrolls only sideways.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {

                    @Override
                    public boolean canScrollVertically() {
                        //禁止RecyclerView的垂直方向滚动
                        return false;
                    }
                };
                rvImgList.setLayoutManager(layoutManager);
                // The adapter and texts are cleared before contents are read, so a recycled row
                // shows nothing from its last group when this group has no title, text or photos.
                rvImgList.setAdapter(null);
                holder.setText(R.id.item_grow_up_photo_detail_tv_record_title, "");
                holder.setText(R.id.item_grow_up_photo_detail_tv_record_content, "");

                List<LookGrowUpPhotoBean.GroupBean.ContentsBean> contents = item.getContents();
                if (contents != null && contents.size() > 0) {
                    photoList = new ArrayList<>();
                    for (int i = 0; i < contents.size(); i++) {
                        LookGrowUpPhotoBean.GroupBean.ContentsBean itemInfo = contents.get(i);

                        // Sort -2 is the title, -1 is the text, and any positive sort is a photo
                        // kept in list order; 0 and lower negatives are ignored. For example,
                        // sorts -2, 1, 0, 3 give a title, no text and two photos.
                        int sort = itemInfo.getSort();
                        String value = itemInfo.getValue();
                        if (sort == -2) {
                            holder.setText(R.id.item_grow_up_photo_detail_tv_record_title, value);
                        } else if (sort == -1) {
                            holder.setText(R.id.item_grow_up_photo_detail_tv_record_content, value);
                        } else if (sort > 0) {
                            photoList.add(itemInfo);
                        }

                    }

                    if (photoList != null && photoList.size() > 0) {
                        photoAdapter = new LookGrowUpPhotoAdapter(context, R.layout.item_grow_up_photo_detail_img, photoList);
                        rvImgList.setAdapter(photoAdapter);

                    }
                }
            } else {
                holder.setVisible(R.id.item_grow_up_photo_detail_ll_archives, true);
                holder.setVisible(R.id.item_grow_up_photo_detail_ll_record, false);
                ImageView ivArchivesImg = (ImageView) holder.getView(R.id.item_grow_up_photo_detail_iv_archivesImg);
                List<LookGrowUpPhotoBean.GroupBean.ContentsBean> contents = item.getContents();

                // Only the first content's value is loaded as the image URL; an empty or null list
                // shows the default image.
                if (contents != null && contents.size() > 0) {
                    String imgUrl = contents.get(0).getValue();
                    GlideImageLoader.loadImage(context, ivArchivesImg, imgUrl, R.drawable.default_image, R.drawable.default_image);
                } else {
                    ivArchivesImg.setImageResource(R.drawable.default_image);
                }
                holder.setText(R.id.item_grow_up_photo_detail_tv_archivesContent, groupName);
            }
        } else {
            // Any status other than 1 shows the action area even for groupIndex -1, and hides both
            // cards.
            llDeal.setVisibility(View.VISIBLE);
            ivDeal.setImageResource(R.drawable.up_restore_delete);
            holder.setText(R.id.item_grow_up_photo_detail_tv_deal, "恢复");
            holder.setVisible(R.id.item_grow_up_photo_detail_ll_recovery, true);
            holder.setVisible(R.id.item_grow_up_photo_detail_ll_archives, false);
            holder.setVisible(R.id.item_grow_up_photo_detail_ll_record, false);
        }

        // The listeners are set on every bind and capture this row's item; clicks do nothing while
        // no listener is set.
        holder.getView(R.id.item_grow_up_photo_detail_ll_deal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDealClick(item);
                }
            }
        });

        holder.getView(R.id.item_grow_up_photo_detail_tv_record_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onModifyClick(item);
                }
            }
        });
    }


    /**
     * 动作监听器
     */
    public interface GroupActionListener {

        void onDealClick(LookGrowUpPhotoBean.GroupBean bean);

        void onModifyClick(LookGrowUpPhotoBean.GroupBean bean);
    }

    /**
     * Can be set after rows are bound, because the click handlers read this field when the click
     * happens.
     */
    public void setListener(GroupActionListener listener) {
        this.listener = listener;
    }
}
