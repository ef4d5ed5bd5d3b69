/*
 * Binds each SMS notice: head image, sender, time and content, with null texts shown as empty.
 * Only when the notice has a record does it also show a voice row with the record's length and a
 * speaker icon. Taps on the voice row, the send-object view and the row itself, plus long presses,
 * go to an optional OnItemActionListener together with the bean and the bind position. Without a
 * listener, taps do nothing and long presses are not consumed. setFrame only stores values, so the
 * animation frame it picks shows at the next rebind.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.park.SmsNoticeBean;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;

import java.util.List;

/**
 * SMS notices of one list (SmsNoticeFragment): sender, time, text, what it was sent to and its
 * voice recording. Positions handed to the listener are the list's own (the refresh header is
 * position 0); the recording of the position set by setFrame shows that animation frame.
 */
public class SmsNoticeAdapter extends BaseRecyclerAdapter<SmsNoticeBean> {

    public interface OnItemActionListener {
        void onItemClick(SmsNoticeBean bean, int position);

        void onItemLongClick(SmsNoticeBean bean, int position);

        void onItemSwipe(SmsNoticeBean bean, int position);

        void onSendObjectClick(SmsNoticeBean bean, int position);

        void onRecordPlay(View view, SmsNoticeBean bean, int position);
    }

    /**
     * The frame index selects from this array: 0 is the resting icon voice_play_three, 1 is
     * voice_play_one and 2 is voice_play_two. The frame must be 0, 1 or 2, or the lookup throws.
     */
    private static final int[] FRAMES = {R.drawable.voice_play_three, R.drawable.voice_play_one, R.drawable.voice_play_two};

    private OnItemActionListener listener;
    /**
     * -1 matches no row, so at first every record shows frame 0.
     */
    private int framePosition = -1;
    private int frame;

    public SmsNoticeAdapter(Context context, int layoutId, List<SmsNoticeBean> data) {
        super(context, layoutId, data);
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setFrame(int position, int frame) {
        this.framePosition = position;
        this.frame = frame;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final SmsNoticeBean bean, final int position) {
        holder.setImageUrl(R.id.sms_notice_head, bean.getSenderPhoto(), true,
                R.drawable.img_my_head_default, R.drawable.img_my_head_default);
        holder.setText(R.id.sms_notice_name, bean.getSender() == null ? "" : bean.getSender());
        holder.setText(R.id.sms_notice_time, bean.getStime() == null ? "" : bean.getStime());
        holder.setText(R.id.sms_notice_content, bean.getContent() == null ? "" : bean.getContent());
        // Visibility is set on every bind, so a reused row that showed a record hides the voice
        // row for a notice without one.
        holder.setVisible(R.id.sms_notice_record_layout, bean.getRecord() != null);
        if (bean.getRecord() != null) {
            // The record's thumbpath value is printed followed by a double-quote sign, so 12 shows
            // as 12".
            holder.setText(R.id.sms_notice_record_time, bean.getRecord().getThumbpath() + "\"");
            // Example: after setFrame(3, 2) and a rebind, row 3 shows voice_play_two and every
            // other row shows voice_play_three.
            holder.setImageResource(R.id.sms_notice_record_voice, FRAMES[position == framePosition ? frame : 0]);
            holder.setOnClickListener(R.id.sms_notice_record_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onRecordPlay(v, bean, position);
                }
            });
        }
        holder.setOnClickListener(R.id.sms_notice_send_object, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSendObjectClick(bean, position);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(bean, position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) listener.onItemLongClick(bean, position);
                // Returning true only when a listener exists consumes the long press; without a
                // listener, false leaves the event unhandled.
                return listener != null;
            }
        });
    }
}
