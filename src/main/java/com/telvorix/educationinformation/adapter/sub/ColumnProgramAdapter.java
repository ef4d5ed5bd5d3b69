/*
 * Fills a list of audio albums from ValuesBean items: cover, title, a shortened intro, a play
 * count in 万 or 亿 units, and a track count. getView reuses convertView when one is given, keeping
 * the looked-up views in a ColumnProgramViewHolder stored as the view's tag, then binds the bean
 * at the position. The adapter keeps its own references to the context, list and layout passed to
 * the constructor and reads them directly.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.ValuesBean;
import com.telvorix.educationinformation.component.MyRectangleView;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.GlideImageLoader;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 听吧栏目节目
 */

public class ColumnProgramAdapter extends BaseListAdapter<ValuesBean> {
    private Context context;
    private List<ValuesBean> values;
    private int layoutRes;

    public ColumnProgramAdapter(Context context, List<ValuesBean> datas, int Rid) {
        super(context, datas, Rid);
        this.context = context;
        values = datas;
        layoutRes = Rid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColumnProgramViewHolder holder;

        // On a row's first use, inflate the layout and cache its views in a tag holder; later
        // calls for a recycled row only fetch the tag.
        if (convertView == null) {
            holder = new ColumnProgramViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutRes, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ColumnProgramViewHolder) convertView.getTag();
        }
        holder.bind(values,position);

        return convertView;
    }

    private class ColumnProgramViewHolder {
        private TextView titleText;
        public MyRectangleView coverImage;
        private TextView describeText;
        private TextView playCountText;
        private TextView audioNumText;

        public void bindViews(View v) {
            coverImage = (MyRectangleView) v.findViewById(R.id.item_column_program_mrv_img);
            titleText = (TextView) v.findViewById(R.id.item_column_program_tv_title);
            describeText = (TextView) v.findViewById(R.id.item_column_program_tv_describe);
            playCountText = (TextView) v.findViewById(R.id.item_column_program_tv_playCount);
            audioNumText = (TextView) v.findViewById(R.id.item_column_program_tv_audio_num);

        }

        public void bind(List<ValuesBean> data, int position) {

            // Nothing is set when the list is empty or the bean at this position is null.
            if(CommonUtils2.isNotEmpty(data)){
                ValuesBean valuesBean =data.get(position);
                if(valuesBean!=null){
                    GlideImageLoader.loadCenterCropImage(context,coverImage, valuesBean.getCoverUrlMiddle(), R.drawable.img_default_article, R.drawable.img_default_article);

                    String title = valuesBean.getAlbumTitle();
                    titleText.setText(title);

                    String describe = valuesBean.getAlbumIntro();
                    // Intros longer than 15 characters are cut to their first 15 plus "...", so a
                    // 20-character intro shows 15 characters and the ellipsis; null or shorter
                    // intros pass through unchanged.
                    if (describe != null && describe.length() > 15) {
                        describe = describe.substring(0, 15) + "...";
                    }
                    describeText.setText(describe);

                    long playCount = valuesBean.getPlayCount();
                    String playCountStr = "";
                    // Counts from 10,000 up to below 100,000,000 are divided by 10,000 and rounded
                    // half-up to one decimal. For example, 12,345 gives 1.2345, rounded to 1.2,
                    // shown as "1.2万". Exactly 10,000 shows "1.0万" because the double keeps its
                    // ".0".
                    if (playCount >= 10000 && playCount < 100000000) {
                        double res = playCount / 10000.0;
                        BigDecimal bigDecimal = BigDecimal.valueOf(res);
                        double f1 = bigDecimal.setScale(1, RoundingMode.HALF_UP).doubleValue();
                        playCountStr = f1 + "万";
                    } else if (playCount >= 100000000) {
                        double res = playCount / 1E8;
                        BigDecimal bigDecimal = BigDecimal.valueOf(res);
                        double f1 = bigDecimal.setScale(1, RoundingMode.HALF_UP).doubleValue();
                        playCountStr = f1 + "亿";
                    } else {
                        playCountStr = playCount + "";
                    }
                    playCountText.setText(playCountStr+"");

                    // The track count gets "集" appended, so 24 tracks read "24集".
                    audioNumText.setText(valuesBean.getIncludeTrackCount()+"集");
                }
            }
        }
    }
}
