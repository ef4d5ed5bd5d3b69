/*
 * Shows picked images in a grid, where a null entry stands for the add-photo slot. Each bind
 * inflates a fresh row, loads the item's compressed file into it and wires three clicks. The add
 * and delete buttons report to the PhotoActionListener given through setListener. Tapping an image
 * opens SystemPhotosPreviewActivity with the whole list and the tapped position. The hosting
 * context must be a BaseBussActivity, because the preview is started for a result from it.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.luck.picture.lib.entity.LocalMedia;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.officework.SystemPhotosPreviewActivity;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.util.GlideImageLoader;

import java.io.Serializable;
import java.util.List;

/**
 * @file PhotoGridAdapter.java
 * @package com.telvorix.educationinformation.adapter.sub
 */
public class PhotoGridAdapter extends BaseListAdapter<LocalMedia> {
    /**
     * Every bind overwrites these fields, so they point only at the most recently bound row. Each
     * listener is attached right after its field is assigned, so it still belongs to its own row.
     */
    private ImageView addImage;
    private ImageView deleteImage;
    private FrameLayout imageLayout;
    private PhotoActionListener listener;

    public PhotoGridAdapter(Context context, List<LocalMedia> list,
                            int layoutid) {
        super(context, list, layoutid);
    }

    @Override
    public View bindItemView(Context context, List<LocalMedia> list, int layoutid, final int position, View view) {

        // A new row is inflated on every call and the recycled view is not used, so nothing
        // carries over from another position.
        View view1 = LayoutInflater.from(context).inflate(layoutid, null);

        ImageView image = (ImageView) view1.findViewById(R.id.sub_notify_publish_grid_item_img);
        addImage = (ImageView) view1.findViewById(R.id.sub_notify_publish_grid_item_add);
        deleteImage = (ImageView) view1
                .findViewById(R.id.up_load_pic_delate);

        imageLayout = (FrameLayout) view1.findViewById(R.id.fm_notify_publish_grid_item_img);

        // A null item shows only the add button; a real item hides it and shows the image frame
        // instead.
        if (getItem(position) == null) {
            imageLayout.setVisibility(View.GONE);
            addImage.setVisibility(View.VISIBLE);
        } else {
            String image_url =getItem(position).getCompressPath();
            imageLayout.setVisibility(View.VISIBLE);
            addImage.setVisibility(View.GONE);
            GlideImageLoader.loadCenterCropImage(context, image, image_url == null ? "" : "file://" + image_url, R.drawable.default_image, R.drawable.default_image);
        }

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clicks do nothing until a listener has been set.
                if (listener != null) {
                    listener.onAddClick();
                }
            }
        });

        deleteImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    // The delete callback receives the row's position, not the item itself.
                    listener.onDeleteClick(position);
                }
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item list must be Serializable to fit the cast, and the position travels as
                // a string. The result returns to the activity's onActivityResult under request
                // code 30.
                Intent intent = new Intent(PhotoGridAdapter.this.context, SystemPhotosPreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("selectedList", (Serializable) getItems());
                bundle.putString("selectedItem", position + "");
                intent.putExtras(bundle);
                ((BaseBussActivity) PhotoGridAdapter.this.context).startActivityForResult(intent, 30);
            }
        });
        return view1;
    }

    public void setListener(PhotoActionListener listener) {
        this.listener = listener;
    }

    public interface PhotoActionListener{
        void onAddClick();
        void onDeleteClick(int position);
    }

}
