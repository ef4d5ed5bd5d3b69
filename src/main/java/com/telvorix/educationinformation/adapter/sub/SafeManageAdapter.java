/*
 * Renders a dynamic form as a list: each AssetFieldsBean picks one of ten row view types from its
 * form-item type, and getView fills that row from the field's title, default value, content,
 * length limit, files and hidden flag. Rows are recycled per view type, and the FieldViewHolder in
 * each row's tag holds only the views of its own layout. currentItem, holder and photoAdapter are
 * overwritten on every getView call, so listeners capture locals instead. A yes/no toggle writes
 * its state back to its field, flips the hidden flag of the fields named in its hide ids, posts a
 * save message on RxBus and redraws the list.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.ImagePreviewActivity;
import com.telvorix.educationinformation.bean.AssetFieldsBean;
import com.telvorix.educationinformation.bean.CommonTagBean;
import com.telvorix.educationinformation.bean.NoticeFileData;
import com.telvorix.educationinformation.component.NoScrollGridView;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全管理子项目的适配器
 * **/
public class SafeManageAdapter extends BaseAdapter {

    private Context context;//上下文对象
    private LayoutInflater inflater;//Layout填充器
    /**
     * The caller's list itself; the toggle handler changes hidden flags on its elements in place,
     * and getCount reads its size on each call.
     */
    private List<AssetFieldsBean> items;//子项
    /**
     * Set at the start of each getView to the field at that position; a listener must not read it
     * later, since the next bind replaces it.
     */
    private AssetFieldsBean currentItem;//当前选项
    /**
     * Replaced by a new NoticePhotoAdapter whenever an image row with files is bound, so it refers
     * to the last one bound.
     */
    private NoticePhotoAdapter photoAdapter;//图片appdapter
    /**
     * Reset to null and then to the bound row's holder on every getView; it is not tied to any one
     * row.
     */
    private FieldViewHolder holder;//holder
    /**
     * Picks which RxBus save message the toggle posts: the child-data one when true, the plain one
     * when false.
     */
    private boolean isChildMode = false;

