/*
 * Lists classes with their collected face photos. Each row is a tappable header with the class
 * name and collected count, above a grid of faces served by a nested FaceGridAdapter. Expanded and
 * remark state live on each ClassSamplingHeadBean, so tapping a header flips the bean's open flag
 * and refreshes the whole list, and bind redraws from the beans. setRemarkMode stores a flag that
 * the next bind copies onto the unmarked-students group (eduunitid 0), which switches that group's
 * face grid into select mode. A tap on a face is passed to the registered
 * OnSamplingItemClickListener with the owning bean and the face's grid position.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.ClassSamplingHeadBean;
import com.telvorix.educationinformation.component.NoScrollGridView;

import java.util.List;

/**
 * 班级人脸采集列表适配器
 */
public class ClassSamplingAdapter extends BaseListAdapter<ClassSamplingHeadBean> {
    private Context context;
    private OnSamplingItemClickListener itemClickListener = null;
    /**
     * Holds the grid adapter of the row bound most recently; it is reassigned on every bind and
     * read only within that same bind.
     */
    private FaceGridAdapter faceAdapter;
    private List<ClassSamplingHeadBean> items;
    /**
     * Copied onto the eduunitid 0 bean during bind, so it reaches the face grid only after
     * notifyDataSetChanged rebinds that row.
     */
    private boolean remarkMode = false;

    /**
     * 班级人脸采集列表适配器
     * constructor
     */
    public ClassSamplingAdapter(final Context context,
                                final List<ClassSamplingHeadBean> items, final int layoutId) {
        super(context, items, layoutId);
        this.context = context;
        this.items = items;
    }

    @Override
    public View bindItemView(final Context context, final List<ClassSamplingHeadBean> items,
                             final int layoutId, final int position, View convertView) {
        final ClassViewHolder holder;
        if (convertView == null) {
            holder = new ClassViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, null);

            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ClassViewHolder) convertView.getTag();
        }
        holder.bind(getItem(position), position);
        return convertView;
    }

    private class ClassViewHolder {
        private LinearLayout classLayout;
        private TextView classNameView;
        private TextView samplingNumView;
        private ImageView pullIcon;
        private NoScrollGridView studentGrid;
        private View footerView;

        public void bindViews(View view) {
            classLayout = (LinearLayout) view.findViewById(R.id.item_ai_class_list_ll_class);
            classNameView = (TextView) view.findViewById(R.id.item_ai_class_list_tv_className);
            samplingNumView = (TextView) view.findViewById(R.id.item_ai_class_list_tv_samplingNum);
            pullIcon = (ImageView) view.findViewById(R.id.item_ai_class_list_iv_pull);
            studentGrid = (NoScrollGridView) view.findViewById(R.id.item_ai_class_list_nsgv_studentList);
            footerView = view.findViewById(R.id.item_ai_class_list_view_footer);
        }

        public void bind(final ClassSamplingHeadBean bean, int position) {
            // Only the last row shows the footer; visibility is set in both branches because rows
            // are recycled.
            if (position == items.size() - 1) {
                footerView.setVisibility(View.VISIBLE);
            } else {
                footerView.setVisibility(View.GONE);
            }
            if (bean != null) {
                // eduunitid 0 gets a fixed label and is the only group whose remark flag follows
                // remarkMode.
                if (bean.getEduunitid() == 0) {
                    classNameView.setText("未标记学生");
                    bean.setRemark(remarkMode);
                } else {
                    String eduunitname = bean.getEduunitname();
                    classNameView.setText(eduunitname);
                }
                int stuNum = bean.getStuNum();
                samplingNumView.setText(stuNum + "人已采集");
                List<ClassSamplingHeadBean.FacesBean> faces = bean.getFaces();
                if (faces != null && faces.size() > 0) {
                    // A new grid adapter is created on every bind, so a recycled row never keeps
                    // another class's faces; the click listener captures this row's bean.
                    faceAdapter = new FaceGridAdapter(context, faces, R.layout.item_ai_student_list);
                    studentGrid.setAdapter(faceAdapter);
                    studentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(bean, position);
                            }
                        }
                    });
                } else {
                    // Clearing the adapter stops a recycled row from still showing the previous
                    // class's faces, and nulling faceAdapter makes the select-mode step below skip
                    // this row.
                    studentGrid.setAdapter(null);
                    faceAdapter = null;
                }

                boolean isOpen = bean.isOpen();
                if (isOpen) {
                    studentGrid.setVisibility(View.VISIBLE);
                    pullIcon.setImageResource(R.drawable.face_on_btn);
                } else {
                    studentGrid.setVisibility(View.GONE);
                    pullIcon.setImageResource(R.drawable.face_under_btn);
                }

                boolean isRemark = bean.isRemark();
                if (faceAdapter != null) {
                    faceAdapter.setSelectMode(isRemark);
                }

                classLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the flag when the header is clicked rather than at bind, since the
                        // bean may have been toggled in between.
                        boolean isOpen = bean.isOpen();
                        if (isOpen) {
                            pullIcon.setImageResource(R.drawable.face_under_btn);
                        } else {
                            pullIcon.setImageResource(R.drawable.face_on_btn);
                        }

                        bean.setOpen(!isOpen);

                        // Refreshing the list makes bind reapply the grid visibility and icon from
                        // the new open flag.
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * The new mode takes effect on the rebind triggered here.
     */
    public void setRemarkMode(boolean remarkMode) {
        this.remarkMode = remarkMode;
        notifyDataSetChanged();
    }

    public interface OnSamplingItemClickListener {
        void onItemClick(ClassSamplingHeadBean bean, int position);
    }

    /**
     * 设置图片点击事件监听
     */
    public void setOnItemClickListener(OnSamplingItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }
}
