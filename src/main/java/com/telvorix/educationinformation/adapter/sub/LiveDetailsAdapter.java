/*
 * Fills each row of a live-stream list from a LiveDetailsBean: a status icon, the sender's photo
 * and name, the start time with the view count, the title and a thumbnail. Taps on the title and
 * on the thumbnail each get their own ItemClickHandler. That handler forwards the tap to the
 * LiveItemListener set through setLiveItemListener, so the listener must be set before any row is
 * tapped.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.park.LiveDetailsBean;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

public class LiveDetailsAdapter extends BaseRecyclerAdapter<LiveDetailsBean> {

    private Context context;
    private LiveItemListener listener;

    public LiveDetailsAdapter(Context context, int layoutId, List<LiveDetailsBean> datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final LiveDetailsBean bean, int position) {

        // 状态4按状态0显示
        if (bean.getStatus() == 4) {
            // This writes back into the bean, so after its first bind the item reads as status 0
            // everywhere, not only in this row.
            bean.setStatus(0);
        }

        if (bean.getStatus() == 2) { // 隐藏状态图标

            holder.setVisible(R.id.tv_class_circle_contenttype_img, false);

        } else {

            holder.setVisible(R.id.tv_class_circle_contenttype_img, true);

            // Status 0 gets the orange live icon and status 1 the other live icon. Any other
            // status leaves the icon visible without choosing an image here.
            switch (bean.getStatus()) {

                case 0:
                    holder.setImageResource(R.id.tv_class_circle_contenttype_img, R.drawable.icon_live_streaming_orange);
                    break;
                case 1:
                    holder.setImageResource(R.id.tv_class_circle_contenttype_img, R.drawable.icon_live_streaming);
                    break;


                default:
                    break;
            }
        }

        // 设置用户头像
        holder.setImageUrl(R.id.ietm_main_mine_head, bean.getSenderPhotoPath(), false, R.drawable.user_head_img_default, R.drawable.user_head_img_default);

        // 发送者名称
        holder.setText(R.id.tv_class_circle_contenttype, bean.getSenderName() == null ? "" : bean.getSenderName());

        // 直播开始时间
        if (StringUtil.isEmpty(bean.getBegintime())) {
            // An empty start time skips date formatting; the text then begins with the raw value,
            // or nothing if it is null. For example, a blank time with 12 views shows "直播   12人气".
            holder.setText(R.id.tv_class_circle_publishtime, (bean.getBegintime() == null ? "" : bean.getBegintime()) + "直播" + "   " + bean.getAllViews() + "人气");
        } else {
            holder.setText(R.id.tv_class_circle_publishtime, DateUtils2.formatDateTimeWithWeekday(bean.getBegintime()) + "直播" + "   " + bean.getAllViews() + "人气");
        }
        // 直播标题
        TextView textView = (TextView) holder.getView(R.id.tv_class_circle_content);
        // TextUtils.isEmpty already covers the empty string, so the title is hidden only when it
        // is null or empty.
        if (TextUtils.isEmpty(bean.getLivename()) || "".equals(bean.getLivename())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(bean.getLivename());
        }

        // 设置监听点击详情查看
        holder.setOnClickListener(R.id.tv_class_circle_content, new ItemClickHandler(bean, position));
        // Only the title and the thumbnail get a handler here, and both map to onContentClick in
        // the switch below. Each handler holds this bean and position.
        holder.setOnClickListener(R.id.sub_live_trailer_item_img, new ItemClickHandler(bean, position));


        holder.setImageUrl(R.id.sub_live_trailer_item_img, bean.getThumbnail(), false, R.drawable.img_live_default, R.drawable.img_live_default);

    }

    public void setLiveItemListener(LiveItemListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the row's tappable parts; ItemClickHandler picks the method by the id of the
     * clicked view.
     */
    public interface LiveItemListener {

        void onAudioClick(View view, LiveDetailsBean bean, int position);

        void onMoreClick(LiveDetailsBean bean, int position);

        void onHeadClick(LiveDetailsBean bean, int position);

        void onContentClick(LiveDetailsBean bean, int position);

        void onFlowerClick(LiveDetailsBean bean, int position);


    }

    /**
     * Captures the bean and position at bind time, so a tap reports the item that was shown when
     * the row was bound.
     */
    private class ItemClickHandler implements View.OnClickListener {

        private LiveDetailsBean bean;

        private View view;

        private int position;

        public ItemClickHandler(LiveDetailsBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Dispatches on the clicked view's id; ids without a case are ignored.
            switch (view.getId()) {
                case R.id.ietm_main_mine_head://单击用户头像
                    listener.onHeadClick(bean, position);
                    break;
                case R.id.tv_class_circle_content://内容，图片单击
                case R.id.sub_live_trailer_item_img:
                    listener.onContentClick(bean, position);
                    break;


                case R.id.sms_detail_audio_layout:
                    listener.onAudioClick(this.view, bean, position);
                    break;
                case R.id.tv_class_circle_redflower:
                    listener.onFlowerClick(bean, position);
                    break;
                case R.id.iv_class_circle_moreoperate:
                    listener.onMoreClick(bean, position);
                    break;
                default:
                    break;
            }
        }
    }
}
