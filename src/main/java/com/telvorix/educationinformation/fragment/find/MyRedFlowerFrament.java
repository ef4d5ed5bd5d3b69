/*
 * Shows the signed-in user's red flower history as a paged list, with a header holding their
 * photo, name and rank. initView builds the header, onRecyclerReady attaches it, and initData
 * fills it from the presenter's user info before requesting page 0. RedFlowerPresenter answers
 * through showRedFlowerList or onLoadFailed. The shared pageIndex tells that callback whether to
 * replace the list or append to it. Refresh and retry reset it to 0 and load-more adds one.
 */
package com.telvorix.educationinformation.fragment.find;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.basemvp.BasePresenter;
import com.telvorix.educationinformation.bean.find.MyRedFlowerContentBean;
import com.telvorix.educationinformation.presenter.RedFlowerPresenter;
import com.telvorix.educationinformation.component.MyRectangleView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.view.RedFlowerView;
import com.telvorix.educationinformation.fragment.base.BaseListMvpFrament;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.Logger;
import com.telvorix.educationinformation.util.ToastUtils2;

import java.util.List;

/**
 * 我的红花
 */

public class MyRedFlowerFrament extends BaseListMvpFrament implements RedFlowerView {
  private View headerView;
  private MyRectangleView headImage;
  private TextView teacherNameView;
  private TextView rankView;

  /**
   * Zero-based number of the page last requested, read back in showRedFlowerList to choose between
   * replacing and appending.
   */
  private int pageIndex = 0;
  /**
   * Created on the first non-empty page 0 and cleared in onDestroyView, so a recreated view builds
   * a fresh adapter for its new recycler.
   */
  private RedFlowerAdapter adapter = null;
  private String argument = "";

  @Override
  public BasePresenter createPresenter() {
    // Every method below casts getPresenter() to RedFlowerPresenter, which holds only because this
    // returns one.
    return newPresenter();
  }

  public static MyRedFlowerFrament newInstance(String s) {
    Bundle args = new Bundle();
    MyRedFlowerFrament fragment = new MyRedFlowerFrament();
    fragment.argument = s;
    fragment.setArguments(args);
    return fragment;
  }

  public RedFlowerPresenter newPresenter() {
    return new RedFlowerPresenter(this.context);
  }

  @Override
  protected void initView(View header) {
    super.initView(header);
    // Inflated without a parent and kept in a field, because the recycler that will hold it is
    // only ready in onRecyclerReady.
    headerView = LayoutInflater.from(context).inflate(R.layout.headview_myreadflower, null);
    headImage = headerView.findViewById(R.id.iv_teacaher_head);
    teacherNameView = headerView.findViewById(R.id.tv_teacher_name);
    rankView = headerView.findViewById(R.id.tv_redFlower_rank);
  }

  @Override
  public void onRecyclerReady() {
    super.onRecyclerReady();
    // Depends on initView having run first, otherwise headerView is still null here.
    recyclerView.addHeaderView(headerView);
  }

  @Override
  protected void initData() {
    super.initData();
    GlideImageLoader.loadImage(context, headImage, ((RedFlowerPresenter) getPresenter()).getUserInfo().getPhotopath(), R.drawable.default_image, R.drawable.default_image);
    teacherNameView.setText(((RedFlowerPresenter) getPresenter()).getUserInfo().getName() + "");
    ((RedFlowerPresenter) getPresenter()).loadRedFlowerList(pageIndex);
  }

  @Override
  public void showRedFlowerList(List<MyRedFlowerContentBean> mData, String rank) {
    Logger.debug("" + (mData == null ? 0 : mData.size()));
    // The rank is refreshed on every response, including empty pages.
    rankView.setText("" + rank + "");
    // Page 0 replaces whatever is shown, whether it is the first load, a refresh or a retry.
    if (pageIndex == 0) {
      if (mData != null && mData.size() > 0) {
        if (adapter == null) {
          adapter = new RedFlowerAdapter(context, R.layout.item_my_redflower, mData);
          recyclerView.setAdapter(adapter);
        } else {
          adapter.clear();
          adapter.addData(mData);
          adapter.notifyDataSetChanged();
          recyclerView.refreshComplete();
        }
        // A full page is 20 items; 20 leaves loading open, while 12 marks the end and shows the
        // finished toast.
        if (mData.size() < 20) {
          recyclerView.setNoMore(true);
          ToastUtils2.show(context, "数据加载完毕");
        }
      } else {
        // An empty first page swaps the list for error state 10002 instead of showing an empty
        // list.
        this.showErrorState(10002);
      }
    } else {
      // Later pages append to the adapter made by page 0; for example 20 items keep load-more
      // open, 7 items end it.
      if(mData != null && mData.size() > 0) {
        if(mData.size() >= 20) {
          recyclerView.loadMoreComplete();
        } else {
          recyclerView.setNoMore(true);
          ToastUtils2.show(context, "数据加载完毕");
        }
        adapter.addData(mData);
        adapter.notifyDataSetChanged();
      } else {
        // An empty later page only shows the toast, and pageIndex stays at the value that returned
        // nothing.
        ToastUtils2.show(context, "数据加载完毕");
      }
    }
  }

  @Override
  public void onLoadFailed() {
    // Any failure, on any page, stops further load-more and shows the same finished toast as a
    // normal end.
    recyclerView.setNoMore(true);
    ToastUtils2.show(context, "数据加载完毕");
  }

  @Override
  public void onRefresh() {
    pageIndex = 0;
    ((RedFlowerPresenter) getPresenter()).loadRedFlowerList(pageIndex);
  }

  @Override
  public void onLoadMore() {
    // After pages 0 and 1 have loaded, this requests page 2.
    pageIndex += 1;
    ((RedFlowerPresenter) getPresenter()).loadRedFlowerList(pageIndex);
  }

  @Override
  public void onRetry() {
    super.onRetry();
    // Retry always starts again from page 0, so the answer replaces the list.
    pageIndex = 0;
    ((RedFlowerPresenter) getPresenter()).loadRedFlowerList(pageIndex);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    adapter = null;
    // Reset together with the adapter so the next view starts from page 0 with no stale state.
    pageIndex = 0;
  }

  //红花
  public class RedFlowerAdapter extends BaseRecyclerAdapter<MyRedFlowerContentBean> {

    public RedFlowerAdapter( Context mContext,  int layoutId,  List<MyRedFlowerContentBean> Datas) {
      super(mContext, layoutId, Datas);
    }

    @Override
    protected void convert(com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder holder,
                           MyRedFlowerContentBean item, int position) {
      // A missing add time shows as an empty field.
      holder.setText(R.id.tv_redflower_time, item.getAddtime() == null ? "" : item.getAddtime());
        // Both branches show the count as decimal text, so 5 shows "5" and -2 shows "-2".
        if (item.getFlowernum() > 0) {
            holder.setText(R.id.tv_redflower_changnum, "" + item.getFlowernum());
        } else {
          holder.setText(R.id.tv_redflower_changnum, "" + item.getFlowernum());
        }

        holder.setText(R.id.tv_redflower_operate, item.getTaskname() == null ? "" : item.getTaskname());

    }
  }
}
