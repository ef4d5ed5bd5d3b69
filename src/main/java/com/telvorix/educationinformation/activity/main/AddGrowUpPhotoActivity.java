/*
 * Turns a class-circle post into grow-up album entries: the teacher picks some of the post's
 * photos or videos and some students, then saves the picks to the server. initData reads the post
 * and eduunitId from the intent extras, fills the photo grid, fetches any remaining photos and
 * requests the student list. A photo's selection lives in its CPhotoBean sort value (0 means
 * unselected, 1..n is the order it was picked). A student's selection lives in its select flag.
 * Four boolean fields mirror these states; they set the select-all icons and enable the publish
 * button only when at least one photo and one student are chosen. Publishing builds the album
 * content list and a comma-joined student id string, then calls submitGrowUp; SaveCallback closes
 * the screen on success.
 */
package com.telvorix.educationinformation.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.DynamicStudentAdapter;
import com.telvorix.educationinformation.adapter.sub.PhotoSelectAdapter;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.DynamicStudentListBean;
import com.telvorix.educationinformation.bean.DynamicStudentListData;
import com.telvorix.educationinformation.bean.GrowUpAlbumContent;
import com.telvorix.educationinformation.bean.find.CPhotoBean;
import com.telvorix.educationinformation.bean.find.ClassCircleContentBean;
import com.telvorix.educationinformation.bean.find.ClassCircleItemMorePicData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 添加成长相册之上传照片
 */
public class AddGrowUpPhotoActivity extends BaseBussActivity implements PhotoSelectAdapter.OnSelectListener{

    private TextView leftTitleView;
    private TextView rightTitleView;
	
	private LinearLayout selectPhotoLayout;
	private ImageView selectPhotoIcon;
	private GridView photoGridView;
	
	private LinearLayout selectStudentLayout;
	private ImageView selectStudentIcon;
	private GridView studentGridView;
	
	/**
	 * The post being converted; its dynamicid is sent as the dynamic id in both loads and as
	 * sourceId on save.
	 */
	private ClassCircleContentBean classCircleContent;
	private int dynamicId;
	private String content = "";
	/**
	 * Total resource count reported by the post, compared with the size of the photo list to
	 * decide whether more photos must be fetched.
	 */
	private int resTotalNum;
	
	/**
	 * When true, the next select-all tap clears every photo instead of selecting them all.
	 */
	private boolean allPhotosSelected;
	private boolean allStudentsSelected;
	/**
	 * Together with hasSelectedStudents, decides whether the publish button is enabled; every
	 * selection path recomputes the button from both flags.
	 */
	private boolean hasSelectedPhotos;
	private boolean hasSelectedStudents;

	/**
	 * Holds the post's resources; a sort of 0 marks a photo as unselected, and a positive sort is
	 * its position in the saved album.
	 */
	private List<CPhotoBean> photoList;
	private PhotoSelectAdapter photoAdapter;
	private List<DynamicStudentListBean> studentList;
    private DynamicStudentAdapter studentAdapter;
    private List<GrowUpAlbumContent> albumContents;
    
