/*
 * Binds each hidden entry's sender photo, name, class, formatted time and content, showing null
 * texts as empty. The 恢复显示 button builds its request from the bean's dynamic id and the role given
 * at construction. For type 1 it calls showDynamic; for any other type it adds the comment id and
 * calls showComments. ShowCallback keeps the bean and, on return code 10000, removes it from
 * getData(), redraws the list and toasts 已恢复显示. Any other reply or a failed call toasts 操作失败.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.bean.Role;
import com.telvorix.educationinformation.bean.find.CommentAndroidData;
import com.telvorix.educationinformation.bean.find.SensitiveHidenBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.RetrofitFactory;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Dynamics (type 1) or comments (type 2) hidden for a sensitive word: who wrote what, in which
 * class and when. "恢复显示" shows one again (as the given role) and takes it off the list.
 */
public class SensitiveListAdapter extends BaseRecyclerAdapter<SensitiveHidenBean> {
    private Context context;
    /**
     * Chooses the show call: 1 restores a dynamic, and any other value restores a comment.
     */
    private int type;
    /**
     * Its role id goes into every show request, so it must be non-null by the time a button is
     * tapped.
     */
    private Role role;

    public SensitiveListAdapter(Context context, int layoutId, List<SensitiveHidenBean> datas, int type, Role role) {
        super(context, layoutId, datas);
        this.context = context;
        this.type = type;
        this.role = role;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final SensitiveHidenBean bean, int position) {
        holder.setImageUrl(R.id.sensitive_item_head, bean.getSenderPhoto(), false, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        holder.setText(R.id.sensitive_item_name, bean.getSender() == null ? "" : bean.getSender());
        holder.setText(R.id.sensitive_item_class, bean.getEduUnitName() == null ? "" : bean.getEduUnitName());
        holder.setText(R.id.sensitive_item_time, DateUtils.formatTime(bean.getStime()));
        holder.setText(R.id.sensitive_item_content, bean.getContent() == null ? "" : bean.getContent());
        holder.setOnClickListener(R.id.sensitive_item_show, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("dynamicId", bean.getDynamicid());
                params.put("roleId", role.getRoleid());
                ClassCircleApi api = RetrofitFactory.createDefaultRetrofit().create(ClassCircleApi.class);
                Call<CommentAndroidData> call;
                if (type == 1) {
                    call = api.showDynamic(params);
                } else {
                    // A comment request carries both the dynamic id and the comment id, while a
                    // dynamic request carries only the dynamic id.
                    params.put("commentId", bean.getCommentid());
                    call = api.showComments(params);
                }
                // The callback holds the bean, not the position, so the entry removed is the one
                // tapped even if rows shifted in the meantime.
                call.enqueue(new ShowCallback(bean));
            }
        });
    }

    private class ShowCallback extends AppResponseCallback<CommentAndroidData> {
        private SensitiveHidenBean bean;

        ShowCallback(SensitiveHidenBean bean) {
            this.bean = bean;
        }

        @Override
        public void handleResponse(Call<CommentAndroidData> call, Response<CommentAndroidData> response) {
            if (response != null && response.body() != null && response.body().getRtnCode() == 10000) {
                // Removal is by object through List.remove, which matches with the bean's equals.
                // notifyDataSetChanged then redraws every row.
                getData().remove(bean);
                notifyDataSetChanged();
                CommonUtils.showShortToast(context, "已恢复显示");
            } else {
                CommonUtils.showShortToast(context, "操作失败");
            }
        }

        @Override
        public void handleFailure(Call<CommentAndroidData> call, Throwable t) {
            CommonUtils.showShortToast(context, "操作失败");
        }
    }
}
