/*
 * Shows album search results as list rows, each with a cover image, a title whose keyword matches
 * are coloured red, a shortened intro, a compacted play count and a track count. getView reuses
 * rows through a view holder stored in the view's tag. The holder's bind reads the album at the
 * row's position from the list kept by this adapter and calls highlightKeyword for the title. The
 * keyword is fixed when the adapter is built and has no setter, so a new search term needs a new
 * adapter.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.component.MyRectangleView;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 专辑搜索结果列表适配器
 */
public class AlbumSearchAdapter extends BaseListAdapter<Album> {
    /**
     * Kept alongside the copies passed to the base class because getView is overridden directly
     * here and reads these fields itself.
     */
    private Context context;
    private List<Album> albums;
    private int layoutId;
    /**
     * Replaced by the constructor argument; highlightKeyword calls length() on it, so a non-null
     * string is expected.
     */
    private String keyword = "";

    /**
     * 专辑搜索结果列表适配器
     * constructor
     */
    public AlbumSearchAdapter(final Context context,
                              final List<Album> albums, final int layoutId, String keyword) {
        super(context, albums, layoutId);
        this.context = context;
        this.albums = albums;
        this.layoutId = layoutId;
        this.keyword = keyword;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AlbumViewHolder holder;
        // A null convertView means no recycled row is available, so a fresh one is inflated, its
        // child views are looked up once and the holder is stored in the tag so later reuses skip
        // findViewById.
        if (convertView == null) {
            holder = new AlbumViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }
        holder.bind(albums, position);
        return convertView;
    }

    //关键字高亮变色
    private CharSequence highlightKeyword(String content, String keyword) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        // Every start index is tested, so overlapping matches are all coloured: in "aaa" the
        // keyword "aa" colours 0–2 and 1–3. Passing false makes regionMatches case-sensitive, and
        // it returns false near the end, where fewer than keyword.length() characters remain.
        for (int i = 0; i < content.length(); i++) {
            if (content.regionMatches(false, i, keyword, 0, keyword.length())) {
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)),
                        i, i + keyword.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return style;
    }

    private class AlbumViewHolder {
        private TextView titleView;
        private TextView describeView;
        private TextView playCountView;
        private TextView audioNumView;
        public MyRectangleView coverImage;

        private void bindViews(View view) {
            coverImage = (MyRectangleView) view.findViewById(R.id.item_column_program_mrv_img);
            titleView = (TextView) view.findViewById(R.id.item_column_program_tv_title);
            describeView = (TextView) view.findViewById(R.id.item_column_program_tv_describe);
            playCountView = (TextView) view.findViewById(R.id.item_column_program_tv_playCount);
            audioNumView = (TextView) view.findViewById(R.id.item_column_program_tv_audio_num);
        }

        public void bind(List<Album> albums, int position) {
            if (CommonUtils2.isNotEmpty(albums)) {
                Album album = albums.get(position);
                if (album != null) {
                    //专辑图片
                    String coverUrlMiddle = album.getCoverUrlMiddle();
                    GlideImageLoader.loadCenterCropImage(context,
                            coverImage, coverUrlMiddle, R.drawable.img_default_article, R.drawable.img_default_article);
                    //专辑标题
                    titleView.setText(highlightKeyword(album.getAlbumTitle(), keyword));
                    //专辑介绍
                    String albumIntro = album.getAlbumIntro();
                    // Intros longer than 15 characters are cut to the first 15 plus "...", giving
                    // at most 18 shown characters; a null intro reaches setText unchanged.
                    if (albumIntro != null && albumIntro.length() > 15) {
                        albumIntro = albumIntro.substring(0, 15) + "...";
                    }
                    describeView.setText(albumIntro);
                    //播放量
                    long playCount = album.getPlayCount();
                    String playCountStr = "";
                    // Counts from 10000 up to just below 100000000 are shown in 万, rounded half-up
                    // to one decimal: 123456 gives 12.3456, rounded to 12.3, shown as "12.3万".
                    // Larger counts use 亿 the same way, so 250000000 becomes "2.5亿". Smaller
                    // counts are shown as the plain number.
                    if (playCount >= 10000 && playCount < 100000000) {
                        double doubleValue = BigDecimal.valueOf(playCount / 10000.0).setScale(1, RoundingMode.HALF_UP).doubleValue();
                        playCountStr = doubleValue + "万";
                    } else if (playCount >= 100000000) {
                        double doubleValue = BigDecimal.valueOf(playCount / 100000000.0).setScale(1, RoundingMode.HALF_UP).doubleValue();
                        playCountStr = doubleValue + "亿";
                    } else {
                        playCountStr = playCount + "";
                    }
                    playCountView.setText(playCountStr);

                    // Track count followed by 集, for example "24集".
                    int includeTrackCount = album.getIncludeTrackCount();
                    audioNumView.setText(includeTrackCount + "集");
                }
            }
        }
    }
}
