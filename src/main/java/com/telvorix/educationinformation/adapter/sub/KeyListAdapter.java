/*
 * Binds each sensitive word row with its text and shows the delete button only when getEdit() is
 * 1. A delete tap sends the word's id as a string to deleteSensitiveKeywords on a fresh default
 * Retrofit. DeleteCallback keeps the tapped bean. On return code 10000 it removes that bean from
 * the adapter's items, redraws the list and posts SENSITIVE_KEYWORDS_REFRESH with an empty payload
 * on RxBus. Any other reply, or a failed call, toasts 删除敏感词失败 and leaves the list unchanged.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.bean.find.CommentAndroidData;
import com.telvorix.educationinformation.bean.find.SensitiveKeyBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.RetrofitFactory;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.RxBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The school's sensitive words: a word the school added (edit 1) has a delete button, which
 * removes it on the server and from the list; the common words (edit 0) have none.
 */
public class KeyListAdapter extends BaseListAdapter<SensitiveKeyBean> {

    public KeyListAdapter(Context context, List<SensitiveKeyBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    public List<SensitiveKeyBean> getDataList() {
        return getItems();
    }

    @Override
    public View bindItemView(Context context, List<SensitiveKeyBean> items, int resId, int position, View view) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(resId, null);
        }
        final SensitiveKeyBean bean = items.get(position);
        ((TextView) view.findViewById(R.id.sub_sentivite_key_name)).setText(bean.getKeywords());
        View deleteButton = view.findViewById(R.id.sub_sentivite_key_delete);
        // The click listener is set even when the button is hidden. GONE keeps the button from
        // being tapped and from taking space.
        deleteButton.setVisibility(bean.getEdit() == 1 ? View.VISIBLE : View.GONE);
        // The listener is replaced on every bind, so a reused row deletes the word it currently
        // shows, not the one it was first built for.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<String, Object>();
                // The empty-string concatenation sends the id as text rather than as a number.
                params.put("keywordsid", bean.getKeywordsid() + "");
                RetrofitFactory.createDefaultRetrofit().create(ClassCircleApi.class).deleteSensitiveKeywords(params)
                        .enqueue(new DeleteCallback(bean));
            }
        });
        return view;
    }

    private class DeleteCallback extends AppResponseCallback<CommentAndroidData> {
        /**
         * The bean is kept instead of the position. Removal works by object through
         * List.remove(Object), which matches with equals, so the word removed is the tapped one
         * even if rows moved while the request was out.
         */
        private SensitiveKeyBean bean;

        DeleteCallback(SensitiveKeyBean bean) {
            this.bean = bean;
        }

        @Override
        public void handleResponse(Call<CommentAndroidData> call, Response<CommentAndroidData> response) {
            if (response != null && response.body() != null && response.body().getRtnCode() == 10000) {
                items.remove(bean);
                notifyDataSetChanged();
                RxBus.get().post("SENSITIVE_KEYWORDS_REFRESH", "");
            } else {
                CommonUtils.showShortToast(context, "删除敏感词失败");
            }
        }

        @Override
        public void handleFailure(Call<CommentAndroidData> call, Throwable t) {
            CommonUtils.showShortToast(context, "删除敏感词失败");
        }
    }
}
