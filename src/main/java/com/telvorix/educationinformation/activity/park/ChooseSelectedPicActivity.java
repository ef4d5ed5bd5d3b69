/*
 * Shows the media passed in under the "selectList" extra as a three-column grid and lets the user
 * mark one, with the first item's compressed path marked at the start. Tapping a thumbnail stores
 * its compressed path and redraws the grid so that only matching items show the mark. The confirm
 * button returns that path as "selectPath" with RESULT_OK.
 */
package com.telvorix.educationinformation.activity.park;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.luck.picture.lib.entity.LocalMedia;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.GlideImageLoader;

import java.util.List;

/**
 * 选择图片页面
 */
public class ChooseSelectedPicActivity extends BaseBussActivity {

    private RecyclerView picRecycler;
    private PicAdapter picAdapter;
    /**
     * Compressed path of the marked image; each row compares against it, so it must be set before
     * the adapter binds.
     */
    private String selectedPath;
    private List<LocalMedia> selectedList;

    @Override
    public void initLayout() {
        super.initLayout();
        this.setShowTitleBar(true);
        this.setAutoInitToast(false);
        this.setContentView(R.layout.activity_choose_selected_pic);
    }

    @Override
    public void findViews() {
        super.findViews();
        picRecycler = (RecyclerView) findViewById(R.id.thumbPath);
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    @Override
    public void initData() {
        super.initData();
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        picRecycler.setLayoutManager(mLayoutManager);
        titleText.setText("选择推送图片");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("确定");
        // If no list arrived, selectedPath stays null and the confirm button returns a null
        // "selectPath".
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("selectPath", selectedPath);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            selectedList = (List<LocalMedia>) intent.getSerializableExtra("selectList");
            // A null or empty list leaves the grid without an adapter.
            if (selectedList != null && selectedList.size() > 0) {
                picAdapter = new PicAdapter(activity, selectedList, R.layout.adapter_choose_selected_pic);
                // Set before setAdapter, which is what starts binding, because convert calls
                // equals on this value.
                selectedPath = selectedList.get(0).getCompressPath();
                picRecycler.setAdapter(picAdapter);
            }
        }
    }

    class PicAdapter extends BaseRecyclerAdapter<LocalMedia> {

        public PicAdapter(Context context, List<LocalMedia> datas, int layoutResId) {
            super(context, layoutResId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final LocalMedia media, int position) {
            ImageView imageView = (ImageView) holder.getView(R.id.img_id);
            // The mark follows a path comparison, so two items with the same compressed path would
            // both show it.
            if (selectedPath.equals(media.getCompressPath())) {
                holder.setVisible(R.id.icon_id, true);
            } else {
                holder.setVisible(R.id.icon_id, false);
            }
            GlideImageLoader.loadCenterCropImage(mContext, imageView, media.getCompressPath(), R.drawable.default_image,
                    R.drawable.default_image);
            holder.setOnClickListener(R.id.img_id, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Redrawing every row moves the mark from the old item to the new one.
                    selectedPath = media.getCompressPath();
                    picAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
