/*
 * Runs the photo grid of the safety-management forms, where a null item marks the "add" cell and
 * every other item is a picked LocalMedia shown as a thumbnail with a delete button. type chooses
 * which form screen is told about an add or a photo tap: "0" means SafeManageFormActivity, and any
 * other value means SafeManageFormChildActivity. Before an event is posted or an activity started,
 * the form's static currentFieldKey is set to this adapter's data, so the receiver knows which
 * field the grid belongs to. With previewOnly set, delete buttons are hidden and tapping a photo
 * opens a read-only preview instead of the editable one.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.luck.picture.lib.entity.LocalMedia;
import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.ImagePreviewActivity;
import com.telvorix.educationinformation.activity.officework.SafeManageFormActivity;
import com.telvorix.educationinformation.activity.officework.SafeManageFormChildActivity;
import com.telvorix.educationinformation.activity.officework.SystemPhotosPreviewURLActivity;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 安全管理图片上传九宫格适配器
 */

public class PublishPhotoAdapter extends BaseListAdapter<LocalMedia> {
    /**
     * Compared against "0" only; null or any other string falls to the child form branch.
     */
    private String type;
    private OnDataSavedListener saveListener;
    //增加一条数据用于标记的索引
    private int position = 8;
    //增加绑定的数据用于标记是哪一个
    private String data = "";
    /**
     * Overwritten on every bind, so these fields point at the views of the row bound most
     * recently; each listener is attached during that same bind.
     */
    private ImageView addButton,deleteButton;
    /**
     * False unless the five-argument constructor sets it.
     */
    private boolean previewOnly;


    //增加type标记部件
    public PublishPhotoAdapter(Context context, List<LocalMedia> items, int itemResource,String type) {
        super(context, items, itemResource);
        this.type = type;
    }
    public PublishPhotoAdapter(Context context, List<LocalMedia> items, int itemResource,String type,boolean previewOnly) {
        super(context, items, itemResource);
        this.type = type;
        this.previewOnly = previewOnly;
    }

    @Override
    public View bindItemView(Context context,List<LocalMedia> items, int itemResource, final int index, View convertView) {
        // A new view is inflated on every bind, so no state carries over from a recycled row.
        convertView = LayoutInflater.from(context).inflate(itemResource, null);
        FrameLayout photoLayout = (FrameLayout) convertView.findViewById(R.id.fm_notify_publish_grid_item_img);
        ImageView photoView = (ImageView) convertView.findViewById(R.id.sub_notify_publish_grid_item_img);
        addButton = (ImageView) convertView.findViewById(R.id.sub_notify_publish_grid_item_add);
        deleteButton = (ImageView) convertView.findViewById(R.id.up_load_pic_delate);
        if (previewOnly){
            deleteButton.setVisibility(View.GONE);
        } else{
            deleteButton.setVisibility(View.VISIBLE);
        }

        //处理录入图片和录入数据的切换
        if(getItem(index)==null){
            //显示添加按钮
            photoLayout.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
        }else{
            //获取对应索引的图片，用于展示或者压缩
            LocalMedia localMedia = getItem(index);
            String compressPath = localMedia.getCompressPath();
            String path = localMedia.getPath();
            //显示录入图片
            photoLayout.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
            // With no compressed path, the original path is stored as the compressed one and the
            // thumbnail loads from the original path.
            if(StringUtil.isEmpty(compressPath)){
                //压缩图片地址为空就用原始地址
                if(StringUtil.isEmpty(localMedia.getCompressPath())){
                    localMedia.setCompressPath(path);
                }
                //更新加载获取的图片来源为原始图片地址路径
                GlideImageLoader.loadCenterCropImage(context,photoView,path, R.drawable.default_image,R.drawable.default_image);
            }else{
                //更新加载获取的图片来源为压缩图片地址路径
                GlideImageLoader.loadCenterCropImage(context,photoView,"file://"+compressPath==null?"":compressPath, R.drawable.default_image,R.drawable.default_image);
            }
        }
        //初始化添加的点击事件
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The RxBus tag and the static key both follow type, so a form screen only gets
                // add requests meant for its own grid.
                if("0".equals(type)) {
                    //设置当前的上传类型
                    SafeManageFormActivity.currentFieldKey = getData();
                    RxBus.get().post("SAVE_MANAGE_SAVE_DATA","1");
                }else{
                    //设置当前的上传类型
                    SafeManageFormChildActivity.currentFieldKey = getData();
                    RxBus.get().post("SAVE_MANAGE_SAVE_CHILD_DATA","1");
                }
                // The listener, when set, is called after the bus post.
                if(saveListener!=null){
                    saveListener.onDataSaved();
                }
            }
        });
        //初化删除的点击事件
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // index is the row's position from the last bind; removal refreshes the grid and
                // then posts that same index, e.g. deleting the second photo posts 1.
                PublishPhotoAdapter.this.items.remove(index);
                notifyDataSetChanged();
                RxBus.get().post("DELETE_PHOTO_ITEM",index);
            }
        });
        //初始化图片的点击时间
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read-only preview passes the original paths of all items, including the photo
                // that was tapped.
                if (previewOnly){
                    if (PublishPhotoAdapter.this.items==null||PublishPhotoAdapter.this.items.isEmpty()){
                        return;
                    }
                    ArrayList<String> filePath = new ArrayList<>();
                    for (LocalMedia file:PublishPhotoAdapter.this.items){
                        filePath.add(file.getPath());
                    }
                    Intent intent = new Intent(PublishPhotoAdapter.this.context, ImagePreviewActivity.class);
                    Bundle bundle = new Bundle();
                    //position：要查看大图的索引
                    bundle.putBoolean("showdown",true);
                    bundle.putInt("position", index);
                    //list：要查看的大图有哪些
                    bundle.putSerializable("list", filePath);
                    intent.putExtras(bundle);
                    PublishPhotoAdapter.this.context.startActivity(intent);
                }else {

                    // The editable preview gets the whole items list, which the cast requires to
                    // be Serializable, plus the tapped index sent as a string.
                    Intent intent = new Intent(PublishPhotoAdapter.this.context, SystemPhotosPreviewURLActivity.class);
                    Bundle bundle = new Bundle();
                    //移动选中项
                    bundle.putSerializable("selectedList", (Serializable) getItems());
                    //通知当前选中的索引
                    bundle.putString("selectedItem", index + "");
                    intent.putExtras(bundle);
                    // context must be the matching form activity, or the cast fails; the result
                    // comes back to it with request code 30.
                    if ("0".equals(type)) {
                        SafeManageFormActivity.currentFieldKey = getData();
                        ((SafeManageFormActivity) PublishPhotoAdapter.this.context).startActivityForResult(intent, 30);
                    } else {
                        SafeManageFormChildActivity.currentFieldKey = getData();
                        ((SafeManageFormChildActivity) PublishPhotoAdapter.this.context).startActivityForResult(intent, 30);
                    }
                }
            }
        });
        return convertView;
    }

    //设置标记
    public void setPosition(int position) {
        this.position = position;
    }
    //设置数据
    public String getData() {
        // Defaults to "" until setData assigns the field key.
        return data;
    }
    public void setData(String data) {
        this.data = data;
    }

    /**
     * Replaces any listener set before; null turns the callback off.
     */
    public void setOnSaveListener(OnDataSavedListener listener){
        this.saveListener = listener;
    }

    public interface OnDataSavedListener{
        void onDataSaved();
    }
}
