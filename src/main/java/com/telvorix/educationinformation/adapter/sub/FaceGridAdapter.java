/*
 * Shows collected faces as square grid cells with a photo, a name and, in select mode, a selected
 * or unselected mark. Each cell's size is recomputed from the screen width on every bind, so that
 * four cells fit across after a 60dp margin. ClassSamplingAdapter creates one of these per class
 * row and turns select mode on or off through setSelectMode, which refreshes the grid. Each face's
 * own isSelect flag picks which mark is drawn.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.ClassSamplingHeadBean;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;

import java.util.List;

/**
 * 人脸采集记录列表适配器
 */
public class FaceGridAdapter extends BaseListAdapter<ClassSamplingHeadBean.FacesBean> {
    private Context context;
    /**
     * When false, the selection mark is hidden for every face regardless of its isSelect flag.
     */
    private boolean selectMode = false;

    /**
     * 人脸采集记录列表适配器
     * constructor
     */
    public FaceGridAdapter(final Context context,
                           final List<ClassSamplingHeadBean.FacesBean> items, final int layoutId) {
        super(context, items, layoutId);
        this.context = context;
    }

    @Override
    public View bindItemView(final Context context, final List<ClassSamplingHeadBean.FacesBean> items,
                             final int layoutId, final int position, View convertView) {
        final FaceViewHolder holder;
        if (convertView == null) {
            holder = new FaceViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, null);

            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FaceViewHolder) convertView.getTag();
        }
        holder.bind(getItem(position));
        return convertView;
    }

    private class FaceViewHolder {
        private RelativeLayout rootLayout;
        private CircleImageView faceImage;
        private TextView nameView;
        private ImageView selectIcon;

        public void bindViews(View view) {
            rootLayout = (RelativeLayout) view.findViewById(R.id.item_ai_student_list_rl_student);
            faceImage = (CircleImageView) view.findViewById(R.id.item_ai_student_list_civ_studentImg);
            nameView = (TextView) view.findViewById(R.id.item_ai_student_list_tv_studentName);
            selectIcon = (ImageView) view.findViewById(R.id.item_ai_student_list_iv_select);
        }

        public void bind(ClassSamplingHeadBean.FacesBean bean) {
            // Cell side is (screen width − 60dp in pixels) / 4 with integer division. If the
            // screen is 1080 px wide and dpToPx returns 180, each cell is (1080 − 180) / 4 = 225
            // px; a 1079 px screen gives 899 / 4 = 224.
            int width = getScreenWidth(context);
            width = (width - CommonUtils.dpToPx(context, 60.0F)) / 4;
            ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            // Setting the params again makes the cell lay out at the new size.
            rootLayout.setLayoutParams(layoutParams);

            if (bean != null) {
                String path = bean.getFacePic();
                GlideImageLoader.loadCenterCropImage(context.getApplicationContext(),
                        faceImage, path, R.drawable.default_image, R.drawable.default_image);

                // Visibility is set in every branch so a recycled cell does not keep the previous
                // mode's mark.
                if (selectMode) {
                    selectIcon.setVisibility(View.VISIBLE);
                    if (bean.isSelect()) {
                        selectIcon.setImageResource(R.drawable.up_phone_selected);
                    } else {
                        selectIcon.setImageResource(R.drawable.up_phone_not_selected);
                    }
                } else {
                    selectIcon.setVisibility(View.GONE);
                }

                String pname = bean.getFaceName();
                nameView.setText(pname);
            }
        }
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Rebinding all cells applies the new mode to their marks.
        notifyDataSetChanged();
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Reads widthPixels from the application's display metrics on every call.
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
