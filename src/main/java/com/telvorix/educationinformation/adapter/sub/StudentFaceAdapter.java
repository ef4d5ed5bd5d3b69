/*
 * Binds each student face entry to a pill-shaped cell inside a class's face grid, as used by
 * ClassStudentHeadAdapter. The cell shows the name, shows a marker when the entry has a face
 * picture, and switches background and text colour by the entry's selected flag.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.ClassStudentHeadBean;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

public class StudentFaceAdapter extends BaseListAdapter<ClassStudentHeadBean.FacesBean> {

	/**
	 * Used to resolve colour resources when binding, since the holder has no context of its own.
	 */
	private Context context;


	public StudentFaceAdapter(Context context, List<ClassStudentHeadBean.FacesBean> items, int itemResource) {
		super(context, items, itemResource);
		this.context = context;
	}

	@Override
	public View bindItemView(Context context, List<ClassStudentHeadBean.FacesBean> items, int itemResource, final int index, View convertView) {
		FaceViewHolder viewHolder;
		// Recycled cells reuse their holder from the tag and skip the view lookups.
		if (convertView == null) {
			viewHolder = new FaceViewHolder();
			convertView = LayoutInflater.from(context).inflate(itemResource, null);
			viewHolder.findViews(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FaceViewHolder) convertView.getTag();
		}

		ClassStudentHeadBean.FacesBean facesBean = getItem(index);
		viewHolder.bind(facesBean);
		return convertView;
	}

	private class FaceViewHolder {
		private LinearLayout background;
		private TextView remarkView;
		private TextView nameView;
		public void findViews(View view) {
			background = (LinearLayout) view.findViewById(R.id.item_remark_student_list_ll_bg);
			remarkView = (TextView) view.findViewById(R.id.item_remark_student_list_tv_remark);
			nameView = (TextView) view.findViewById(R.id.item_remark_student_list_tv_studentName);
		}
		public void bind(ClassStudentHeadBean.FacesBean faceBean) {
			// A null entry returns early and leaves the recycled cell's previous contents in
			// place.
			if(faceBean == null){
				return;
			}
			//有头像时显示标记
			String facePic = faceBean.getFacePic();
			// The marker is set both ways, so a recycled cell never keeps a marker from another
			// student.
			if(StringUtil.isEmpty(facePic)){
				remarkView.setVisibility(View.GONE);
			}else{
				remarkView.setVisibility(View.VISIBLE);
			}
			//设置学生名称
			String faceName = faceBean.getFaceName();
			nameView.setText(faceName);
			boolean select = faceBean.isSelect();
			// Selected entries get the light-green background with 13d761 text, and all others get
			// grey with black text.
			if(select){
				background.setBackgroundResource(R.drawable.btn_light_green_bg40);
				nameView.setTextColor(context.getResources().getColor(R.color.color_13d761));
			}else{
				background.setBackgroundResource(R.drawable.btn_grey_bg40);
				nameView.setTextColor(context.getResources().getColor(R.color.black));
			}
		}
	}
}