    private String eduunitId = "";
    /**
     * Rebuilt from scratch on each publish tap, so earlier picks never carry over.
     */
    private String studentIds = "";
    private Dialog loadingDialog;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.activity_add_grow_up_photo);
		activity = this;
		setShowTitleBar(false);
		setAutoInitToast(false);
	}

	@Override
	public void findViews() {
		super.findViews();
		loadingDialog = CommonUtils.createTaskDialog(activity,"请稍候...");
		
		initTitleView();
		
		selectPhotoLayout = (LinearLayout) findViewById(R.id.add_grow_up_photo_ll_select_photo);
		selectPhotoIcon = (ImageView) findViewById(R.id.add_grow_up_photo_iv_select_photo);
		photoGridView = (GridView) findViewById(R.id.add_grow_up_photo_mgv_photoList);
		
		selectStudentLayout = (LinearLayout) findViewById(R.id.add_grow_up_photo_ll_select_student);
		selectStudentIcon = (ImageView) findViewById(R.id.add_grow_up_photo_iv_select_student);
		studentGridView = (GridView) findViewById(R.id.add_grow_up_photo_mgv_student_list);
	}
	
	private void initTitleView(){
        leftTitleView = (TextView)findViewById(R.id.common_title_left);
        rightTitleView = (TextView)findViewById(R.id.common_title_right);
	}

	@Override
	public void initData() {
		super.initData();
		rightTitleView.setBackgroundResource(R.drawable.btn_publish_grid);
		rightTitleView.setTextColor(getResources().getColor(R.color.white));
		rightTitleView.setPadding(20, 6, 20, 6);	
		//默认是监听不到点击事件的
		rightTitleView.setEnabled(false);
		
		Intent intent = getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			// Passed on to the student search in loadStudents.
			eduunitId = bundle.getString("eduunitId");
			this.classCircleContent = (ClassCircleContentBean) bundle.getSerializable("classCircle");
			if(classCircleContent != null){
				this.dynamicId = classCircleContent.getDynamicid();
				this.content = classCircleContent.getContent();
				this.resTotalNum = classCircleContent.getResTotalNum();
				this.photoList = classCircleContent.getRes();
				// The photo adapter and its select listener are created only here, so they exist
				// only when the post came with at least one resource.
				if(this.photoList != null && this.photoList.size() > 0){
					photoAdapter = new PhotoSelectAdapter(this.activity, photoList, R.layout.item_dynamic_photo_video_list);
					photoGridView.setAdapter(photoAdapter);
					photoAdapter.setSelectListener(this);
			        //必须是照片总数大于9，照片展示列表没有加载出来，才可以进来获取
					if(this.resTotalNum > 9 && this.photoList.size() < 10){
						// Example: resTotalNum 15 with 9 photos loaded triggers a fetch, and
						// PhotoCallback appends the missing ones; with resTotalNum 9 nothing is
						// fetched.
						loadMorePhotos();
					}
				}
			    // Students are requested whenever the post is present, even if it has no photos.
			    loadStudents();
			}
		}
		
	}

	@Override
	public void initListeners() {
		super.initListeners();
		this.leftTitleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		//选择/取消 所有图片
		this.selectPhotoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				toggleAllPhotos();
			}
		});
		//选择/取消 所有学生
		this.selectStudentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				toggleAllStudents();
			}
		});
		//上传图片
		this.rightTitleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fresh list on every tap, so a second publish after a failed save does not
				// duplicate entries.
				albumContents = new ArrayList<GrowUpAlbumContent>();
				//已选择的图片放入
				if(photoList != null && photoList.size() > 0){
					for(int i = 0; i < photoList.size(); i++){
						CPhotoBean imgBean = photoList.get(i);
						int imgType = imgBean.getResType();
						int imgSort = imgBean.getSort();
						// Unselected photos (sort 0) are skipped; selected ones keep their pick
						// order as the album sort.
						if(imgSort <= 0){
							continue;
						}else{
							// A resource type of 2 is stored as album type 3, with its thumbnail
							// path kept in remark; every other type is stored as type 1 with an
							// empty remark.
							if(imgType == 2){//视频需要缩略图
								GrowUpAlbumContent albumContent = new GrowUpAlbumContent();
								albumContent.setSort(imgSort);
								albumContent.setType(3);
								albumContent.setValue(imgBean.getPath());
								albumContent.setRemark(imgBean.getThumbpath());
								albumContent.setIsEdit(1);
								albumContent.setSourceType(1);
								albumContent.setSourceId(dynamicId);
								albumContent.setStatus(1);
								albumContents.add(albumContent);
							}else{
								GrowUpAlbumContent albumContent = new GrowUpAlbumContent();
								albumContent.setSort(imgSort);
								albumContent.setType(1);
								albumContent.setValue(imgBean.getPath());
								albumContent.setRemark("");
								albumContent.setIsEdit(1);
								albumContent.setSourceType(1);
								albumContent.setSourceId(dynamicId);
								albumContent.setStatus(1);
								albumContents.add(albumContent);
							}
						}
					}
				}
				//获取已经选择的学生 ID
				studentIds = "";
				// Example: selected students u1 and u3 give "u1,u3," here; the trailing comma is
				// cut below to give "u1,u3".
				if(studentList != null && studentList.size() > 0){
					for(int i = 0; i < studentList.size(); i++){
						DynamicStudentListBean intBean = studentList.get(i);
						String userId = intBean.getUserId();
						boolean flag = intBean.isSelect();
						if(flag){
							studentIds = studentIds + userId + ",";
						}
					}
				}
				if(!StringUtil.isEmpty(studentIds)){
					studentIds = studentIds.substring(0, studentIds.length() -1);
				}
				// The button can only be tapped once photos and students are both selected, so the
				// request normally carries at least one of each.
				submitGrowUp();
			}
		});
	}
	
	public void loadMorePhotos(){
	    // The dialog is dismissed by PhotoCallback on both success and failure.
	    loadingDialog.show();
	    //获取更多图片
	    Map<String, Object> params = new HashMap<String, Object>();
	    params.put("dynamicId",dynamicId);
	    retrofit.create(ClassCircleApi.class).selectDynamicResources(params).enqueue(new PhotoCallback());
	}
	
	/**
	 * Selecting all renumbers the photos 1..n in list order, which discards any earlier pick
	 * order; clearing sets every sort back to 0.
	 */
	public void toggleAllPhotos(){
		if(photoList != null && photoList.size() > 0){
			if(allPhotosSelected){//由选择全部到默认状态
				selectPhotoIcon.setImageResource(R.drawable.up_phone_not_selected);
				for(int i = 0; i < photoList.size(); i++){
					photoList.get(i).setSort(0);
				}	
				allPhotosSelected = false;
				hasSelectedPhotos = false;
			}else{//由默认状态到选择全部
				selectPhotoIcon.setImageResource(R.drawable.up_phone_selected);
				for(int i = 0; i < photoList.size(); i++){
					photoList.get(i).setSort(i + 1);
				}
				allPhotosSelected = true;
				hasSelectedPhotos = true;
			}
			//图片和学生都已选择时，按钮才可点击，并改变背景颜色
			if(hasSelectedPhotos && hasSelectedStudents){
				// Same gating rule as in togglePhotoSelection and updateStudentSelection: green
				// and enabled only when both kinds are selected.
				rightTitleView.setBackgroundResource(R.drawable.btn_publish_green);
				rightTitleView.setEnabled(true);
			}else{
				rightTitleView.setBackgroundResource(R.drawable.btn_publish_grid);
				rightTitleView.setEnabled(false);
			}
			// The adapter exists here because photoList can only be non-empty after initData has
			// created it.
			photoAdapter.notifyDataSetChanged();
		}
	}
	
	//获取学生列表
	private void loadStudents() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("dynamicID", this.dynamicId);
		// teacherData is inherited from the base activity.
		params.put("teacherId", teacherData.getTeacherid());
		params.put("eduunitId", this.eduunitId);
		retrofit.create(EducationApi.class).searchDynamicStudents(params)
				.enqueue(new StudentListCallback());
	}
	
	/**
	 * Same all-or-none toggle as toggleAllPhotos, but on each student's select flag.
	 */
	public void toggleAllStudents(){
		if(studentList != null && studentList.size() > 0){
			if(allStudentsSelected){//由选择全部到默认状态
				selectStudentIcon.setImageResource(R.drawable.up_phone_not_selected);
				for(int i = 0; i < studentList.size(); i++){
					studentList.get(i).setSelect(false);
				}	
				allStudentsSelected = false;
				hasSelectedStudents = false;
			}else{//由默认状态到选择全部
				selectStudentIcon.setImageResource(R.drawable.up_phone_selected);
				for(int i = 0; i < studentList.size(); i++){
					studentList.get(i).setSelect(true);
				}
				allStudentsSelected = true;
				hasSelectedStudents = true;
			}
			
			if(hasSelectedPhotos && hasSelectedStudents){
				rightTitleView.setBackgroundResource(R.drawable.btn_publish_green);
				rightTitleView.setEnabled(true);
			}else{
				rightTitleView.setBackgroundResource(R.drawable.btn_publish_grid);
				rightTitleView.setEnabled(false);
			}
			// studentAdapter exists here because studentList is only non-empty after
			// StudentListCallback has created it.
			studentAdapter.notifyDataSetChanged();
		}
	}


	@Override
	public void onSelect(CPhotoBean selectOB) {//点击单张图片
		// Called by PhotoSelectAdapter when a single photo is tapped; it updates the shared sort
		// values, then redraws the grid.
		togglePhotoSelection(selectOB);
		photoAdapter.notifyDataSetChanged();
	}

    /**
     * Keeps the selected sorts contiguous from 1. Example: A=1, B=2, C=3; tapping A sets B to 1, C
     * to 2 and A to 0. Tapping an unselected photo while two are selected gives it 3. It then
     * recounts the selection to update the publish button and the select-all icon.
     */
    public void togglePhotoSelection(CPhotoBean selectOB){

		//如果是默认状态转到按下状态
		if(selectOB.getSort() == 0){
			
			//求出当前已选中的总数
			int selectCount = 0;
			for(int i = 0; i < photoList.size(); i++){
				int photoSort = photoList.get(i).getSort();
				if(photoSort != 0){
					selectCount += 1;
				}
			}
			//根据原有选择的个数，作为本次点选图片的位置序号
			selectOB.setSort(selectCount + 1);

		}else if(selectOB.getSort() != 0){//如果是选中状态转到默认未选中状态
			
			//将在选中当前图片之后的图片序号往上移
			for(int i = 0; i < photoList.size(); i++){
				CPhotoBean photoBean = photoList.get(i);

				int tempSort = photoBean.getSort();
				// Only photos picked after the removed one move up by one, so no gap or duplicate
				// number remains.
				if(selectOB.getSort() < tempSort && tempSort != 0){
					photoBean.setSort(--tempSort);
				}
			}
			//并将当前选中的图片序号设为默认状态（0）
			selectOB.setSort(0);

		}
		/**求出当前选中的总数*/
		int selectCount = 0;
		for(int i = 0; i < photoList.size(); i++){
			int photoSort = photoList.get(i).getSort();
			if(photoSort != 0){
				selectCount += 1;
			}
		}
		/**图片和学生都已选择时，按钮才可点击，并改变背景颜色*/
		if(selectCount == 0){
			hasSelectedPhotos = false;
		}else{
			hasSelectedPhotos = true;
		}
		if(hasSelectedPhotos && hasSelectedStudents){
			rightTitleView.setBackgroundResource(R.drawable.btn_publish_green);
			rightTitleView.setEnabled(true);
		}else{
			rightTitleView.setBackgroundResource(R.drawable.btn_publish_grid);
			rightTitleView.setEnabled(false);
		}

		/**选中的图片总数等于photoList的总数时，全选图标变为选中*/
		if(selectCount == photoList.size()){
			allPhotosSelected = true;
			selectPhotoIcon.setImageResource(R.drawable.up_phone_selected);
		}else{
			allPhotosSelected = false;
			selectPhotoIcon.setImageResource(R.drawable.up_phone_not_selected);
		}
	}
	
	/**
	 * 根据学生的选择情况，更新按钮状态和全选图标
	 */
	public void updateStudentSelection(){
		//求出当前已选中的总数
		int studentCount = 0;
		for(int i = 0; i < studentList.size(); i++){
			boolean flag = studentList.get(i).isSelect();
			if(flag){
				studentCount += 1;
			}
		}
		if(studentCount == 0){
			hasSelectedStudents = false;
		}else{
			hasSelectedStudents = true;
		}
		//如果没有选择图片，选择的学生全部取消，直接改为不可点击
		if(hasSelectedPhotos && hasSelectedStudents){
			rightTitleView.setBackgroundResource(R.drawable.btn_publish_green);
			rightTitleView.setEnabled(true);
		}else{
			rightTitleView.setBackgroundResource(R.drawable.btn_publish_grid);
			rightTitleView.setEnabled(false);
		}
		
		// Flips the select-all icon once every student is picked individually, mirroring the photo
		// logic.
		if(studentCount == studentList.size()){
			allStudentsSelected = true;
			selectStudentIcon.setImageResource(R.drawable.up_phone_selected);
		}else{
			allStudentsSelected = false;
			selectStudentIcon.setImageResource(R.drawable.up_phone_not_selected);
		}
	}
	
	//提交保存成长相册
	private void submitGrowUp() {
		Map<String, Object> params = new HashMap<String, Object>();
		Gson gson = new Gson();
		// The whole list is sent as one JSON string parameter, not as separate form fields.
		String growUpListStr = gson.toJson(albumContents);
		params.put("growUpAlbumContentList", growUpListStr);
		params.put("studentIds", this.studentIds);
		params.put("sourceId", this.dynamicId);
		// The post's text content travels with the save.
		params.put("dynamicContent", this.content);
		retrofit.create(EducationApi.class).saveGrowUp(params)
				.enqueue(new SaveCallback());
	}

    /**
     * Appends the extra resources returned for the post to the shared photoList. Because the list
     * grew, the all-selected state and its icon are cleared. hasSelectedPhotos is left unchanged.
     */
    private class PhotoCallback extends AppResponseCallback<ClassCircleItemMorePicData> {

	    @Override
	    public void handleResponse(Call<ClassCircleItemMorePicData> call, Response<ClassCircleItemMorePicData> response) {
	        loadingDialog.dismiss();
	        if (response == null || response.body() == null) {
	            return;
	        }
	        ClassCircleItemMorePicData bean = response.body();
	        // A return code of 10000 is the server's success value; any other code is ignored
	        // here.
	        if (bean != null && bean.getRtnCode() == 10000){
	            if (bean.getRtnData() != null && !bean.getRtnData().isEmpty()){
	                List<CPhotoBean> detailBeen = bean.getRtnData();
	                photoList.addAll(detailBeen);
	                allPhotosSelected = false;
	                selectPhotoIcon.setImageResource(R.drawable.up_phone_not_selected);
	                photoAdapter.notifyDataSetChanged();
	            }
	        }
	    }
	
	    @Override
	    public void handleFailure(Call<ClassCircleItemMorePicData> call, Throwable throwable) {
	        LogUtils.logError("请求失败");
	        loadingDialog.dismiss();
	    }
	}
	
	/**
	 * On success, stores the returned students, creates their adapter and installs the tap
	 * handler; a non-10000 code shows the server's result message instead.
	 */
	private class StudentListCallback extends
			AppResponseCallback<DynamicStudentListData> {

		@Override
		public void handleFailure(Call<DynamicStudentListData> arg0,
				Throwable arg1) {
			loadingDialog.dismiss();
		}

		@Override
		public void handleResponse(Call<DynamicStudentListData> arg0,
				Response<DynamicStudentListData> arg1) {

			loadingDialog.dismiss();

			if (arg1 == null || arg1.body() == null) {
				return;
			}

			DynamicStudentListData bean = arg1.body();
			if (bean != null) {
			    //RtnCode:10000 处理成功
			    if (bean.getRtnCode() == 10000) {
				    studentList = bean.getRtnData();
	                if (studentList != null && studentList.size() > 0) {
						studentAdapter = new DynamicStudentAdapter(activity, studentList, R.layout.item_dynamic_student_list);
	                    studentGridView.setAdapter(studentAdapter);
						
	                    //学生单项点击
	                    studentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						    @Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {						
								// Looks up the tapped student by grid position in the adapter's
								// items and flips its flag before updateStudentSelection recounts.
								List<DynamicStudentListBean> studentListBeans = studentAdapter.getItems();
			                    if (studentListBeans != null && studentListBeans.size() > 0) {
			                    	//点击的学生
			                    	DynamicStudentListBean studentBean = studentListBeans.get(position);
			                    	//先设置点击的学生的状态，而后更新按钮
			                    	boolean selectBean = studentBean.isSelect();
							        if (selectBean) {
								       studentBean.setSelect(false);
							        } else {
								       studentBean.setSelect(true);
							        }
							        updateStudentSelection();
							        studentAdapter.notifyDataSetChanged();
			                    }							
							}
						});
	                }
		        } else {
					String message = bean.getResult();
					CommonUtils.showCustomToast(activity, message);
				}
			}
		}
	}
	
	/**
	 * Shows "save failed" for a transport failure or a non-success code; a null body returns
	 * silently.
	 */
	private class SaveCallback extends
			AppResponseCallback<AppData> {

		@Override
		public void handleFailure(Call<AppData> arg0,
				Throwable arg1) {
			loadingDialog.dismiss();
			CommonUtils.showCustomToast(activity, "保存失败");
		}

		@Override
		public void handleResponse(Call<AppData> arg0,
				Response<AppData> arg1) {

			loadingDialog.dismiss();

			if (arg1 == null || arg1.body() == null) {
				return;
			}

			AppData bean = arg1.body();
			if (bean != null) {
			    //RtnCode:10000 处理成功
			    if (bean.getRtnCode() == 10000) {
				    CommonUtils.showCustomToast(activity, "保存成功");
				    // Result code 200 tells the calling screen that the album was saved.
				    setResult(200);
				    finish();
		        } else {
		        	CommonUtils.showCustomToast(activity, "保存失败");
				}
			}
		}
	}
}
