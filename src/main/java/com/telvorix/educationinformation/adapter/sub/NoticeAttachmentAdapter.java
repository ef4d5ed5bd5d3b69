/*
 * Lists notice attachments, one row per NoticeFileData showing an icon chosen by file extension,
 * the file name, its size, and a "已下载" label when a local copy exists. bindItemView reuses
 * convertView through an AttachmentViewHolder kept in the view's tag. It sets the icon and the
 * download label directly, then passes name and size to bind as a two-element array. The file
 * system is checked for a local copy every time a row is bound.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.NoticeFileData;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.util.StringUtil;

import java.io.File;
import java.util.List;

/**
 * 通知列表数据适配器
 *
 */

public class NoticeAttachmentAdapter extends BaseListAdapter<NoticeFileData> {


    public NoticeAttachmentAdapter(Context context, List<NoticeFileData> datas, int Rid) {
        super(context, datas, Rid);
    }

    @Override
    public View bindItemView(Context context, List<NoticeFileData> datas, int Rid, int position, View convertView) {

        AttachmentViewHolder holder;
        if (convertView == null) {
            holder = new AttachmentViewHolder();
            convertView = LayoutInflater.from(context).inflate(Rid, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AttachmentViewHolder) convertView.getTag();
        }
        NoticeFileData item = getItem(position);
        String filename = item.getFilename();
        String filesize = item.getFilesize();
        String ext = item.getFileext();
        //设置文件图标
        if (!StringUtil.isEmpty(ext)) {
            // Extensions are compared with String.equals, so matching is exact and case-sensitive:
            // "pdf" gets the PDF icon, but "PDF" falls through to office_others, as does an
            // unlisted type such as "txt". Every branch sets an icon, so a recycled row never
            // keeps the previous one.
            if (ext.equals("doc") || ext.equals("docx")) {
                holder.iconView.setImageResource(R.drawable.office_doc);
            } else if (ext.equals("pdf")) {
                holder.iconView.setImageResource(R.drawable.office_pdf);
            } else if (ext.equals("ppt") || ext.equals("pptx")) {
                holder.iconView.setImageResource(R.drawable.office_ppt);
            } else if (ext.equals("xls") || ext.equals("xlsx")) {
                holder.iconView.setImageResource(R.drawable.office_xls);
            }else if (ext.equals("zip")) {
                holder.iconView.setImageResource(R.drawable.office_zip);
            } else {
                holder.iconView.setImageResource(R.drawable.office_others);
            }
        } else {
            holder.iconView.setImageResource(R.drawable.office_others);
        }


        //判断file是否已保存下来
        String filePath = AppConfig.fileDir + item.getFileid() + "." + item.getFileext();
        // The local copy is looked for at AppConfig.fileDir followed by the file id, a dot and the
        // extension. File id 42 with extension pdf maps to fileDir + "42.pdf"; a copy saved under
        // any other name is not detected.
        File file = new File(filePath);
        // Both branches set visibility, so a recycled row that showed "已下载" is hidden again when
        // the new file is not on disk.
        if (file.exists()) {
            holder.statusText.setText("已下载");
            holder.statusText.setVisibility(View.VISIBLE);
        } else {
            holder.statusText.setVisibility(View.GONE);
        }

        // Index 0 is the file name and index 1 the size; bind relies on that order.
        holder.bind(new String[]{filename, filesize});

        return convertView;
    }

    private class AttachmentViewHolder {
        private TextView sizeText;
        private TextView nameText;
        private TextView statusText;
        private ImageView iconView;

        public void bindViews(View v) {
            sizeText = (TextView) v.findViewById(R.id.sub_notify_list_attachment_item_size);
            nameText = (TextView) v.findViewById(R.id.sub_notify_list_attachment_item_name);
            statusText = (TextView) v.findViewById(R.id.sub_notify_list_attachment_item_status);
            iconView = (ImageView) v.findViewById(R.id.sub_notify_list_attachment_item_icon);
        }

        public void bind(String[] data) {
            // When StringUtil.isEmpty reports the name empty, "无" is shown instead of a blank
            // name.
            if (!StringUtil.isEmpty(data[0])) {
                nameText.setText(data[0]);
            } else {
                nameText.setText("无");
            }
            // An empty size clears the size text.
            if (!StringUtil.isEmpty(data[1])) {
                sizeText.setText(data[1]);
            } else {
                sizeText.setText("");
            }
        }
    }
}
