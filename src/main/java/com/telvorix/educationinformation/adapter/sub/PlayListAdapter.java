/*
 * Renders a track list for the audio player and marks the track that the XmPlayerManager is
 * currently playing. getView reuses a PlayListViewHolder kept in each row's tag and calls bindData
 * with the full list and the row position. bindData shows either a countdown number or an animated
 * playing icon, plus the title and the play count shortened to 万 or 亿 units. It also shows the
 * duration as mm:ss or hh:mm:ss and the creation date as yyyy-MM-dd. The total passed at
 * construction drives the numbering.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PlayListAdapter extends BaseListAdapter<Track> {
    private Context listContext;
    private List<Track> tracks;
    private int itemLayoutId;
    private XmPlayerManager playerManager;
    /**
     * Total used for row numbering; a row shows totalCount minus its position.
     */
    private int totalCount;


    public PlayListAdapter(Context context, List<Track> list, int layoutid, XmPlayerManager playerManager, int totalSize) {
        super(context, list, layoutid);
        this.listContext = context;
        this.tracks = list;
        this.itemLayoutId = layoutid;
        this.playerManager = playerManager;
        this.totalCount = totalSize;
    }

    /**
     * Overrides getView directly instead of binding through the base class, and uses the fields
     * saved in the constructor.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlayListViewHolder holder = null;
        if (convertView == null) {
            holder = new PlayListViewHolder();
            convertView = LayoutInflater.from(listContext).inflate(itemLayoutId, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PlayListViewHolder) convertView.getTag();
        }
        holder.bindData(tracks, position);
        return convertView;
    }

    private class PlayListViewHolder {
        private TextView playNumText;
        private ImageView playStateIcon;
        private TextView titleText;
        private TextView playCountText;
        private TextView lengthText;
        private TextView dateText;

        private void bindViews(View view) {
            playNumText = (TextView) view.findViewById(R.id.item_play_list_tv_current_play_num);
            playStateIcon = (ImageView) view.findViewById(R.id.item_play_list_iv_playState);
            titleText = (TextView) view.findViewById(R.id.item_play_list_tv_title);
            playCountText = (TextView) view.findViewById(R.id.item_play_list_tv_playCount);
            lengthText = (TextView) view.findViewById(R.id.item_play_list_tv_length);
            dateText = (TextView) view.findViewById(R.id.item_play_list_tv_date);
        }

        public void bindData(List<Track> list, int position) {
            // An empty list binds nothing, and a null track leaves the row showing whatever it
            // held before.
            if (CommonUtils2.isNotEmpty(list)) {
                Track track = list.get(position);
                if (track != null) {
                    // 每一个list的item的数据
                    if(track.equals(playerManager.getCurrSound())) { // nếu item đang play hiện icon play, ẩn số
                        playNumText.setVisibility(View.GONE);
                        playStateIcon.setVisibility(View.VISIBLE);
                    } else {
                        playNumText.setVisibility(View.VISIBLE);
                        playStateIcon.setVisibility(View.GONE);
                    }
                    // The GIF is loaded into the icon on every bind, even when the icon is hidden.
                    Glide.with(listContext).asGif().load(Integer.valueOf(R.raw.play)).into(playStateIcon);
                    // Numbers count down: with totalCount 50, position 0 shows 50 and position 49
                    // shows 1.
                    playNumText.setText(String.valueOf(totalCount - position));
                    titleText.setText(track.getTrackTitle());
                    long playCount = track.getPlayCount();
                    String playCountStr = "";
                    // counts of 10000 and more are shown in 万, of 100000000 and more in 亿, with one decimal
                    if (playCount >= 10000 && playCount < 100000000) {
                        // For example, 123456 plays gives 12.3456, which rounds half up to 12.3
                        // and shows as 12.3万. 120000 shows as 12.0万 because the text comes from
                        // doubleValue.
                        double count = playCount / 10000.0;
                        BigDecimal bigDecimal = BigDecimal.valueOf(count);

                        bigDecimal = bigDecimal.setScale(1, RoundingMode.HALF_UP);

                        playCountStr = bigDecimal.doubleValue() + "万";
                    } else if (playCount >= 100000000) {
                        // For example, 150000000 plays gives 1.5 and shows as 1.5亿.
                        BigDecimal bigDecimal = BigDecimal.valueOf(playCount / 1E8);

                        bigDecimal = bigDecimal.setScale(1, RoundingMode.HALF_UP);

                        playCountStr = bigDecimal.doubleValue() + "亿";
                    } else {
                        playCountStr = playCount + "";
                    }
                    playCountText.setText(playCountStr);
                    // Duration is read as seconds: 45 gives 00:45, 75 gives 01:15 and 3725 gives
                    // 01:02:05.
                    int duration = track.getDuration();
                    String durationStr = "";
                    if(duration < 60) {
                        durationStr = String.format("00:%02d", duration % 60);
                    } else if(duration < 3600) {
                        durationStr = String.format("%02d:%02d", duration / 60, duration % 60);
                    } else {
                        durationStr = String.format("%02d:%02d:%02d", duration / 3600, duration % 3600 / 60, duration % 60);
                    }
                    lengthText.setText(durationStr);
                    // createdAt is read as epoch milliseconds and formatted in the device's
                    // default time zone, with a new formatter on each bind.
                    long date = track.getCreatedAt();
                    Date date1 = new Date(date);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String dateStr = simpleDateFormat.format(date1);
                    dateText.setText(dateStr);
                }
            }
        }
    }
}
