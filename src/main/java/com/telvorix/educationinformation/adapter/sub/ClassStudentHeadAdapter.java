/*
 * Shows one row per class with the class name, an expand icon and a nested grid of student faces,
 * and reports a tap on a face to an optional listener along with that class's bean and the face's
 * grid position. Whether a class is expanded is kept on the bean itself through isOpen and
 * setOpen, so the state survives view recycling. Tapping the class header flips that flag and
 * calls notifyDataSetChanged, and the rebind then sets grid visibility and icon from the bean.
 * Each bind that has faces builds a new StudentFaceAdapter for that row's grid.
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
import com.telvorix.educationinformation.bean.ClassStudentHeadBean;
import com.telvorix.educationinformation.component.NoScrollGridView;

import java.util.List;

/**
 * 班级人员
 */

public class ClassStudentHeadAdapter extends BaseListAdapter<ClassStudentHeadBean> {
	/**
	 * Stays null until setOnHeadClickListener is called; until then face taps do nothing.
	 */
	private OnHeadClickListener headClickListener = null;
	/**
	 * Replaced on every bind that has faces, so it holds the grid adapter of the row bound most
	 * recently, not that of any one class.
	 */
	private StudentFaceAdapter faceAdapter;
	private Context context;
	public interface OnHeadClickListener {
		/**
		 * 头像点击事件的回调方法
		 */
		public void onHeadClick(ClassStudentHeadBean classStudentHeadBean, int index);
	}

	public ClassStudentHeadAdapter(Context context, List<ClassStudentHeadBean> items, int itemResource) {
		super(context, items, itemResource);
		this.context = context;
	}

	@Override
	public View bindItemView(Context context, List<ClassStudentHeadBean> items, int itemResource, final int index, View convertView) {
		ClassViewHolder viewHolder;
		// A recycled row keeps its holder in the tag, so the view lookups run once per inflated
		// view.
		if (convertView == null) {
			viewHolder = new ClassViewHolder();
			convertView = LayoutInflater.from(context).inflate(itemResource, null);
			viewHolder.findViews(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ClassViewHolder) convertView.getTag();
		}
		ClassStudentHeadBean classStudentHeadBean = getItem(index);
		viewHolder.bind(classStudentHeadBean);
		return convertView;
	}

	private class ClassViewHolder {
		private LinearLayout classLayout;
		private TextView classNameView;
		private ImageView pullIcon;
		private NoScrollGridView studentGrid;
		public void findViews(View view) {
			classLayout = (LinearLayout) view.findViewById(R.id.item_remark_class_list_ll_class);
			classNameView = (TextView) view.findViewById(R.id.item_remark_class_list_tv_className);
			pullIcon = (ImageView) view.findViewById(R.id.item_remark_class_list_iv_pull);
			studentGrid = (NoScrollGridView) view.findViewById(R.id.item_remark_class_list_nsgv_studentList);
		}
		public void bind(final ClassStudentHeadBean head) {
			// A null bean returns early and leaves a recycled row showing the class it was last
			// bound to.
			if(head == null){
				return;
			}
			//设置班级名称
			String eduunitname = head.getEduunitname();
			classNameView.setText(eduunitname);
			List<ClassStudentHeadBean.FacesBean> faces = head.getFaces();
			if(faces != null && faces.size()>0){
				faceAdapter = new StudentFaceAdapter(context,faces,R.layout.item_remark_student_list);
				studentGrid.setAdapter(faceAdapter);
				studentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// position is the index in this class's faces list; for example, the third
						// face passes 2 together with the head captured for this bind.
						if (headClickListener != null) {
							headClickListener.onHeadClick(head,position);
						}
					}
				});
			}else{
				// Clearing the adapter stops a recycled grid from showing the faces of a class
				// bound to it earlier.
				studentGrid.setAdapter(null);
			}
			//设置是否可见
			if(head.isOpen()){
				studentGrid.setVisibility(View.VISIBLE);
				pullIcon.setImageResource(R.drawable.face_on_btn);
			}else{
				studentGrid.setVisibility(View.GONE);
				pullIcon.setImageResource(R.drawable.face_under_btn);
			}

			classLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The icon is switched right away, and the rebind from notifyDataSetChanged
					// sets icon and grid from the updated bean; for example, a collapsed class
					// becomes open and shows face_on_btn with the grid visible.
					boolean open = head.isOpen();
					if(open){
						pullIcon.setImageResource(R.drawable.face_under_btn);
					}else{
						pullIcon.setImageResource(R.drawable.face_on_btn);
					}
					open = !open;
					head.setOpen(open);
					notifyDataSetChanged();
				}
			});
		}
	}
	/**
	 * Passing null turns face-tap callbacks off again.
	 */
	public void setOnHeadClickListener(OnHeadClickListener headClickListener) {
		this.headClickListener = headClickListener;
	}
}
