/*
 * Shows the photos of one form field in a grid, where a null entry stands for the add slot. Each
 * bind inflates a new cell and wires its image, add, delete and preview clicks. Add and preview
 * store the field id in a static field of the activity chosen by manageType; add also posts a save
 * event on RxBus, while delete removes the photo and posts its position. AssetFieldsAdapter sets
 * the field id and maximum count each time it binds the field's row.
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
import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.FoodSafeManageFormActivity;
import com.telvorix.educationinformation.activity.officework.ImagePreviewActivity;
import com.telvorix.educationinformation.activity.officework.SafeManageFormChildActivity;
import com.telvorix.educationinformation.activity.officework.SystemPhotosPreviewURLActivity;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseListAdapter<LocalMedia> {

    /**
     * When true, cells hide the delete button and photo clicks open ImagePreviewActivity; when
     * false, delete is shown and photo clicks open the URL preview.
     */
    private boolean editable;//是否可编辑
    private AddClickListener onAddListener;
    /**
     * Both buttons are overwritten on every bind, so they refer to the last cell bound; each
     * cell's listeners are attached during that cell's own bind.
     */
    private ImageView addButton;
    private ImageView deleteButton;
    /**
     * Replaced by the field's length limit through setMaxCount.
     */
    private int maxCount = 8; //限制操作最大数量
    private String formItemId = "";
    /**
     * "0" routes add and preview to FoodSafeManageFormActivity and its save topic; any other
     * value, null included, routes them to SafeManageFormChildActivity.
     */
    private String manageType;

    public ImageGridAdapter(Context context, List<LocalMedia> list, int r_layoutid, String manageType) {
        super(context, list, r_layoutid);
        this.manageType = manageType;
    }

    @Override
    public View bindItemView(final Context context, final List<LocalMedia> items, int r_layoutid, final int position, View convertView) {
        // convertView is never reused, so each call inflates a fresh cell.
        View vi = LayoutInflater.from(context).inflate(r_layoutid, null);
        FrameLayout framer = (FrameLayout) vi.findViewById(R.id.fm_notify_publish_grid_item_img);
        ImageView imgPhoto = (ImageView) vi.findViewById(R.id.sub_notify_publish_grid_item_img);
        addButton = (ImageView) vi.findViewById(R.id.sub_notify_publish_grid_item_add);
        deleteButton = (ImageView) vi.findViewById(R.id.up_load_pic_delate);
        if (editable) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }

        if (getItem(position) == null) {
            framer.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        } else {
            LocalMedia media = getItem(position);
            String compressPath = media.getCompressPath();
            String path = media.getPath();
            framer.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
            if (StringUtil.isEmpty(compressPath)) {
                if (StringUtil.isEmpty(media.getCompressPath())) {
                    media.setCompressPath(path);
                }
                GlideImageLoader.loadImage(context, imgPhoto, path, R.drawable.default_image, R.drawable.default_image);
            } else {
                GlideImageLoader.loadImage(context, imgPhoto, "file://" + compressPath, R.drawable.default_image, R.drawable.default_image);
            }
        }
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The field key is stored before the save event is posted and before onAddListener
                // runs.
                if ("0".equals(manageType)) {
                    FoodSafeManageFormActivity.selectedFieldKey = getFormItemId();
                    RxBus.get().post("SAVE_MANAGE_SAVE_DATA", "1");
                } else {
                    SafeManageFormChildActivity.currentFieldKey = getFormItemId();
                    RxBus.get().post("SAVE_MANAGE_SAVE_CHILD_DATA", "1");
                }
                if (onAddListener != null)
                    onAddListener.onAddClick();

            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the photo at the position captured during binding, and
                // notifyDataSetChanged then rebinds the cells with new positions. When exactly
                // seven items remain and none is null, an add slot is appended: eight photos with
                // no add slot become seven photos plus the add slot after one delete.
                items.remove(position);
                if (items.size() == 7) {
                    if (!items.contains(null)) {
                        items.add(null);
                    }
                }
                notifyDataSetChanged();
                RxBus.get().post("DELETE_PHOTO_ITEM", position);
            }
        });
        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editable) {
                    // An empty or null list does nothing; otherwise every item's path goes into
                    // the list, and the tapped position is passed as the starting image.
                    if (null == items || items.isEmpty()) {
                        return;
                    } else {
                        ArrayList<String> list = new ArrayList<String>();
                        for (LocalMedia media : items) {
                            list.add(media.getPath());
                        }

                        Intent intent = new Intent(context, ImagePreviewActivity.class);
                        Bundle b = new Bundle();
                        b.putBoolean("showdown", true);
                        b.putInt("position", position);
                        b.putSerializable("list", list);
                        intent.putExtras(b);
                        context.startActivity(intent);
                    }
                } else {
                    // The read-only preview uses request code 30. context is cast to the activity
                    // that matches manageType, so it must be that activity.
                    Intent intent = new Intent(context, SystemPhotosPreviewURLActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("selectedList", (Serializable) getItems());
                    bundle.putString("selectedItem", "" + position);
                    intent.putExtras(bundle);

                    if ("0".equals(manageType)) {
                        FoodSafeManageFormActivity.selectedFieldKey = getFormItemId();
                        ((FoodSafeManageFormActivity) context).startActivityForResult(intent, 30);
                    } else {
                        SafeManageFormChildActivity.currentFieldKey = getFormItemId();
                        ((SafeManageFormChildActivity) context).startActivityForResult(intent, 30);
                    }
                }
            }
        });


        return vi;

    }

    public void setMaxCount(int count) {
        this.maxCount = count;
    }

    public String getFormItemId() {
        return formItemId;
    }

    public void setFormItemId(String formItemId) {
        this.formItemId = formItemId;
    }

    public void setOnAddListener(AddClickListener listener) {
        onAddListener = listener;
    }

    public interface AddClickListener {
        void onAddClick();
    }
}
