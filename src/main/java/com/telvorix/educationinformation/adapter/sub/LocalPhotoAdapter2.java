/*
 * Fills a photo-picking list from LocalPhotoBean items through BaseListAdapter, showing each local
 * image. In multi-select mode each image also carries a selected or not-selected mark. Row views
 * are reused through a holder stored in the view's tag, and setMultiSelect switches the mode for
 * all rows at once.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.LocalPhotoBean;
import com.telvorix.educationinformation.util.GlideImageLoader;

import java.util.List;

public class LocalPhotoAdapter2 extends BaseListAdapter<LocalPhotoBean> {

    private Context context;
    private boolean multiSelect = false;

    public LocalPhotoAdapter2(Context context, List<LocalPhotoBean> content, int resource) {
        super(context, content, resource);
        this.context = context;
    }

    @Override
    public View bindItemView(Context context, List<LocalPhotoBean> list, int resourse, int position, View convertView) {
        LocalPhotoHolder holder;
        // A new row is inflated and its holder stored as the tag only when no view is offered for
        // reuse; a reused view gets its holder back from the tag, so that tag must hold a
        // LocalPhotoHolder.
        if (convertView == null) {
            holder = new LocalPhotoHolder();
            convertView = LayoutInflater.from(context).inflate(resourse, null);
            holder.initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LocalPhotoHolder) convertView.getTag();
        }
        holder.bind(getItem(position));
        return convertView;
    }

    /**
     * Refreshes the whole list right away so every visible row shows or hides its selection mark.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        notifyDataSetChanged();
    }

    private class LocalPhotoHolder {
        private ImageView photoView;
        private ImageView selectView;

        public void initViews(View view) {
            photoView = (ImageView) view.findViewById(R.id.item_choose_photo_list_iv_img);
            selectView = (ImageView) view.findViewById(R.id.item_choose_photo_list_iv_select);
        }

        public void bind(LocalPhotoBean localFile) {
            // A null item leaves the row's views as they were. When multiSelect is off, the mark
            // is hidden whatever isSelect returns; when it is on, isSelect picks the selected or
            // not-selected image.
            if (localFile != null) {
                GlideImageLoader.loadCenterCropImage(context.getApplicationContext(), photoView, localFile.getPath(), R.drawable.default_image, R.drawable.default_image);
                if (multiSelect) {
                    selectView.setVisibility(View.VISIBLE);
                    if (localFile.isSelect()) {
                        selectView.setImageResource(R.drawable.up_phone_selected);
                    } else {
                        selectView.setImageResource(R.drawable.up_phone_not_selected);
                    }
                } else {
                    selectView.setVisibility(View.GONE);
                }
            }
        }
    }
}
