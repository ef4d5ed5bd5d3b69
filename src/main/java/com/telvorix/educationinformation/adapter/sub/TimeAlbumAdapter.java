/*
 * Shows a time-ordered album as a list of date groups, each with a month-day, year and age heading
 * over a non-scrolling grid of media thumbnails. Two parallel lists feed it: contents holds each
 * group's media items and timeAlbums holds the matching headings, both read at the same row
 * position. bindItemView reuses rows through a TimeAlbumViewHolder tag; each bind builds a
 * TimeAlbumPhotoAdapter for that group's grid and a GridItemClickListener that reports the row
 * position and tapped cell index to the ItemClickListener. addContents, clearContents and
 * setTimeAlbums change the data without refreshing any views.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.CPvcollectBean;
import com.telvorix.educationinformation.bean.TimeAblumContentBean;
import com.telvorix.educationinformation.bean.TimeAlbumBean;
import com.telvorix.educationinformation.component.MyRectangleView;
import com.telvorix.educationinformation.component.NoScrollGridView;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

public class TimeAlbumAdapter extends BaseListAdapter<TimeAblumContentBean> {
    private Context context;
    private int itemLayout;
    private List<TimeAlbumBean> timeAlbums;
    /**
     * The same list object passed to the base class constructor; addContents and clearContents
     * change it in place.
     */
    private List<TimeAblumContentBean> contents;
    private ItemClickListener clickListener;

    public TimeAlbumAdapter(Context context,List<TimeAlbumBean> timeAlbums,List<TimeAblumContentBean> contents, int item) {
        super(context, contents, item);
        this.context = context;
        this.timeAlbums = timeAlbums;
        this.contents = contents;
        itemLayout = item;
    }

    @Override
    public View bindItemView(Context context, List<TimeAblumContentBean> data,int item, int position, View convertView) {

        TimeAlbumViewHolder holder;
        if (convertView == null) {
            holder = new TimeAlbumViewHolder();
            convertView = LayoutInflater.from(context).inflate(item, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TimeAlbumViewHolder) convertView.getTag();
        }

        // Binds from the contents field rather than the data argument.
        holder.bind(contents,position);
        return convertView;

    }

    private class TimeAlbumViewHolder{
        private TextView monthText;
        private TextView yearText;
        private TextView ageText;
        public NoScrollGridView grid;
        private void bindViews(View itemView){
            monthText = (TextView) itemView.findViewById(R.id.item_time_ablum_list_tv_month);
            yearText = (TextView) itemView.findViewById(R.id.item_time_ablum_list_tv_year);
            ageText = (TextView) itemView.findViewById(R.id.item_time_ablum_list_tv_age);
            grid = (NoScrollGridView) itemView.findViewById(R.id.item_time_ablum_list_noscroll);
        }
        public void bind(List<TimeAblumContentBean> data,int position){


            // Headings, the grid adapter and its click listener are all cleared first, so a
            // recycled row that ends up with no media shows nothing left over from its earlier
            // group.
            monthText.setText("");
            yearText.setText("");
            ageText.setText("");
            grid.setAdapter(null);
            grid.setOnItemClickListener(null);
            if(CommonUtils2.isNotEmpty(data)){
                TimeAblumContentBean contentBean = data.get(position);
                if(contentBean!=null){
                    List<CPvcollectBean> photos = contentBean.getCPvcollectBean();
                    // A group with no media items keeps the cleared state; headings and grid
                    // appear only for groups that have items.
                    if (photos!=null&&photos.size()>0){
                        // timeAlbums is read at the same index as contents, so it needs an entry
                        // for every position that contents has.
                        if(CommonUtils2.isNotEmpty(timeAlbums)){
                            TimeAlbumBean album = timeAlbums.get(position);
                            monthText.setText(album.getGroupDateMD());
                            // The year is prefixed with "/" so it reads as a continuation of the
                            // month-day text beside it.
                            yearText.setText("/"+album.getGroupDateY());
                            ageText.setText(album.getGroupDateYear());
                        }
                        TimeAlbumPhotoAdapter photoAdapter = new TimeAlbumPhotoAdapter(photos);
                        grid.setAdapter(photoAdapter);
                        //设置grid的item点击事件
                        GridItemClickListener listener = new GridItemClickListener(photos,position);
                        grid.setOnItemClickListener(listener);
                    }
                }
            }
        }
    }


    /**
     * 添加数据
     */
    public void addContents(List<TimeAblumContentBean> contents) {
        // Appends to the contents list without calling notifyDataSetChanged, so the caller must
        // notify; timeAlbums must be extended to match through setTimeAlbums.
        this.contents.addAll(contents);
    }
    /**
     * 获取内容
     */
    public List<TimeAblumContentBean> getContents() {
        return contents;
    }
    /**
     * 清除数据
     */
    public void clearContents() {
        // Empties the same list object the constructor received; views update only after the
        // caller notifies.
        contents.clear();
    }

    public void setTimeAlbums(List<TimeAlbumBean> timeAlbums){
        this.timeAlbums = timeAlbums;
    }

    /**
     * Feeds one group's media items to its grid; getItemId simply returns the position.
     */
    public class TimeAlbumPhotoAdapter extends BaseAdapter{

        private List<CPvcollectBean> photos;

        public TimeAlbumPhotoAdapter(List<CPvcollectBean> data) {
            photos = data;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on each call and convertView is not used, so every cell
            // starts from the layout's default state.
            View gridView = LayoutInflater.from(context).inflate(R.layout.item_time_ablum_gride_list, null);
            MyRectangleView rectangleView = (MyRectangleView) gridView.findViewById(R.id.item_time_ablum_gride_list_mrv_photo);
            TextView lengthText = (TextView) gridView.findViewById(R.id.item_time_ablum_gride_list_tv_video_length);

            CPvcollectBean pvcollect = photos.get(position);
            String albumPath = pvcollect.getThumbPath();
            GlideImageLoader.loadCenterCropImage(context,rectangleView,albumPath, R.drawable.default_image, R.drawable.default_image);

            int type =pvcollect.getType();
            // Only type 2 items show a length label, and only when it is neither empty nor
            // "00:00"; every other type hides the label.
            if(type==2){
                String lengthStr =pvcollect.getLengthS();
                if(StringUtil.isEmpty(lengthStr)||"00:00".equals(lengthStr)){
                    lengthText.setVisibility(View.GONE);
                }else{
                    lengthText.setVisibility(View.VISIBLE);
                    lengthText.setText(""+pvcollect.getLengthS());
                }
            }else{
                lengthText.setVisibility(View.GONE);
            }

            return gridView;
        }
    }

    public void setItemClickListener(ItemClickListener listener){
        this.clickListener = listener;
    }

    private class GridItemClickListener implements AdapterView.OnItemClickListener {
        private List<CPvcollectBean> photos;
        private int position;
        public GridItemClickListener(List<CPvcollectBean> data,int pos) {
            photos = data;
            position = pos;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int order, long id) {
            // clickListener is read at tap time, and taps are ignored when it is null; position is
            // the outer list row and order is the grid cell index.
            if (clickListener != null) {
                clickListener.onGridItemClick(position,order);
            }
        }
    }

    public interface ItemClickListener{
        /**
         * position is the group's row in the outer list, and order is the index of the tapped item
         * within that group's media list.
         */
        void onGridItemClick(int position,int order);
    }
}
