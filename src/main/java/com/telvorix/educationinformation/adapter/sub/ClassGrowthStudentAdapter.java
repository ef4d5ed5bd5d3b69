/*
 * Shows a class's students in a RecyclerView, one row per ListBean with an avatar, the name, a
 * photo/video and page count line, and a modify button. onCreateViewHolder and onBindViewHolder
 * hand off to createHolder and bindHolder, which inflate item_growth_class_student_list and pass
 * the bean at the row's position to ClassStudentViewHolder.bind. Taps on the modify button go to
 * the StudentModifyListener set through setClickListener. The listener is read when the tap
 * happens, so it can be set or replaced after rows are bound.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.ClassGrowthPhotoBean;
import com.telvorix.educationinformation.component.MyRectangleView;
import com.telvorix.educationinformation.util.GlideImageLoader;

import java.util.List;

/**
 * 班级成长（学生列表）
 */

public class ClassGrowthStudentAdapter extends RecyclerView.Adapter {

    private final Context context;
    private List<ClassGrowthPhotoBean.ListBean> students;
    /**
     * Null until setClickListener is called; a modify tap with no listener does nothing.
     */
    private StudentModifyListener clickListener = null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place holders are built here, so every
        // holder this adapter receives is a ClassStudentViewHolder.
        bindHolder((ClassStudentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = createHolder(parent, viewType);
        return holder;
    }

    public ClassGrowthStudentAdapter(Context context, List<ClassGrowthPhotoBean.ListBean> data) {
        this.context = context;
        students = data;
    }

    public ClassStudentViewHolder createHolder(ViewGroup viewGroup, int position) {
        // Inflating with attachToRoot false gives the row layout params from the RecyclerView
        // without adding it; RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_growth_class_student_list, viewGroup, false);
        ClassStudentViewHolder holder = new ClassStudentViewHolder(itemView);
        return holder;
    }

    public void bindHolder(ClassStudentViewHolder holder, int position) {
        holder.bind(students.get(position));
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports zero rows, so bindHolder is never asked for a position in a
        // missing list.
        return students != null && students.size() > 0 ? students.size() : 0;
    }

    public class ClassStudentViewHolder extends RecyclerView.ViewHolder {
        private MyRectangleView avatarImage;
        private TextView nameText;
        private TextView photoCountText;
        private TextView modifyButton;

        public ClassStudentViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.item_growth_class_student_list_mrv_studentImg);
            nameText = itemView.findViewById(R.id.item_growth_class_student_list_tv_studentName);
            photoCountText = itemView.findViewById(R.id.item_growth_class_student_list_tv_photoNum);
            modifyButton = itemView.findViewById(R.id.item_growth_class_student_list_tv_modify);
        }

        public void bind(final ClassGrowthPhotoBean.ListBean student) {
            String photoPath = student.getPhotoPath();
            GlideImageLoader.loadImage(context,avatarImage,photoPath, R.drawable.default_avatar, R.drawable.default_avatar);

            String name = student.getName();
            nameText.setText(name);

            int picNum = student.getPicNum();
            int pageNum = student.getPageNum();
            // For example, 12 pictures and 3 pages read "12照片视频 | 3页".
            photoCountText.setText(picNum + "照片视频 | " + pageNum + "页");

            // A new listener replaces the old one on each bind, so a recycled holder reports the
            // student it currently shows, not the one it was first bound to.
            modifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onModifyClick(student);
                    }
                }
            });
        }
    }

    public interface StudentModifyListener {
        void onModifyClick(ClassGrowthPhotoBean.ListBean student);
    }

    public void setClickListener(StudentModifyListener listener) {
        clickListener = listener;
    }
}
