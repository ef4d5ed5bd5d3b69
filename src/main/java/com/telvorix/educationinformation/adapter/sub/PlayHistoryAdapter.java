/*
 * Binds each play-history entry to a recycler row: the album cover, the album title, the
 * last-heard audio name and the played time. The time is read from a string saved through
 * CommonUtils under the key album id + "&_&" + audio id. It is then formatted as mm:ss or
 * hh:mm:ss. Deleting is left to the OnDeleteListener, which receives the tapped entry.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.PlayHistoryBean;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

public class PlayHistoryAdapter extends BaseRecyclerAdapter<PlayHistoryBean> {
    private OnDeleteListener listener;
    /**
     * Kept alongside the base class's own copies; convert uses this context for image loading and
     * for the saved-time lookup.
     */
    private Context context;
    private List<PlayHistoryBean> items;

    public PlayHistoryAdapter(Context context, int layoutId, List<PlayHistoryBean> datas) {
        super(context, layoutId, datas);
        this.context = context;
        this.items = datas;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final PlayHistoryBean item, int position) {
        ImageView albumImage = (ImageView) holder.getView(R.id.item_play_history_list_mrv_albumImg);
        GlideImageLoader.loadCenterCropImage(context.getApplicationContext(), albumImage, item.getAlbumCover(), R.drawable.img_default_article, R.drawable.img_default_article);
        holder.setText(R.id.item_play_history_list_tv_albumTitle, item.getAlbumTitle());
        holder.setText(R.id.item_play_history_list_tv_listeningName, "上次听到 : " + item.getAudioName());
        // lay thong tin thoi luong
        String albumId = item.getAlbumId();
        String audioId = item.getAudioId();
        // A missing key returns the given default "", which leaves the time at 00:00.
        String saveStr = CommonUtils.getString(context, albumId + "&_&" + audioId, "");
        String timeStr = "00:00";
        if(!StringUtil.isEmpty(saveStr)) {// the part before "&_&" is the played time in ms
            // Only the first "&_&"-separated part is parsed, as milliseconds. For example, a first
            // part of 125000 gives 125 s and "02:05", and 3725000 gives 3725 s and "01:02:05".
            long ms = Long.valueOf(saveStr.split("&_&")[0]);
            long ss = ms / 1000;
            if(ss < 60) {
                timeStr = String.format("00:%02d", ss % 60);
            } else if(ss < 3600) {
                timeStr = String.format("%02d:%02d", ss / 60, ss % 60);
            } else {
                timeStr = String.format("%02d:%02d:%02d", ss / 3600, ss % 3600 / 60, ss % 60);
            }
        }
        holder.setText(R.id.item_play_history_list_tv_time, timeStr);

        holder.getView(R.id.item_play_history_list_iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setOnDeleteListener is called; the listener gets the bean
                // itself, not its position.
                if(listener != null) {
                    listener.onDeleteClick(item);
                }
            }
        });
    }

    /**
     * 设置删除监听
     *
     * @param listener the listener
     */
    public void setOnDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnDeleteListener {
        void onDeleteClick(PlayHistoryBean item);
    }
}
