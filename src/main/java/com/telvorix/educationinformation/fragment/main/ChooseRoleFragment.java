/*
 * Lists the user's roles and switches to the one tapped. initData turns off both list gestures and
 * asks RolePresenter for the roles, which arrive through showRoles. A tap stores the role id and
 * name in preferences, resets the presenter's refresh count and asks it to submit the role and
 * load its modules. When onRoleChanged is called, goToMain marks auto-login, closes any tracked
 * LoginActivity and opens MainActivity.
 */
package com.telvorix.educationinformation.fragment.main;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.main.MainActivity;
import com.telvorix.educationinformation.basemvp.BasePresenter;
import com.telvorix.educationinformation.bean.Role;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.fragment.base.BaseListMvpFrament;
import com.telvorix.educationinformation.presenter.RolePresenter;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.RoleView;

import java.util.List;

public class ChooseRoleFragment extends BaseListMvpFrament implements ItemEventListener.OnItemClickListener, RoleView {

    /**
     * Set by each non-empty showRoles and null until then; onItemClick reads the clicked role from
     * its data.
     */
    private RoleAdapter roleAdapter;
    /**
     * Replaced on every showSwitchLoading, so hideSwitchLoading dismisses only the newest dialog.
     */
    private Dialog loadingDialog;

    /**
     * 创建和绑定一个没有参数的新的Presenter
     *
     * @return Presenter
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The arguments bundle is empty because the fragment takes no parameters.
     */
    public static ChooseRoleFragment newInstance() {

        Bundle args = new Bundle();
        ChooseRoleFragment fragment = new ChooseRoleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        super.initData();

        // With both gestures off, the empty onRefresh and onLoadMore below are not reached through
        // these gestures.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        ((RolePresenter) getPresenter()).showRoles();

    }

    @Override
    public void showRoles(List<Role> mRoloList) {

        hideLoading();

        // A null or empty list shows error state 10002 instead of setting an adapter.
        if (mRoloList != null && !mRoloList.isEmpty()) {
            // Each call builds a new adapter, which replaces any list shown before.
            roleAdapter = new RoleAdapter(context, R.layout.fm_sub_contact_level_one_list_item, mRoloList);

            recyclerView.setAdapter(roleAdapter);
            roleAdapter.setOnItemClickListener(this);
        } else {
            showErrorState(10002);
        }
    }

    @Override
    public void onRolesShown() {

    }

    @Override
    public void showSwitchLoading() {

        loadingDialog = CommonUtils.createTaskDialog(context,"请稍候...");
        loadingDialog.show();
    }

    @Override
    public void hideSwitchLoading() {
        // Must follow showSwitchLoading; before that the dialog is null.
        loadingDialog.dismiss();
    }

    @Override
    public void onRoleChanged() {
        goToMain();
    }

    public RolePresenter newPresenter() {
        return new RolePresenter(context);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

        // The click position is one past the data index (position 1 reads the first role), so
        // position 0 must not arrive here; a null entry is skipped.
        if (roleAdapter.getData().get(position - 1) == null) {
            return;
        }

        Role role = roleAdapter.getData().get(position - 1);
        CommonUtils.putInt(context, "CFG_LOGINROLEID", role.getRoleid());
        CommonUtils.putString(context, "CFG_LOGINROLENAME", role.getRolename());

        ((RolePresenter) getPresenter()).refreshCount = 0;

        ((RolePresenter) getPresenter()).submitRole(role);
        ((RolePresenter) getPresenter()).loadRoleModules(role.getRoleid());
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    private class RoleAdapter extends BaseRecyclerAdapter<Role> {

        public RoleAdapter(Context context, int layoutResId, List<Role> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, Role item, int position) {

            // The icon is hidden for every role, and a name that StringUtil.isEmpty rejects is
            // shown as "".
            holder.setVisible(R.id.fm_sub_contact_level_one_list_item_icon, false);
            holder.setText(R.id.fm_sub_contact_level_one_list_item_name, StringUtil.isEmpty(item.getRolename()) ? "" : item.getRolename());
        }
    }

    /**
     * Closes the login screen only if the application still finds one, then opens MainActivity and
     * finishes the activity that hosts this fragment.
     */
    private void goToMain() {

        CommonUtils.putBoolean(context,"CFG_AUTOLOGIN",true);

        if (getMainApplication().findActivity("LoginActivity") != null) {
            getMainApplication().findActivity("LoginActivity").finish();
        }

        openActivity(MainActivity.class);
        finishActivity();
    }
}
