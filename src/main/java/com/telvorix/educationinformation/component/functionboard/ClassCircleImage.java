/*
 * Shows a post's media in one of several layouts inside one inflated layout: a single image, a
 * video thumbnail with a play icon, the gvtwo grid for 2 or 4 images, or the gvthree grid for
 * other counts. Callers set a source bean and the matching isLoadmorepic flag, then call seturls
 * or setMorePicUrls. The click listeners copy date, description and author from the bean the flag
 * selects into each CPhotoBean, then open the photo pager with those photos. An RxBus subscription
 * on "IMAGE_PHOTO_DETAIL" lets another screen fire this view's last-picture callback when a
 * message's type and id match the current post. The subscription is made once the view is
 * inflated, dropped on detach and renewed on attach.
 */
package com.telvorix.educationinformation.component.functionboard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.find.GrowingRecordPhotoPagerViewActivity;
import com.telvorix.educationinformation.activity.main.VideoPlayingActivity;
import com.telvorix.educationinformation.adapter.common.PhotoGridAdapter;
import com.telvorix.educationinformation.adapter.common.PhotoCountGridAdapter;
import com.telvorix.educationinformation.bean.find.CPhotoBean;
import com.telvorix.educationinformation.bean.find.ClassCircleContentBean;
import com.telvorix.educationinformation.bean.find.TopicInfoBean;
import com.telvorix.educationinformation.bean.park.SmsNoticeBean;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassCircleImage extends LinearLayout {
	/**
	 * InjectHelper.inject fills these fields in initWidget, which runs from onFinishInflate.
	 * Android calls that only when the view is inflated from XML, so the fields stay null until
	 * then and seturls or setMorePicUrls must not be called earlier.
	 */
	@InjectView(id = R.id.rl_one_img)
	private RelativeLayout rloneimg;
	@InjectView(id = R.id.iv_class_clrcle_vedio)
	private ImageView ivVedio;
	@InjectView(id = R.id.iv_class_clrcle_one)
	private ImageView ivone;
	@InjectView(id = R.id.gv_class_clrcle_two)
	private GridView gvtwo;
	@InjectView(id = R.id.gv_class_clrcle_three)
	private GridView gvthree;
	/**
	 * The post's total image count, which can exceed urls.size(). It is sent as totalPage, handed
	 * to the count adapter, and compared with 9 to decide whether the ninth cell fires the
	 * callback.
	 */
	private int imagetotal;
	/**
	 * The click listeners write bean metadata into these same objects before passing the list to
	 * the pager.
	 */
	private List<CPhotoBean> urls;// 图片的地址

	private String vediourl;// 视频的地址
	private Context context;
	private PhotoCountGridAdapter morepicadapter;
	private PhotoGridAdapter adapter;
	/**
	 * The one list instance morepicadapter is built on; it is refilled in place so
	 * notifyDataSetChanged sees the new contents.
	 */
	private List<CPhotoBean> realImglist;
	private TopicInfoBean topicInfoBean;
	private ClassCircleContentBean ClassCircleContentBean;
	private SmsNoticeBean smsNoticeBean;
	/**
	 * Selects the metadata source: 1 uses topicInfoBean, 2 uses ClassCircleContentBean, 3 uses
	 * smsNoticeBean. Any other value, including the default -1, sends photos without copied
	 * metadata. It is also passed to the pager as "flag".
	 */
	private int isLoadmorepic = -1;
	private String schoolName = "1";
	/**
	 * The stream and its consumer are kept so the same consumer can be subscribed again after the
	 * view is reattached.
	 */
	private Observable<String> refreshpage;
	private Consumer<String> refreshConsumer;
	private Disposable refreshDisposable;
	private OnLastpicOnclickListener onlastpiconclicklistener;

	public ClassCircleImage(Context context) {
		super(context);
		init(context);
	}

	public ClassCircleImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ClassCircleImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initWidget();
	}

	/**
	 * Subscribes only when no live subscription exists, so a message is never handled twice. On
	 * the first attach, the subscription made in initWidget is still live and nothing happens;
	 * after a detach it is disposed and is renewed here.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (refreshpage != null && refreshConsumer != null
				&& (refreshDisposable == null || refreshDisposable.isDisposed())) {
			refreshDisposable = refreshpage.subscribe(refreshConsumer);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Disposed before super so no bus message reaches a view that is leaving the window.
		if (refreshDisposable != null) {
			refreshDisposable.dispose();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Injection must come first, because the listener calls below read the injected views.
	 */
	private void initWidget() {
		InjectHelper.inject(this, this);
		this.realImglist = new ArrayList<CPhotoBean>();
		ivone.setOnClickListener(new MyOnClickListener());
		ivVedio.setOnClickListener(new MyOnClickListener());
		refreshpage = RxBus.get().register("IMAGE_PHOTO_DETAIL", String.class);
		refreshConsumer = new Consumer<String>() {
			@Override
			public void accept(String s) {
				// Messages have the form "type,id"; for example "2,57" fires the callback only
				// when ClassCircleContentBean is set and its dynamic id is 57. A message without
				// exactly two parts, or with an id of 0 or less, is ignored. Non-numeric parts
				// throw NumberFormatException, which is caught and logged.
				try {
					if (onlastpiconclicklistener != null && !StringUtil.isEmpty(s)) {
						String[] strings = s.split(",");
						if (strings.length == 2 && Integer.parseInt(strings[1]) > 0) {
							if (Integer.parseInt(strings[0]) == 1 && ClassCircleImage.this.topicInfoBean != null) {
								if (Integer.parseInt(strings[1]) == topicInfoBean.getProductionID()){
									onlastpiconclicklistener.OnLastpicOnClick();
								}
							} else if (Integer.parseInt(strings[0]) == 2 && ClassCircleImage.this.ClassCircleContentBean != null) {
								if (Integer.parseInt(strings[1]) == ClassCircleContentBean.getDynamicid()){
									onlastpiconclicklistener.OnLastpicOnClick();
								}
							} else if (Integer.parseInt(strings[0]) == 3 && ClassCircleImage.this.smsNoticeBean != null) {
								if (Integer.parseInt(strings[1]) == smsNoticeBean.getDynamicid()){
									onlastpiconclicklistener.OnLastpicOnClick();
								}
							}
						}
					}
				} catch (Exception e) {
					LogUtils.logError(e.getMessage());
				}
			}
		};
		refreshDisposable = refreshpage.subscribe(refreshConsumer);

	}

	/**
	 * Runs in every constructor and adds the inflated layout as this view's child before the
	 * framework calls onFinishInflate.
	 */
	private void init(Context context) {
		this.context = context;
		View view = View.inflate(context, R.layout.class_circle_show_image_url, null);
		addView(view);
	}

	/**
	 * Chooses the adapter by count. Exactly 9 gets a PhotoCountGridAdapter on gvthree that is
	 * given imagetotal; for example, 9 urls with imagetotal 15 hand it 15. Counts of 2 or 4 get a
	 * plain adapter on gvtwo. Every other count except 1, including 0, gets a plain adapter on
	 * gvthree. A single image sets no adapter, because seturls shows it in ivone.
	 */
	private void setImage(List<CPhotoBean> urls, int imagetotal) {
		if (urls.size() == 9) {
			PhotoCountGridAdapter countAdapter = new PhotoCountGridAdapter(context, urls, R.layout.item_gv_cc_img, imagetotal);
			gvthree.setAdapter(countAdapter);
		} else if (urls.size() == 2 || urls.size() == 4) {
			adapter = new PhotoGridAdapter(context, urls, R.layout.item_gv_cc_img);
			gvtwo.setAdapter(adapter);
		} else if (urls.size() != 1) {
			adapter = new PhotoGridAdapter(context, urls, R.layout.item_gv_cc_img);
			gvthree.setAdapter(adapter);
		}
	}

	/**
	 * name picks the mode: "class_circle_image" lays out by image count, "class_circle_vedio"
	 * shows a video thumbnail, and any other value hides the image views and grids. name and urls
	 * must be non-null, because both modes read urls.size().
	 */
	public void seturls(String name, String vediourl, List<CPhotoBean> urls, int imagetotal) {
		this.urls = urls;
		this.vediourl = vediourl;
		this.imagetotal = imagetotal;
		if (name.equals("class_circle_image")) {
			if (urls.size() == 1) {
				rloneimg.setVisibility(View.VISIBLE);
				ivVedio.setVisibility(View.GONE);
				ivone.setClickable(true);
				ivone.setVisibility(View.VISIBLE);
				gvtwo.setVisibility(View.GONE);
				gvthree.setVisibility(View.GONE);
				// The single-image case loads the full path, while the video case loads the
				// thumbnail path.
				String imageurl = urls.get(0).getPath();

				GlideImageLoader.loadCenterCropImage(context.getApplicationContext(), ivone, imageurl
						, R.drawable.circle_default_img, R.drawable.circle_default_img);

			} else if (urls.size() == 2 || urls.size() == 4) {
				rloneimg.setVisibility(View.GONE);
				ivVedio.setVisibility(View.GONE);
				ivone.setVisibility(View.GONE);
				gvtwo.setVisibility(View.VISIBLE);
				gvthree.setVisibility(View.GONE);
				setImage(urls, imagetotal);
			} else if (urls.size() == 0) {
				rloneimg.setVisibility(View.GONE);
				ivVedio.setVisibility(View.GONE);
				ivone.setVisibility(View.GONE);
				gvtwo.setVisibility(View.GONE);
				gvthree.setVisibility(View.GONE);
				setImage(urls, imagetotal);
			} else {
				rloneimg.setVisibility(View.GONE);
				ivVedio.setVisibility(View.GONE);
				ivone.setVisibility(View.GONE);
				gvtwo.setVisibility(View.GONE);
				gvthree.setVisibility(View.VISIBLE);
				setImage(urls, imagetotal);
			}
		} else if (name.equals("class_circle_vedio")) {
			rloneimg.setVisibility(View.VISIBLE);
			ivone.setVisibility(View.VISIBLE);
			// Only the play icon opens the player in video mode, because the thumbnail is made
			// unclickable.
			ivone.setClickable(false);
			gvtwo.setVisibility(View.GONE);
			gvthree.setVisibility(View.GONE);
			ivVedio.setVisibility(View.VISIBLE);
			if (urls.size() > 0) {
				String imageurl = urls.get(0).getThumbpath();
				GlideImageLoader.loadCenterCropImage(context.getApplicationContext(), ivone, imageurl
						, R.drawable.circle_default_img, R.drawable.circle_default_img);
			} else {
				ivone.setImageResource(R.drawable.circle_default_img);
			}
		} else {
			rloneimg.setVisibility(View.GONE);
			ivone.setVisibility(View.GONE);
			gvtwo.setVisibility(View.GONE);
			gvthree.setVisibility(View.GONE);
		}
		// Set in every mode. This replaces any MyMoreOnItemClickListener that setMorePicUrls put
		// on gvthree.
		gvtwo.setOnItemClickListener(new MyOnItemClickListener());
		gvthree.setOnItemClickListener(new MyOnItemClickListener());

	}

	/**
	 * Shows a complete photo list in gvthree. imagetotal becomes the list size, so 15 urls give
	 * imagetotal 15, and the count adapter's total equals the number of cells. Its item listener
	 * opens the pager at any position, with no special ninth cell.
	 */
	public void setMorePicUrls(List<CPhotoBean> morepicurls) {
		this.urls = morepicurls;
		imagetotal = urls.size();
		LogUtils.logError("imagetotal: " + imagetotal);
		realImglist.clear();
		realImglist.addAll(urls);
		rloneimg.setVisibility(View.GONE);
		ivVedio.setVisibility(View.GONE);
		ivone.setVisibility(View.GONE);
		gvtwo.setVisibility(View.GONE);
		gvthree.setVisibility(View.VISIBLE);
		setMoreImage();
		gvthree.setOnItemClickListener(new MyMoreOnItemClickListener());
	}

	private void setMoreImage() {
		// The adapter is built once for this grid and then refreshed in place, so realImglist is
		// cleared and refilled rather than replaced.
		if (morepicadapter == null || gvthree.getAdapter() != morepicadapter) {
			morepicadapter = new PhotoCountGridAdapter(context, realImglist, R.layout.item_gv_cc_img, imagetotal);
			gvthree.setAdapter(morepicadapter);
		} else {
			morepicadapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens the pager at the tapped position with totalPage equal to urls.size(), copying metadata
	 * into the photos for flags 1 and 2 as the other listeners do.
	 */
	private class MyMoreOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Intent intent = new Intent(context, GrowingRecordPhotoPagerViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("page", position);
			bundle.putInt("totalPage", urls.size());
			bundle.putInt("flag", isLoadmorepic);
			bundle.putString("schoolName", schoolName);
			int toppicId = 0;
			if (isLoadmorepic == 2) {// 跳转到查看动态
				for (CPhotoBean url : urls) {
					url.setNewDate(ClassCircleContentBean.getStime());
					url.setDescription(ClassCircleContentBean.getContent() == null ? "" : ClassCircleContentBean.getContent());
					url.setAddByName(ClassCircleContentBean.getSender());
				}
				// The cast needs urls to be a Serializable List such as ArrayList, or it throws
				// ClassCastException.
				bundle.putSerializable("cPhotoBeans", (Serializable) urls);
				toppicId = ClassCircleContentBean.getDynamicid();
			} else if (isLoadmorepic == 1) {
				for (CPhotoBean url : urls) {
					url.setNewDate(topicInfoBean.getAddTime());
					url.setDescription(topicInfoBean.getDnamicInfo());
					url.setAddByName(topicInfoBean.getUserName());
				}
				bundle.putSerializable("cPhotoBeans", (Serializable) urls);
				toppicId = topicInfoBean.getProductionID();
			} else if (isLoadmorepic == 3) {
				toppicId = smsNoticeBean.getDynamicid();
				bundle.putSerializable("cPhotoBeans", (Serializable) urls);
			} else {
				bundle.putSerializable("cPhotoBeans", (Serializable) urls);
			}
			// dy_id carries the post id only when a last-picture callback is registered, and is
			// otherwise 0.
			if (onlastpiconclicklistener == null) {
				bundle.putInt("dy_id", 0);
			} else {
				bundle.putInt("dy_id", toppicId);
			}

			intent.putExtras(bundle);
			context.startActivity(intent);

		}
	}

	/**
	 * A tap on the single image opens the pager at page 0 of 1. A tap on the play icon opens
	 * VideoPlayingActivity with vediourl as its data Uri and a "toast" extra of true.
	 */
	private class MyOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.iv_class_clrcle_one:
				Intent intent = new Intent(context, GrowingRecordPhotoPagerViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("page", 0);
				bundle.putInt("totalPage", 1);
				bundle.putInt("flag", isLoadmorepic);
				bundle.putString("schoolName", schoolName);
				int toppicId = 0;
				// The flag-2 and flag-1 branches replace a null date with an empty string before
				// copying it.
				if (isLoadmorepic == 2) {
					for (CPhotoBean url : urls) {
						url.setNewDate(ClassCircleContentBean.getStime() == null ? "" : ClassCircleContentBean.getStime());
						url.setDescription(ClassCircleContentBean.getContent() == null ? "" : ClassCircleContentBean.getContent());
						url.setAddByName(ClassCircleContentBean.getSender());
					}

					bundle.putSerializable("cPhotoBeans", (Serializable) urls);
					toppicId = ClassCircleContentBean.getDynamicid();
				} else if (isLoadmorepic == 1) {
					for (CPhotoBean url : urls) {
						url.setNewDate(topicInfoBean.getAddTime() == null ? "" : topicInfoBean.getAddTime());
						url.setDescription(topicInfoBean.getDnamicInfo());
						url.setAddByName(topicInfoBean.getUserName());
					}
					toppicId = topicInfoBean.getProductionID();
					bundle.putSerializable("cPhotoBeans", (Serializable) urls);
				} else if (isLoadmorepic == 3) {
					toppicId = smsNoticeBean.getDynamicid();
					bundle.putSerializable("cPhotoBeans", (Serializable) urls);
				} else {
					bundle.putSerializable("cPhotoBeans", (Serializable) urls);
				}

				if (onlastpiconclicklistener == null) {
					bundle.putInt("dy_id", 0);
				} else {
					bundle.putInt("dy_id", toppicId);
				}

				intent.putExtras(bundle);
				context.startActivity(intent);
				break;
			case R.id.iv_class_clrcle_vedio:
				Bundle mbBundle = new Bundle();
				Intent intent_vedio = new Intent(context, VideoPlayingActivity.class);
				// vediourl comes from the last seturls call, so that call must come before this
				// tap.
				intent_vedio.setData(Uri.parse(vediourl));
				mbBundle.putBoolean("toast", true);
				intent_vedio.putExtras(mbBundle);
				context.startActivity(intent_vedio);

				break;

			}
		}

	}

	/**
	 * Positions 0 to 7 always open the pager with totalPage set to imagetotal. From position 8 on,
	 * when imagetotal exceeds 9, the cell acts as a "more" cell and fires the callback for flags 1
	 * to 3 instead of opening the pager. For example, 9 cells with imagetotal 12 and a tap at
	 * position 8 fires the callback, while imagetotal 9 opens the pager at page 8.
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

			LogUtils.logError("dainjai lala alalalal ");
			if (position < 8) {
				Intent intent = new Intent(context, GrowingRecordPhotoPagerViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("page", position);
				bundle.putInt("totalPage", imagetotal);
				bundle.putInt("flag", isLoadmorepic);
				bundle.putString("schoolName", schoolName);
				int toppicId = 0;
				if (isLoadmorepic == 2) {
					for (CPhotoBean url : urls) {
						url.setNewDate(ClassCircleContentBean.getStime() == null ? "" : ClassCircleContentBean.getStime());
						url.setDescription(ClassCircleContentBean.getContent() == null ? "" : ClassCircleContentBean.getContent());
						url.setAddByName(ClassCircleContentBean.getSender());

					}
					bundle.putSerializable("cPhotoBeans", (Serializable) urls);
					toppicId = ClassCircleContentBean.getDynamicid();
					// When a flag-2 post has more than 9 images, the pager also gets detailTag
					// 1990 and the whole content bean.
					if (imagetotal > 9) {// 判断是否加载更多
						bundle.putInt("detailTag", 1990);
						bundle.putSerializable("classcirclebean", ClassCircleContentBean);
					}
				} else if (isLoadmorepic == 1) {
					for (CPhotoBean url : urls) {
						url.setNewDate(topicInfoBean.getAddTime() == null ? "" : topicInfoBean.getAddTime());
						url.setDescription(topicInfoBean.getDnamicInfo());
						url.setAddByName(topicInfoBean.getUserName());
					}
					bundle.putSerializable("cPhotoBeans", (Serializable) urls);
					toppicId = topicInfoBean.getProductionID();
				} else if (isLoadmorepic == 3) {
					toppicId = smsNoticeBean.getDynamicid();
					bundle.putSerializable("cPhotoBeans", (Serializable) urls);
				} else {
					bundle.putSerializable("cPhotoBeans", (Serializable) urls);
				}

				if (onlastpiconclicklistener == null) {
					bundle.putInt("dy_id", 0);
				} else {
					bundle.putInt("dy_id", toppicId);
				}

				intent.putExtras(bundle);
				context.startActivity(intent);

			} else {
				// For flag values other than 1 to 3, this branch does nothing.
				if (imagetotal > 9) {
					if (isLoadmorepic == 1) {
						if (onlastpiconclicklistener != null) {
							onlastpiconclicklistener.OnLastpicOnClick();
						}
					} else if (isLoadmorepic == 2) {
						if (onlastpiconclicklistener != null) {
							onlastpiconclicklistener.OnLastpicOnClick();
						}
					} else if (isLoadmorepic == 3) {
						if (onlastpiconclicklistener != null) {
							onlastpiconclicklistener.OnLastpicOnClick();
						}
					}
				} else {
					// With 9 or fewer images, the last cell opens the pager like any other cell.
					Intent intent = new Intent(context, GrowingRecordPhotoPagerViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("page", position);
					bundle.putInt("totalPage", imagetotal);
					bundle.putInt("flag", isLoadmorepic);
					bundle.putString("schoolName", schoolName);
					if (isLoadmorepic == 2) {
						for (CPhotoBean url : urls) {
							url.setNewDate(ClassCircleContentBean.getStime());
							url.setDescription(ClassCircleContentBean.getContent() == null ? "" : ClassCircleContentBean.getContent());
							url.setAddByName(ClassCircleContentBean.getSender());
						}
						bundle.putSerializable("cPhotoBeans", (Serializable) urls);
						bundle.putInt("dy_id", ClassCircleContentBean.getDynamicid());
					} else if (isLoadmorepic == 1) {
						for (CPhotoBean url : urls) {
							url.setNewDate(topicInfoBean.getAddTime());
							url.setDescription(topicInfoBean.getDnamicInfo());
							url.setAddByName(topicInfoBean.getUserName());
						}
						bundle.putSerializable("cPhotoBeans", (Serializable) urls);
						bundle.putInt("dy_id", topicInfoBean.getProductionID());
					} else if (isLoadmorepic == 3) {
						bundle.putInt("dy_id", smsNoticeBean.getDynamicid());
						bundle.putSerializable("cPhotoBeans", (Serializable) urls);
					} else {
						bundle.putSerializable("cPhotoBeans", (Serializable) urls);
					}
					if (onlastpiconclicklistener == null) {
						bundle.putInt("dy_id", 0);
					} else {
						bundle.putInt("dy_id", 0);
					}


					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}

		}

	}

	/**
	 * Fired when the "more" cell is tapped, or when a bus message matches the current post.
	 */
	public interface OnLastpicOnclickListener {
		void OnLastpicOnClick();
	}

	public void setOnlastpiconclicklistener(OnLastpicOnclickListener onlastpiconclicklistener) {
		this.onlastpiconclicklistener = onlastpiconclicklistener;
	}

	/**
	 * Needed when isLoadmorepic is 1; the listeners and bus consumer read this bean for that flag.
	 */
	public void setTopicInfoBean(TopicInfoBean topicInfoBean) {
		this.topicInfoBean = topicInfoBean;
	}

	/**
	 * Needed when isLoadmorepic is 3; otherwise a tap dereferences a null bean.
	 */
	public void setSmsNoticeBean(SmsNoticeBean smsNoticeBean) {
		this.smsNoticeBean = smsNoticeBean;
	}

	/**
	 * Set this together with the matching bean setter, because each listener reads the bean the
	 * flag selects without a null check.
	 */
	public void setIsLoadmorepic(int isLoadmorepic) {
		this.isLoadmorepic = isLoadmorepic;
	}

	/**
	 * Needed when isLoadmorepic is 2, including for the bus id match.
	 */
	public void setClassCircleContentBean(
			com.telvorix.educationinformation.bean.find.ClassCircleContentBean classCircleContentBean) {
		ClassCircleContentBean = classCircleContentBean;
	}

	/**
	 * Forwarded to the pager as the "schoolName" extra; it is "1" until set.
	 */
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
}
