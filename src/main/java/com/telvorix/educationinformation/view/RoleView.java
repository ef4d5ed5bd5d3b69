/*
 * View contract for switching roles: the role list and a signal that it is shown, the changed-role
 * result, and a loading indicator shown and hidden around the switch.
 */
package com.telvorix.educationinformation.view;

import com.telvorix.educationinformation.bean.Role;
import com.telvorix.educationinformation.fragment.base.FragmentView;

import java.util.List;

/**
 * 切换角色
 */
public interface RoleView extends FragmentView {

    void showRoles(List<Role> roles);

    void onRolesShown();

    void onRoleChanged();

    void showSwitchLoading();

    void hideSwitchLoading();
}
