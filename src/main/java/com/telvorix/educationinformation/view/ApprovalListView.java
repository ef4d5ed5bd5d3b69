/*
 * Fragment callbacks for the approval list: one hands over approvals, the other marks everything
 * loaded.
 */
package com.telvorix.educationinformation.view;

import com.telvorix.educationinformation.bean.data.ApprovalData;
import com.telvorix.educationinformation.fragment.base.FragmentView;

import java.util.List;

/**
 * 审批列表
 */
public interface ApprovalListView extends FragmentView {

    void showList(List<ApprovalData> list);

    void showAllLoaded();
}
