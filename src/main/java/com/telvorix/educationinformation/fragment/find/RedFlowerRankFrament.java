/*
 * Shows one red-flower leaderboard, picked by rankType 1, 2 or 3, for either this week or last
 * week. requestRank sends the school id, user id and week to one of three ClassCircleApi calls
 * chosen by rankType. RankCallback stores a non-empty body in rankData and calls bindData.
 * bindData puts the first entry into the header, fills the full ranking list, and fills a second
 * list with the user's own rows. Only type 1 loads from initData; the other types load when a
 * caller invokes refresh.
 */
package com.telvorix.educationinformation.fragment.find;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.find.RedFlowerListActivity;
import com.telvorix.educationinformation.activity.main.MainActivity;
import com.telvorix.educationinformation.activity.mine.FlowersDetailActivity;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.bean.find.RedFlowerRankAndroidData;
import com.telvorix.educationinformation.bean.find.RedFlowerRankBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class RedFlowerRankFrament extends BaseFragment implements XRecyclerView.LoadListener {

	private RedFlowerRankAndroidData rankData;
	private CircleImageView headImage;
	private TextView nameText;
	private TextView schoolText;
	private TextView titleText;
	private TextView lastWeekText;
	private XRecyclerView myRankRecycler;
	private XRecyclerView rankRecycler;
	private RankAdapter rankAdapter = null;
	private RankAdapter myRankAdapter = null;
	/**
	 * 0 means this week and 1 means last week. It is sent as the week request field, switched by
	 * the lastWeekText button, and the help button on the user's own rows appears only when it is
	 * 0.
	 */
	private int week = 0;
	private boolean initialized = false;
	/**
	 * 1, 2 or 3. It chooses the API call, the header and row subtitles (none, teacher name, school
	 * name), and for 3 the 99+ cap on the user's own rank.
	 */
	private int rankType;

	public RedFlowerRankFrament(Context context, Integer con_id, int rankType) {
		super(context, con_id);
		this.context = context;
		this.rankType = rankType;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		bindViews(view);
		headImage = (CircleImageView) view.findViewById(R.id.red_flower_head_image);
		nameText = (TextView) view.findViewById(R.id.red_flower_name_text);
		schoolText = (TextView) view.findViewById(R.id.red_flower_school_text);
		titleText = (TextView) view.findViewById(R.id.tv_this_redflowerlist_title);
		lastWeekText = (TextView) view.findViewById(R.id.tv_this_redflowerlist_last_week);
		myRankRecycler = (XRecyclerView) view.findViewById(R.id.red_flower_recycler);
		rankRecycler = (XRecyclerView) view.findViewById(R.id.red_flower_rank_recycler);
		// Only the type 3 fragment posts this event, and it does so when its view is built.
		if (rankType == 3) {
			RxBus.get().post("FLOWERS_DETAIL_CLOSE_REFRESH2", "");
		}
	}

	@Override
	protected void initData() {
		super.initData();
		// Types 2 and 3 do not load here, so their first load needs an outside call to refresh.
		if (rankType == 1) {
			refresh();
		}

	}


	public void refresh() {
		showLoading();
		requestRank();
	}

	@Override
	protected void initListener() {
		super.initListener();
		// Each list gets its own LinearLayoutManager because a layout manager can belong to only
		// one RecyclerView. The own-rank list has pull-to-refresh and load-more turned off; the
		// full list only has pull-to-refresh turned off.
		LinearLayoutManager manager = new LinearLayoutManager(context);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		myRankRecycler.setLayoutManager(manager);
		myRankRecycler.setPullRefreshEnabled(false);
		myRankRecycler.setLoadingMoreEnabled(false);
		myRankRecycler.setNestedScrollingEnabled(false);

		LinearLayoutManager manager2 = new LinearLayoutManager(context);
		manager2.setOrientation(LinearLayoutManager.VERTICAL);
		rankRecycler.setLayoutManager(manager2);
		rankRecycler.setPullRefreshEnabled(false);
		myRankRecycler.setLoadingListener(this);
		rankRecycler.setLoadingListener(this);
		rankRecycler.setNestedScrollingEnabled(false);

		lastWeekText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//0本周(默认) 1上周
				if (week == 1) {
					week = 0;
					titleText.setText("本周榜单");
					lastWeekText.setText("上周");
				} else {
					week = 1;
					titleText.setText("上周榜单");
					lastWeekText.setText("本周");
				}
				showLoading();
				requestRank();
			}
		});
	}

	public void requestRank() {
		ClassCircleApi api = retrofit.create(ClassCircleApi.class);
		Map<String, Object> map = new HashMap<>();

		// Both ids go out as strings and week goes out as an int.
		map.put("schoolId", loginTeacher.getSchoolid() + ""); // 学校id
		map.put("userId", loginTeacher.getTeacherid() + ""); // 用户id
		map.put("week",week);

		Call<RedFlowerRankAndroidData> call;
		// The same map and the same callback serve all three rank types; only the endpoint
		// changes.
		switch (rankType) {
			case 1:
				call = api.getPersonalFlowerRankForSchool(map);
				break;
			case 2:
				call = api.selectUnitFlowerRankForSchool(map);
				break;
			case 3:
				call = api.getPersonalFlowerRankForCity(map);
				break;
			default:
				call = null;
		}

		call.enqueue(new RankCallback());
	}

	/**
	 * The first entry in rtnData fills the header photo and name. The subtitle shows the teacher
	 * name for type 2, the school name for type 3, and is hidden otherwise.
	 */
	public void bindData() {
		if (rankData.getRtnData() != null && rankData.getRtnData().size() > 0) {
			GlideImageLoader.loadCenterCropImage(context, headImage, rankData.getRtnData().get(0).getPhotopath(), R.drawable.default_image, R.drawable.default_image);
			nameText.setText(rankData.getRtnData().get(0).getName());
			if (rankType == 2) {
				schoolText.setVisibility(View.VISIBLE);
				schoolText.setText(rankData.getRtnData().get(0).getTeacherName());
			} else if (rankType == 3){
				schoolText.setVisibility(View.VISIBLE);
				schoolText.setText(rankData.getRtnData().get(0).getSchoolName());
			} else {
				schoolText.setVisibility(View.GONE);
			}

			// The adapter is built once and then cleared and refilled, so week toggles and reloads
			// reuse it.
			if (rankAdapter == null) {
				rankAdapter = new RankAdapter(context, R.layout.item_redflower_rank_info, rankData.getRtnData(), false);
				rankRecycler.setAdapter(rankAdapter);
			} else {
				rankAdapter.clear();
				rankAdapter.addData(rankData.getRtnData());
				rankAdapter.notifyDataSetChanged();
				rankRecycler.refreshComplete();
			}

			//绑定自己排行榜数据
			if (rankData.getMyInfos() != null && rankData.getMyInfos().size() > 0) {
				myRankRecycler.setVisibility(View.VISIBLE);
				if (myRankAdapter == null) {
					myRankAdapter = new RankAdapter(context, R.layout.item_redflower_rank_info, rankData.getMyInfos(), true);
					myRankRecycler.setAdapter(myRankAdapter);
				} else {
					myRankAdapter.clear();
					myRankAdapter.addData(rankData.getMyInfos());
					myRankAdapter.notifyDataSetChanged();
					myRankRecycler.refreshComplete();
				}

			} else {
				myRankRecycler.setVisibility(View.GONE);
			}

		} else {
			showErrorState(10002);
		}

	}

	/**
	 * Reloads with the current week value, so a refresh keeps last week's view if that is
	 * selected.
	 */
	@Override
	public void onRefresh() {
		requestRank();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRetry() {
		super.onRetry();
		requestRank();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		rankAdapter = null;
		myRankAdapter = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the request code the help button uses to open FlowersDetailActivity. On return,
		// the host, which must be a RedFlowerListActivity, resets its loaded flags for this
		// rankType and the list reloads.
		if (requestCode == 101) {
			showLoading();
			((RedFlowerListActivity) getActivity()).resetLoadedFlags(rankType);
			requestRank();
		}
	}

	private class RankCallback extends AppResponseCallback<RedFlowerRankAndroidData> {
		@Override
		public void handleResponse(Call<RedFlowerRankAndroidData> call, Response<RedFlowerRankAndroidData> response) {
			// Loading is hidden before the body is checked. A null response or body therefore only
			// clears the spinner and leaves the old data on screen.
			hideLoading();
			if (response != null && response.body() != null) {
				RedFlowerRankAndroidData androidData = response.body();
				switch (androidData.getRtnCode()) {
					case 10000:
						// On 10000 with an empty list, rankData and the views are left as they
						// were. 10002 shows the empty state, and any other code is reported as
						// 10001.
						if (androidData.getRtnData() == null || androidData.getRtnData().isEmpty()) {
							// 数据为空
						} else {
							rankData = androidData;
							bindData();
						}
						break;
					case 10002:
						showErrorState(10002);
						break;
					default:
						showErrorState(10001);
				}
			}
		}

		@Override
		public void handleFailure(Call<RedFlowerRankAndroidData> call, Throwable t) {
			hideLoading();
			showErrorState(10001);
		}
	}

	public class RankAdapter extends BaseRecyclerAdapter<RedFlowerRankBean> {
		/**
		 * True for the adapter built from getMyInfos. It switches rows to plain rank numbers and
		 * enables the help button.
		 */
		private boolean mine = false;

		public RankAdapter(Context context, int layoutId, List<RedFlowerRankBean> datas, boolean mine) {
			super(context, layoutId, datas);
			this.mine = mine;
		}

		@Override
		protected void convert(RecyclerViewHolder holder, final RedFlowerRankBean cBean, int position) {
			if (mine) {
				holder.setVisible(R.id.iv_trank_redflower, false);
				holder.setVisible(R.id.tv_trank_redflower, true);
				// For example, a city-rank sort of 150 shows "99+", while the same sort under type
				// 1 or 2 shows "150".
				if (rankType == 3 && cBean.getSort() > 99) {
					holder.setText(R.id.tv_trank_redflower, "99+");
				} else {
					holder.setText(R.id.tv_trank_redflower, cBean.getSort() + "");
				}
				holder.setBackgroundRes(R.id.fl_rank_head_bg, R.color.white);
			} else {
				// In the full list, sorts 1 to 3 show a medal icon on a matching head background.
				// Any other sort shows its number on white.
				switch (cBean.getSort()) {
					case 1:
						holder.setVisible(R.id.iv_trank_redflower, true);
						holder.setVisible(R.id.tv_trank_redflower, false);
						holder.setImageResource(R.id.iv_trank_redflower, R.drawable.rank_1_icon);
						holder.setBackgroundRes(R.id.fl_rank_head_bg, R.drawable.rank_head_first_50);
						break;
					case 2:
						holder.setVisible(R.id.iv_trank_redflower, true);
						holder.setVisible(R.id.tv_trank_redflower, false);
						holder.setImageResource(R.id.iv_trank_redflower, R.drawable.rank_2_icon);
						holder.setBackgroundRes(R.id.fl_rank_head_bg, R.drawable.rank_head_second_50);

						break;
					case 3:
						holder.setVisible(R.id.iv_trank_redflower, true);
						holder.setVisible(R.id.tv_trank_redflower, false);
						holder.setImageResource(R.id.iv_trank_redflower, R.drawable.rank_3_icon);
						holder.setBackgroundRes(R.id.fl_rank_head_bg, R.drawable.rank_head_third_50);
						break;
					default:
						holder.setVisible(R.id.iv_trank_redflower, false);
						holder.setVisible(R.id.tv_trank_redflower, true);
						holder.setText(R.id.tv_trank_redflower, cBean.getSort() + "");
						holder.setBackgroundRes(R.id.fl_rank_head_bg, R.color.white);
						break;
				}
			}

			holder.setImageUrl(R.id.civ_rank_headview, cBean.getPhotopath(), true, R.drawable.img_my_head_default, R.drawable.img_my_head_default);
			holder.setText(R.id.tv_redflower_senername, cBean.getName() == null ? "" : cBean.getName());
			// The subtitle follows the same rankType rule as the header: hidden for 1, teacher
			// name for 2, school name for 3.
			if (rankType == 1) {
				holder.setVisible(R.id.tv_redflower_sendnum, false);
			} else if(rankType == 2){
				holder.setVisible(R.id.tv_redflower_sendnum, true);
				holder.setText(R.id.tv_redflower_sendnum, cBean.getTeacherName()+"");
			} else if(rankType == 3){
				holder.setVisible(R.id.tv_redflower_sendnum, true);
				holder.setText(R.id.tv_redflower_sendnum, cBean.getSchoolName()+"");
			}

			holder.setText(R.id.tv_redflower_changnum, cBean.getFlowernum() + "");

			// The help button shows only on the user's own rows for this week. Type 2 opens a tips
			// dialog; the other types open FlowersDetailActivity for result 101, which
			// onActivityResult handles.
			if (mine && week == 0) {
				holder.setVisible(R.id.tv_helpRank, true);
				holder.setOnClickListener(R.id.tv_helpRank, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (rankType == 2) {
							CommonUtils.createMoreDialog(RedFlowerRankFrament.this.context, null,
									"您可以发布班级动态、通知、作业、食谱、关怀、班级群聊、与家长聊天的方式，快速促进家长活跃，提升班级排行。",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// The dialog's action closes this screen, sends
											// message 110 to the main activity handler, then posts
											// FLOWERS_DETAIL_CLOSE_REFRESH on RxBus.
											getActivity().finish();
											MainActivity.getMainHandler().sendEmptyMessage(110);
											RxBus.get().post("FLOWERS_DETAIL_CLOSE_REFRESH", "");
										}
									}, true, false, false, "去发布", null);

						} else {
							Intent intent = new Intent(RedFlowerRankFrament.this.context, FlowersDetailActivity.class);
							startActivityForResult(intent, 101);
						}
					}
				});
			} else {
				holder.setVisible(R.id.tv_helpRank, false);
			}
		}
	}

}
