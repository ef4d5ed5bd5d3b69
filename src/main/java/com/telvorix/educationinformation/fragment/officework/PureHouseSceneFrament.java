/*
 * Lists purifier scenes that a ScenePresenter loads and lets the user switch one on or off. It
 * subscribes to the RxBus topic "REFRESH_PUREHOUSE_SCENE" so other screens can trigger a reload,
 * and unregisters in onDestroy. Tapping a row's switch area asks the presenter to set the opposite
 * state. On success, onSceneStatusChanged updates the adapter's beans: switching one scene on
 * marks every other scene off, while switching one off changes only that scene.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.PureHouseSceneDetailActivity;
import com.telvorix.educationinformation.basemvp.BasePresenter;
import com.telvorix.educationinformation.bean.data.PureHouseSceneBean;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.fragment.base.BaseListMvpFrament;
import com.telvorix.educationinformation.presenter.ScenePresenter;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.view.PureHouseSceneView;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.List;

public class PureHouseSceneFrament extends BaseListMvpFrament implements PureHouseSceneView {

    /**
     * Null until the first non-empty load; nulled in onDestroyView so the next view creates a new
     * one.
     */
    private SceneAdapter adapter;
    /**
     * Kept so the same observable can be passed to unregister in onDestroy.
     */
    private Observable<String> refreshObservable;

    public ScenePresenter createPresenter() {
        return new ScenePresenter(context);
    }
    public BasePresenter initPresenter() {
        return createPresenter();
    }

    public static PureHouseSceneFrament newInstance() {
        Bundle args = new Bundle();
        PureHouseSceneFrament fragment = new PureHouseSceneFrament();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();

        // Scenes come back as one list, so paging is off.
        recyclerView.setLoadingMoreEnabled(false);

        // 刷新页面
        refreshObservable = RxBus.get().register("REFRESH_PUREHOUSE_SCENE", String.class);
        // Any string posted on the topic triggers a full reload; its value is ignored.
        refreshObservable.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                ((ScenePresenter) getPresenter()).loadScenes();
            }
        });

        ((ScenePresenter) getPresenter()).loadScenes();
    }

    @Override
    public void onScenesLoaded(List<PureHouseSceneBean> scenes) {
        // A null or empty list sets error state 10002.
        if (scenes != null && scenes.size() > 0) {
            // The loading view is hidden only when scenes arrive.
            hideLoading();
            if (scenes != null && scenes.size() > 0) {
                if (adapter == null){
                    adapter = new SceneAdapter(context, R.layout.club_pure_house_scenelist_item, scenes);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.clear();
                    adapter.addData(scenes);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
            } else {
                showErrorState(10002);
            }
        } else {
            showErrorState(10002);
        }
    }

    @Override
    public void onRefresh() {
        ((ScenePresenter) getPresenter()).loadScenes();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRetry() {
        super.onRetry();
        ((ScenePresenter) getPresenter()).loadScenes();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the topic registration made in initData.
        RxBus.get().unregister("REFRESH_PUREHOUSE_SCENE", refreshObservable);
    }

    public class SceneAdapter extends BaseRecyclerAdapter<PureHouseSceneBean> {

        public SceneAdapter(Context context, int layoutId, List<PureHouseSceneBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final PureHouseSceneBean bean, int position) {
            holder.setText(R.id.pure_house_senceitem, bean.getScenename());

            // The checked state is set from the bean on every bind, because a recycled holder
            // keeps the previous row's state. Taps are handled by the ll_check container below.
            ToggleButton toggle_botton = (ToggleButton) holder.getView(R.id.tb_scene);
            if (bean.getState() == 1){
                holder.setImageResource(R.id.pure_house_item_image, R.drawable.scene);
                toggle_botton.setChecked(true);
            }else{
                holder.setImageResource(R.id.pure_house_item_image, R.drawable.scenenor);
                toggle_botton.setChecked(false);
            }

            holder.setOnClickListener(R.id.pure_house_item_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PureHouseSceneDetailActivity.class);
                    // The detail screen gets the scene's id and name.
                    intent.putExtra("sceneId",bean.getSceneid());
                    intent.putExtra("scenename",bean.getScenename());
                    startActivity(intent);
                }
            });

            holder.setOnClickListener(R.id.ll_check, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requests the opposite of the current state; the bean changes only after
                    // onSceneStatusChanged reports success.
                    if (bean.getState() == 0){
                        ((ScenePresenter) getPresenter()).setSceneStatus(bean, 1);
                    }else{
                        ((ScenePresenter) getPresenter()).setSceneStatus(bean, 0);
                    }
                }
            });
        }
    }

    @Override
    public void onSceneStatusChanged(int scenestatus, PureHouseSceneBean model) {
        CommonUtils.showShortToast(context, "操作成功 ");
        // Example: with scenes 5, 7 and 9 and scene 7 switched on, 7 gets state 1 and 5 and 9 get
        // 0, so at most one scene shows as on.
        if (scenestatus == 1) {
            List<PureHouseSceneBean> datas = adapter.getData();
            for (PureHouseSceneBean data : datas) {
                if (data.getSceneid() == model.getSceneid()) {
                    LogUtils.logError("sceneid: " + model.getSceneid());
                    data.setState(1);
                } else {
                    data.setState(0);
                }
            }
        } else {
            // Switching off changes only the bean passed in; the other scenes keep their state.
            model.setState(0);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSceneStatusFailed() {
        // On failure no bean changes, so the row keeps the state it was drawn with.
        CommonUtils.showShortToast(context, "操作失败");
    }
}
