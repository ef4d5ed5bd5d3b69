/*
 * Lists growth archive sections, one per GrowthArchiveBean, each with a grade title above a
 * two-column grid of its albums. bindItemView reuses convertView through a tag holder.
 * GrowthArchiveViewHolder.bind then builds a fresh GrowAlbumPhotoAdapter for the section's album
 * list and installs it on the nested RecyclerView. Album taps inside any section are forwarded to
 * the one GrowthPhotoClickListener set through setOnPhotoClickListener, with that section's album
 * list and the index inside it.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.GrowAlbumListBean;
import com.telvorix.educationinformation.bean.GrowthArchiveBean;

import java.util.List;

/**
 * 成长档案
 */

public class GrowthArchiveAdapter extends BaseListAdapter<GrowthArchiveBean> {

    private GrowthPhotoClickListener clickListener = null;
    private Context context;
    /**
     * Holds only the nested adapter created by the most recent bind; each section's grid keeps its
     * own adapter, so this field does not identify any particular row.
     */
    private GrowAlbumPhotoAdapter photoAdapter;

    public GrowthArchiveAdapter(Context context, List<GrowthArchiveBean> datas, int Rid) {
        super(context, datas, Rid);
        this.context = context;
    }

    @Override
    public View bindItemView(Context context, List<GrowthArchiveBean> datas, int Rid, int position, View convertView) {
        GrowthArchiveViewHolder holder;
        // Inflate and look up views only for a new row; a recycled row reuses the holder stored in
        // its tag.
        if (convertView == null) {
            holder = new GrowthArchiveViewHolder();
            convertView = LayoutInflater.from(context).inflate(Rid, null);

            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GrowthArchiveViewHolder) convertView.getTag();
        }
        GrowthArchiveBean item = getItem(position);
        holder.bind(item.getGradeEduName(),item.getGrowAlbumList());

        return convertView;
    }

    private class GrowthArchiveViewHolder {
        private TextView titleText;
        private RecyclerView photoList;

        public void bindViews(View itemView) {
            titleText = (TextView) itemView.findViewById(R.id.item_growth_archive_list_tv_class_type);
            photoList = (RecyclerView) itemView.findViewById(R.id.item_growth_archive_list_rv_photoList);
            // The grid layout manager is set once per inflated row, when the views are looked up,
            // and stays for every later bind of that row.
            photoList.setLayoutManager(new GridLayoutManager(context,2));
        }

        public void bind(String title,List<GrowAlbumListBean> listBean) {

            titleText.setText(title);
            // A null or empty album list clears the grid's adapter, so a recycled row does not
            // keep showing another section's albums.
            if(listBean!=null&&listBean.size()>0){
                photoAdapter = new GrowAlbumPhotoAdapter(context,listBean);
                photoList.setAdapter(photoAdapter);
                photoAdapter.setOnItemClickListener(new GrowAlbumPhotoAdapter.GrowAlbumClickListener() {
                    @Override
                    public void onItemClick(View view, List<GrowAlbumListBean> growAlbumList, int position) {
                        // clickListener is read when the tap happens, so the outer listener can be
                        // set after rows are bound; with none set, taps are ignored.
                        if (clickListener != null) {
                            clickListener.onPhotoClick(view, growAlbumList, position);
                        }
                    }
                });
            }else {
                photoList.setAdapter(null);
            }
        }
    }

    /**
     * 相片点击事件
     */
    public interface GrowthPhotoClickListener {
        void onPhotoClick(View v, List<GrowAlbumListBean> growAlbumList, int position);
    }

    public void setOnPhotoClickListener(GrowthPhotoClickListener listener) {
        clickListener = listener;
    }
}