    /**
     * The inflater is built once from the given context and used for every row layout.
     */
    public SafeManageAdapter(Context context, List<AssetFieldsBean> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);//初始化填充器
    }

    /**
     * 获取项目总数量
     */
    @Override
    public int getCount() {
        // A null list counts as 0 rows instead of failing.
        return ((this.items != null && this.items.size() > 0) ? this.items.size() : 0);
    }

    /**
     * 获取指定索引的对象
     *
     * @param i 项目索引
     */
    public AssetFieldsBean getFieldAt(int i) {
        // Returns null when the list is null or empty or i is at or past the end, e.g. i = 3 on a
        // 3-item list.
        return ((this.items != null && this.items.size() > 0 && i < items.size()) ? this.items.get(i) : null);
    }

    @Override
    public Object getItem(int i) {
        // Same as getFieldAt, typed as Object for the adapter contract.
        return this.getFieldAt(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Android expects every value from getItemViewType to lie between 0 and the count minus 1;
        // the types here run 0 to 9, so 10 covers them and gives each type its own recycle pool.
        return 10;//1-9中类型，0是texteditview
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the fallback: a field with a null form-item type, or a type not listed below,
        // is drawn with the type-1 layout; e.g. TYPE_6_YH maps to 6, which getView draws with the
        // contact layout.
        int type = 1;
        if (this.getFieldAt(position).getI_formitem_type() != null) {
            switch (this.getFieldAt(position).getI_formitem_type()) {
                case TYPE_0_TEXT_SINGLE:
                    type = 0;
                    break;
                case TYPE_2_TEXT_MULTI:
                    type = 2;
                    break;
                case TYPE_3_TEXT_MULTI_READ:
                    type = 3;
                    break;
                case TYPE_4_IMAGE:
                    type = 4;
                    break;
                case TYPE_5_CONTACT:
                    type = 5;
                    break;
                case TYPE_6_YH:
                    type = 6;
                    break;
                case TYPE_7_REMARK:
                    type = 7;
                    break;
                case TYPE_8_SWITCH:
                    type = 8;
                    break;
                case TYPE_9_TEXT_NUM:
                    type = 9;
                    break;
            }
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A position with no field skips the switch and returns convertView as it was passed in.
        this.currentItem = this.getFieldAt(position);//当前项
        holder = null;
        if (this.currentItem != null) {
            // The view type decides both the layout inflated here and which recycled views Android
            // passes in, so convertView's tag always holds a holder whose group for this case is
            // filled.
            switch (getItemViewType(position)) {
                // Single-line text and numbers share the type-0 layout but remain separate view
                // types, so a type-9 row's numeric key listener is never carried into a type-0 row
                // by recycling.
                case 0://单行文本
                case 9://数字
                    if (convertView == null) {
                        holder = new FieldViewHolder();
                        convertView = inflater.inflate(R.layout.adapter_safe_manage_type0, null);//新建控件
                        holder.type0Layout = (RelativeLayout) convertView.findViewById(R.id.type_0_ll);
                        holder.type0Title = (TextView) convertView.findViewById(R.id.type_0_title);
                        holder.type0Value = (EditText) convertView.findViewById(R.id.type_0_value);
                        holder.type0Line = convertView.findViewById(R.id.type_0_line);
                        convertView.setTag(holder);
                    } else {
                        holder = (FieldViewHolder) convertView.getTag();
                    }

                    /***
                     * 是否设置隐藏
                     */
                    if ("1".equals(currentItem.getI_is_hidden())) {
                        // Only "1" hides; null or any other value shows the row, and both states
                        // are set so a recycled row drops the previous field's flag.
                        holder.type0Layout.setVisibility(View.GONE);
                        holder.type0Line.setVisibility(View.GONE);
                    } else {
                        holder.type0Layout.setVisibility(View.VISIBLE);
                        holder.type0Line.setVisibility(View.VISIBLE);
                    }

                    // A limit above 0 caps the typed length, e.g. 20 allows at most 20 characters;
                    // 0 or less installs an empty filter array so a recycled EditText loses the
                    // previous field's cap.
                    int length_limit = currentItem.getI_length_limit();
                    if (length_limit > 0) {
                        holder.type0Value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length_limit)});
                    } else {
                        holder.type0Value.setFilters(new InputFilter[0]);
                    }
                    holder.type0Title.setText(currentItem.getV_formitem_title());
                    // The default value is only a hint; the text shown and edited is the field's
                    // content.
                    holder.type0Value.setHint(currentItem.getV_default_value());
                    holder.type0Value.setText(currentItem.getV_content());
                    // Decimal numbers without a sign: DigitsKeyListener(false, true) accepts
                    // digits and a decimal point.
                    if (getItemViewType(position) == 9) {
                        holder.type0Value.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        holder.type0Value.setKeyListener(new DigitsKeyListener(false, true));
                    }
                    break;
                // Type 1 also serves unknown types; its value is a TextView, so the content is
                // shown but cannot be typed into here.
                case 1:
                    if (convertView == null) {
                        holder = new FieldViewHolder();
                        convertView = inflater.inflate(R.layout.adapter_safe_manage_type1, null);//新建控件
                        holder.type1Layout = (RelativeLayout) convertView.findViewById(R.id.type_1_ll);
                        holder.type1Title = (TextView) convertView.findViewById(R.id.type_1_title);
                        holder.type1Value = (TextView) convertView.findViewById(R.id.type_1_value);
                        holder.type1Line = convertView.findViewById(R.id.type_1_line);
                        convertView.setTag(holder);
                    } else {
                        holder = (FieldViewHolder) convertView.getTag();
                    }

                    /***
                     * 是否设置隐藏
                     */
                    if ("1".equals(currentItem.getI_is_hidden())) {
                        holder.type1Layout.setVisibility(View.GONE);
                        holder.type1Line.setVisibility(View.GONE);
                    } else {
                        holder.type1Layout.setVisibility(View.VISIBLE);
                        holder.type1Line.setVisibility(View.VISIBLE);
                    }

                    holder.type1Title.setText(currentItem.getV_formitem_title());

                    holder.type1Value.setText(currentItem.getV_content());
                    break;
                // Multi-line editable text; a hidden row hides only the layout, since this holder
                // group has no divider line.
                case 2://多行文本
                    if (convertView == null) {
                        holder = new FieldViewHolder();
                        convertView = inflater.inflate(R.layout.adapter_safe_manage_type2, null);//新建控件
                        holder.type2Layout = (RelativeLayout) convertView.findViewById(R.id.type_2_ll);
                        holder.type2Title = (TextView) convertView.findViewById(R.id.type_2_title);
                        holder.type2Value = (EditText) convertView.findViewById(R.id.type_2_value);
                        convertView.setTag(holder);
                    } else {
                        holder = (FieldViewHolder) convertView.getTag();
                    }

                    /****
                     * 是否设置隐藏
                     ***/
                    if ("1".equals(currentItem.getI_is_hidden())) {
                        holder.type2Layout.setVisibility(View.GONE);
                    } else {
                        holder.type2Layout.setVisibility(View.VISIBLE);
                    }
                    // Same length rule as the single-line case.
                    int length_limit1 = currentItem.getI_length_limit();
                    if (length_limit1 > 0) {
                        holder.type2Value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length_limit1)});
                    } else {
                        holder.type2Value.setFilters(new InputFilter[0]);
                    }
                    // An empty title hides the title view; a non-empty one makes it visible again
                    // on a recycled row.
                    if (!StringUtil.isEmpty(currentItem.getV_formitem_title())) {
                        holder.type2Title.setVisibility(View.VISIBLE);
                        holder.type2Title.setText(currentItem.getV_formitem_title());
                    } else {
                        //隐藏标题
                        holder.type2Title.setVisibility(View.GONE);
                    }
                    holder.type2Value.setHint(currentItem.getV_default_value());
                    holder.type2Value.setText(currentItem.getV_content());
                    break;
                // Binds like type 2 but sets no hint or length filter, only the title and content.
                case 3://多行文本只读
                    if (convertView == null) {
                        holder = new FieldViewHolder();
                        convertView = inflater.inflate(R.layout.adapter_safe_manage_type3, null);//新建控件
                        holder.type3Layout = (RelativeLayout) convertView.findViewById(R.id.type_3_ll);
                        holder.type3Title = (TextView) convertView.findViewById(R.id.type_3_title);
                        holder.type3Value = (EditText) convertView.findViewById(R.id.type_3_value);
                        convertView.setTag(holder);
                    } else {
                        holder = (FieldViewHolder) convertView.getTag();
                    }

                    /**
                     * 是否设置隐藏
                     */
                    if ("1".equals(currentItem.getI_is_hidden())) {
                        holder.type3Layout.setVisibility(View.GONE);
                    } else {
                        holder.type3Layout.setVisibility(View.VISIBLE);
                    }

                    if (!StringUtil.isEmpty(currentItem.getV_formitem_title())) {
                        holder.type3Title.setVisibility(View.VISIBLE);
                        holder.type3Title.setText(currentItem.getV_formitem_title());
                    } else {
                        //隐藏标题
                        holder.type3Title.setVisibility(View.GONE);
                    }

                    holder.type3Value.setText(currentItem.getV_content());
                    break;
                case 4://图片空间
                    if (convertView == null) {
                        holder = new FieldViewHolder();
                        convertView = inflater.inflate(R.layout.adapter_safe_manage_type4, null);//新建控件
                        holder.type4Grid = (NoScrollGridView) convertView.findViewById(R.id.sub_notify_publish_pv);
                        holder.type4Title = (TextView) convertView.findViewById(R.id.type_4_title);
                        convertView.setTag(holder);
                    } else {
                        holder = (FieldViewHolder) convertView.getTag();
                    }

                    /**
                     * 是否设置隐藏
                     */
                    if ("1".equals(currentItem.getI_is_hidden())) {
                        holder.type4Grid.setVisibility(View.GONE);
                        holder.type4Title.setVisibility(View.GONE);
                    } else {
                        holder.type4Grid.setVisibility(View.VISIBLE);
                        holder.type4Title.setVisibility(View.VISIBLE);
                    }

                    // Title and grid follow the hidden flag directly, as this holder group has no
                    // wrapping layout view.
                    holder.type4Title.setText(currentItem.getV_formitem_title());
                    final List<NoticeFileData> files = currentItem.getFiles();
                    // The grid adapter and click listener are only attached when there is at least
                    // one file; otherwise they are cleared.
                    if (files != null && files.size() > 0) {
                        // A fresh photo adapter is built from this field's files on each bind, so
                        // a recycled grid shows only this row's pictures.
                        photoAdapter = new NoticePhotoAdapter(context, files, R.layout.sub_notify_list_detail_photo_item);
                        holder.type4Grid.setAdapter(photoAdapter);
                        holder.type4Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            // files is this bind's final local, so the preview gets this row's
                            // file paths in order, and position is the tapped cell, so tapping the
                            // second thumbnail opens the preview at index 1.
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (null != files && !files.isEmpty()) {
                                    ArrayList<String> list = new ArrayList<String>();
                                    for (NoticeFileData fileData : files) {
                                        list.add(fileData.getFilepath());
                                    }

                                    //图片预览,显示大图
                                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("showdown", true);
                                    bundle.putInt("position", position);//显示位置
                                    bundle.putSerializable("list", list);//显示图片地址集合
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                }
                            }
                        });
                    } else {
                        // Clearing both keeps a recycled grid from showing or opening the previous
                        // row's pictures.
                        holder.type4Grid.setAdapter(null);
                        holder.type4Grid.setOnItemClickListener(null);
                    }
                    break;
                // Types 5 and 6 share the contact layout, yet stay separate view types, so each
                // recycles only among its own rows.
                case 5://联系人
                case 6:
                    if (convertView == null) {
                        holder = new FieldViewHolder();
                        convertView = inflater.inflate(R.layout.adapter_safe_manage_type5, null);//新建控件
                        holder.type5Layout = (LinearLayout) convertView.findViewById(R.id.type_5_ll);
                        holder.type5Title = (TextView) convertView.findViewById(R.id.type_5_title);
                        holder.type5Value = (TextView) convertView.findViewById(R.id.type_5_value);
                        holder.type5Line = convertView.findViewById(R.id.type_5_line);
                        convertView.setTag(holder);
                    } else {
                        holder = (FieldViewHolder) convertView.getTag();
                    }
                    /**
                     * 是否设置隐藏
                     */
                    if ("1".equals(currentItem.getI_is_hidden())) {
                        holder.type5Layout.setVisibility(View.GONE);
                        holder.type5Line.setVisibility(View.GONE);
                    } else {
                        holder.type5Layout.setVisibility(View.VISIBLE);
                        holder.type5Line.setVisibility(View.VISIBLE);
                    }
                    holder.type5Title.setText(currentItem.getV_formitem_title());
                    holder.type5Value.setHint(currentItem.getV_default_value());
                    // The layout's tag points at its value view, and the value view's tag carries
                    // the field type and position, so code given either view can tell which field
                    // it belongs to.
                    holder.type5Layout.setTag(holder.type5Value);
                    CommonTagBean tag = new CommonTagBean();
                    tag.setFieldTypeEnum(currentItem.getI_formitem_type());
                    tag.setPosition(position);
                    holder.type5Value.setTag(tag);
                    holder.type5Value.setText(currentItem.getV_content());
                    break;
                case 7://备注
                    if (convertView == null) {
                        holder = new FieldViewHolder();
                        convertView = inflater.inflate(R.layout.adapter_safe_manage_type7, null);//新建控件
                        holder.type7Title = (TextView) convertView.findViewById(R.id.type_7_title);
                        convertView.setTag(holder);
                    } else {
                        holder = (FieldViewHolder) convertView.getTag();
                    }
                    // Remark rows show only the title; they have no value, divider or hidden
                    // handling.
                    holder.type7Title.setText(currentItem.getV_formitem_title());
                    break;
                case 8://是否字段

                    // hideIds and the switchItem copy below are read now and captured by the
                    // listener, because currentItem is overwritten by the next getView while the
                    // listener runs later on a tap.
                    final String hideIds = currentItem.getV_hide_ids();
                    if (convertView == null) {
                        holder = new FieldViewHolder();
                        convertView = inflater.inflate(R.layout.adapter_safe_manage_type8, null);//新建控件
                        holder.type8Layout = (RelativeLayout) convertView.findViewById(R.id.type_8_ll);
                        holder.type8Title = (TextView) convertView.findViewById(R.id.type_8_title);
                        holder.type8Value = (ToggleButton) convertView.findViewById(R.id.type_8_value);
                        holder.type8Line = convertView.findViewById(R.id.type_8_line);
                        convertView.setTag(holder);
                    } else {
                        holder = (FieldViewHolder) convertView.getTag();
                    }
                    // The checked state is set on every bind from the field's content, or from its
                    // default value while it has none ("是" means on), so a recycled toggle shows
                    // this field's value. The previous row's listener is taken off first, so this
                    // setChecked triggers nothing.
                    final AssetFieldsBean switchItem = currentItem;
                    holder.type8Value.setOnCheckedChangeListener(null);
                    // Example: empty content with default "是" gives on; content "否" gives off even
                    // when the default is "是"; both empty gives off.
                    if ("是".equals(StringUtil.isEmpty(switchItem.getV_content()) ? switchItem.getV_default_value() : switchItem.getV_content())) {
                        holder.type8Value.setChecked(true);
                    } else {
                        holder.type8Value.setChecked(false);
                    }

                    /**
                     * 是否设置隐藏
                     */
                    if ("1".equals(currentItem.getI_is_hidden())) {
                        holder.type8Layout.setVisibility(View.GONE);
                        holder.type8Line.setVisibility(View.GONE);
                    } else {
                        holder.type8Layout.setVisibility(View.VISIBLE);
                        holder.type8Line.setVisibility(View.VISIBLE);
                    }


                    holder.type8Title.setText(currentItem.getV_formitem_title());
                    holder.type8Value.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The field keeps the toggle's state, which the next bind shows.
                            switchItem.setV_content(isChecked ? "是" : "否");
                            // With no hide ids the toggle changes nothing else and posts no save
                            // message.
                            if (!StringUtil.isEmpty(hideIds)) {
                                // Ids are matched exactly against each field's form-item id, so
                                // "12,15" targets fields 12 and 15, while " 15" with a leading
                                // space would match nothing.
                                String[] ids = hideIds.split(",");
                                // The save message is posted before any hidden flag changes, and
                                // its name depends on isChildMode.
                                if (ids != null && ids.length > 0) {
                                    //发送保存数据的消息
                                    if (isChildMode) {
                                        RxBus.get().post("SAVE_MANAGE_SAVE_CHILD_DATA", "1");
                                    } else {
                                        RxBus.get().post("SAVE_MANAGE_SAVE_DATA", "1");
                                    }
                                    // Checking shows every listed field by setting its flag to
                                    // "0"; unchecking hides them with "1", the value getView
                                    // tests; a field id listed twice is simply set twice.
                                    if (isChecked) {
                                        //选中
                                        for (int i = 0; i < ids.length; i++) {
                                            for (AssetFieldsBean assetFieldsBean : items) {
                                                if (ids[i].equals(assetFieldsBean.getV_formitem_id())) {
                                                    //显示
                                                    assetFieldsBean.setI_is_hidden("0");
                                                }
                                            }
                                        }
                                    } else {
                                        //未选中
                                        for (int i = 0; i < ids.length; i++) {
                                            for (AssetFieldsBean assetFieldsBean : items) {
                                                if (ids[i].equals(assetFieldsBean.getV_formitem_id())) {
                                                    //隐藏
                                                    assetFieldsBean.setI_is_hidden("1");
                                                }
                                            }
                                        }
                                    }
                                    // The redraw applies the new flags, since getView reads each
                                    // field's hidden flag on every bind; this toggle's own row is
                                    // rebound from its stored content, so it keeps the new state.
                                    notifyDataSetChanged();//刷新列表
                                }
                            }
                        }
                    });
                    break;
            }
        }

        return convertView;
    }

    /**
     * One holder type serves all layouts: each instance fills only the group for its own layout
     * and leaves the others null, which works because a row's holder is read back only under the
     * same view type.
     */
    private class FieldViewHolder {
        public RelativeLayout type0Layout;
        public TextView type0Title;
        public EditText type0Value;
        private View type0Line;

        public RelativeLayout type1Layout;
        public TextView type1Title;
        public TextView type1Value;
        private View type1Line;

        public RelativeLayout type2Layout;
        public TextView type2Title;
        public EditText type2Value;

        public RelativeLayout type3Layout;
        public TextView type3Title;
        public EditText type3Value;

        public TextView type4Title;
        public NoScrollGridView type4Grid;

        public LinearLayout type5Layout;
        public TextView type5Title;
        public TextView type5Value;
        private View type5Line;

        public TextView type7Title;

        public RelativeLayout type8Layout;
        public TextView type8Title;
        private View type8Line;
        public ToggleButton type8Value;

    }

}
