/*
 * Builds the rows of a configurable form from a list of field descriptors. It picks a row layout
 * for each field type and binds the title, hint, content, length limit and hidden flag into it.
 * Rows are recycled through a view holder stored as the row's tag, so each bind resets every state
 * it touches. Image fields reuse photo adapters that are looked up by field id in a map the caller
 * owns. Person and reference rows pass their clicks to the caller's listener. Yes/no switches
 * write their state back to the field and can show or hide other fields listed by id; they post a
 * save event first and then redraw the list.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.AssetFieldsBean;
import com.telvorix.educationinformation.bean.CommonTagBean;
import com.telvorix.educationinformation.component.NoScrollGridView;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;
import java.util.Map;

public class AssetFieldsAdapter2 extends BaseAdapter {
    private List<AssetFieldsBean> fields;
    private Context context;
    private Activity activity;
    /**
     * Photo adapters keyed by field id; the caller supplies and fills this map, and this class
     * only reads it.
     */
    private Map<String, PublishPhotoAdapter> imageAdapters;
    private LayoutInflater inflater;
    /**
     * The holder and the field of the row being bound are overwritten on each getView call, so
     * they only hold meaning during that call.
     */
    private FormViewHolder holder;
    private AssetFieldsBean currentField;
    private View.OnClickListener clickListener;
    /**
     * Only the value "2" is checked, and it removes the arrow icon on reference rows.
     */
    private String mode;
    /**
     * Chooses which save event a switch posts before it changes other fields' visibility.
     */
    private boolean isChildMode = false;

    /**
     * @param imageAdapters 图片适配器集合
     */
    public AssetFieldsAdapter2(String mode, Map<String, PublishPhotoAdapter> imageAdapters, Context context, Activity activity, List<AssetFieldsBean> fields, View.OnClickListener clickListener) {
        // This constructor leaves isChildMode false, so switches post the non-child save event.
        this.context = context;
        this.activity = activity;
        this.fields = fields;
        this.clickListener = clickListener;
        this.imageAdapters = imageAdapters;
        inflater = LayoutInflater.from(this.context);
        this.mode = mode;
    }

    /**
     * @param isChildMode   是否使用子模块
     * @param imageAdapters 图片适配器集合
     */
    public AssetFieldsAdapter2(boolean isChildMode, Map<String, PublishPhotoAdapter> imageAdapters, Context context, Activity activity, List<AssetFieldsBean> fields, View.OnClickListener clickListener) {
        // This constructor leaves mode null, so reference rows keep their arrow icon.
        this.context = context;
        this.activity = activity;
        this.fields = fields;
        this.clickListener = clickListener;
        this.imageAdapters = imageAdapters;
        this.isChildMode = isChildMode;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 rows.
        return fields != null && fields.size() > 0 ? fields.size() : 0;
    }

    public AssetFieldsBean getAssetField(int position) {
        // Returns null for a missing list or a position at or past the end.
        return fields != null && fields.size() > 0 && position < fields.size() ? fields.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getAssetField(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Ten view types, 0 to 9, match the values getItemViewType can return, so the list keeps a
        // separate recycle pool for each one even where two types share a layout.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        // A field with no type, or with a type outside the listed cases, falls back to 1, the
        // read-only single-line row.
        int result = 1;
        if (getAssetField(position).getI_formitem_type() != null) {
            switch (getAssetField(position).getI_formitem_type()) {
                case TYPE_0_TEXT_SINGLE:
                    result = 0;
                    break;
                case TYPE_2_TEXT_MULTI:
                    result = 2;
                    break;
                case TYPE_3_TEXT_MULTI_READ:
                    result = 3;
                    break;
                case TYPE_4_IMAGE:
                    result = 4;
                    break;
                case TYPE_5_CONTACT:
                    result = 5;
                    break;
                case TYPE_6_YH:
                    result = 6;
                    break;
                case TYPE_7_REMARK:
                    result = 7;
                    break;
                case TYPE_8_SWITCH:
                    result = 8;
                    break;
                case TYPE_9_TEXT_NUM:
                    result = 9;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // With no field at this position, the switch is skipped and convertView is returned as it
        // came.
        currentField = getAssetField(position);
        holder = null;
        if (currentField != null)
            switch (getItemViewType(position)) {
                // Type 0 has an empty block and falls through into case 9, so plain and numeric
                // single-line fields share one layout; only the check further down makes type 9
                // numeric.
                case 0: {

                }
                case 9: {
                    if (convertView == null) {//单行文字(编辑)9:数字0
                        holder = new FormViewHolder();
                        // The layout is inflated without a parent, and the row is returned to the
                        // list as is.
                        convertView = inflater.inflate(R.layout.adapter_safe_manage_type0, null);
                        holder.type0Layout = (RelativeLayout) convertView.findViewById(R.id.type_0_ll);
                        holder.type0Title = (TextView) convertView.findViewById(R.id.type_0_title);
                        holder.type0Value = (EditText) convertView.findViewById(R.id.type_0_value);
                        holder.type0Line = convertView.findViewById(R.id.type_0_line);
                        convertView.setTag(holder);
                    } else {
                        holder = (FormViewHolder) convertView.getTag();
                    }
                    //标题是：维修费用(元)  材料费用(元)的字段是输入的金额，字体变成绿色
                    if ("维修费用(元)".equals(currentField.getV_formitem_title()) ||
                            "材料费用(元)".equals(currentField.getV_formitem_title())) {
                        holder.type0Value.setTextColor(ContextCompat.getColor(context, R.color.green_1));
                    } else {
                        // The colour is set on both branches so that a recycled row does not keep
                        // the green from a money field.
                        holder.type0Value.setTextColor(ContextCompat.getColor(context, R.color.black_1));
                    }
                    // Hiding collapses both the row and its divider line; showing restores both,
                    // which undoes a hide left on a recycled view.
                    if ("1".equals(currentField.getI_is_hidden())) {//隐藏
                        holder.type0Layout.setVisibility(View.GONE);
                        holder.type0Line.setVisibility(View.GONE);
                    } else {
                        holder.type0Layout.setVisibility(View.VISIBLE);
                        holder.type0Line.setVisibility(View.VISIBLE);
                    }
                    final int i_length_limit = currentField.getI_length_limit();
                    // A limit of 0 or less clears the filters, which also removes a limit left by
                    // the previous field on a recycled view.
                    if (i_length_limit > 0) {
                        holder.type0Value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(i_length_limit)});
                    } else {
                        holder.type0Value.setFilters(new InputFilter[0]);
                    }
                    holder.type0Title.setText(currentField.getV_formitem_title());
                    holder.type0Value.setHint(currentField.getV_default_value());
                    holder.type0Value.setText(currentField.getV_content());
                    // Type 9 rows get a key listener that accepts digits and one decimal point but
                    // no sign. Type 0 rows never get it, because the two types recycle in separate
                    // pools.
                    if (getItemViewType(position) == 9) {
                        holder.type0Value.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        DigitsKeyListener digitsListener = new DigitsKeyListener(false, true);
                        holder.type0Value.setKeyListener(digitsListener);
                    }
                    break;
                }
                case 1: {//单行文字(只读)
                    if (convertView == null) {
                        holder = new FormViewHolder();
                        convertView = inflater.inflate(R.layout.adapter_safe_manage_type1, null);
                        holder.type1Layout = (RelativeLayout) convertView.findViewById(R.id.type_1_ll);
                        holder.type1Title = (TextView) convertView.findViewById(R.id.type_1_title);
                        holder.type1Value = (TextView) convertView.findViewById(R.id.type_1_value);
                        holder.type1Line = convertView.findViewById(R.id.type_1_line);
                        convertView.setTag(holder);
                    } else {
                        holder = (FormViewHolder) convertView.getTag();
                    }

                    if ("1".equals(currentField.getI_is_hidden())) {//隐藏
                        holder.type1Layout.setVisibility(View.GONE);
                        holder.type1Line.setVisibility(View.GONE);
                    } else {
                        holder.type1Layout.setVisibility(View.VISIBLE);
                        holder.type1Line.setVisibility(View.VISIBLE);
                    }

                    holder.type1Title.setText(currentField.getV_formitem_title());
                    // The value is plain text; this row has no hint and no click handling.
                    holder.type1Value.setText(currentField.getV_content());
                    break;
                }
                case 2: {//多行文字(编辑)

                    if (convertView == null) {
                        holder = new FormViewHolder();
                        convertView = inflater.inflate(R.layout.adapter_safe_manage_type2, null);
                        holder.type2Layout = (RelativeLayout) convertView.findViewById(R.id.type_2_ll);
                        holder.type2Title = (TextView) convertView.findViewById(R.id.type_2_title);
                        holder.type2Value = (EditText) convertView.findViewById(R.id.type_2_value);
                        convertView.setTag(holder);
                    } else {
                        holder = (FormViewHolder) convertView.getTag();
                    }

                    if ("1".equals(currentField.getI_is_hidden())) {//隐藏
                        holder.type2Layout.setVisibility(View.GONE);
                    } else {
                        holder.type2Layout.setVisibility(View.VISIBLE);
                    }
                    final int i_length_limit = currentField.getI_length_limit();
                    if (i_length_limit > 0) {
                        holder.type2Value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(i_length_limit)});
                    } else {
                        holder.type2Value.setFilters(new InputFilter[0]);
                    }
                    // A field without a title hides the title view, leaving only the input
                    // visible.
                    if (!StringUtil.isEmpty(currentField.getV_formitem_title())) {
                        holder.type2Title.setVisibility(View.VISIBLE);
                        holder.type2Title.setText(currentField.getV_formitem_title());
                    } else {
                        holder.type2Title.setVisibility(View.GONE);
                    }
                    holder.type2Value.setHint(currentField.getV_default_value());
                    holder.type2Value.setText(currentField.getV_content());
                    break;
                }
                case 3: {//多行文字(只读)
                    if (convertView == null) {
                        holder = new FormViewHolder();
                        convertView = inflater.inflate(R.layout.adapter_safe_manage_type3, null);
                        holder.type3Layout = (RelativeLayout) convertView.findViewById(R.id.type_3_ll);
                        holder.type3Title = (TextView) convertView.findViewById(R.id.type_3_title);
                        holder.type3Value = (EditText) convertView.findViewById(R.id.type_3_value);
                        convertView.setTag(holder);
                    } else {
                        holder = (FormViewHolder) convertView.getTag();
                    }

                    if ("1".equals(currentField.getI_is_hidden())) {//隐藏
                        holder.type3Layout.setVisibility(View.GONE);
                    } else {
                        holder.type3Layout.setVisibility(View.VISIBLE);
                    }

                    // Same title rule as the editable multi-line row: an empty title hides the
                    // title view.
                    if (!StringUtil.isEmpty(currentField.getV_formitem_title())) {
                        holder.type3Title.setVisibility(View.VISIBLE);
                        holder.type3Title.setText(currentField.getV_formitem_title());
                    } else {
                        holder.type3Title.setVisibility(View.GONE);
                    }
                    holder.type3Value.setText(currentField.getV_content());
                    break;

                }
                case 4: {//图片
                    if (convertView == null) {
                        holder = new FormViewHolder();
                        convertView = inflater.inflate(R.layout.adapter_safe_manage_type4, null);
                        holder.type4Grid = (NoScrollGridView) convertView.findViewById(R.id.sub_notify_publish_pv);
                        convertView.setTag(holder);
                    } else {
                        holder = (FormViewHolder) convertView.getTag();
                    }

                    if ("1".equals(currentField.getI_is_hidden())) {//隐藏
                        holder.type4Grid.setVisibility(View.GONE);
                    } else {
                        holder.type4Grid.setVisibility(View.VISIBLE);
                    }


                    // The grid is looked up by field id; when the map has no adapter for that id,
                    // no adapter is set on the grid here.
                    PublishPhotoAdapter photoAdapter = imageAdapters.get(currentField.getV_formitem_id());
                    if (photoAdapter != null) {
                        // The field's length limit is passed as the photo adapter's position
                        // value, and the field id is passed as its data.
                        photoAdapter.setPosition(currentField.getI_length_limit());
                        photoAdapter.setData(currentField.getV_formitem_id());
                        holder.type4Grid.setAdapter(photoAdapter);
                    }
                    break;
                }
                // Type 6 has an empty block and falls through into case 5, so it shares the
                // person-picker layout.
                case 6: {//引用
                }
                case 5: {//选择人员
                    if (convertView == null) {
                        holder = new FormViewHolder();
                        convertView = inflater.inflate(R.layout.adapter_safe_manage_type5, null);
                        holder.type5Layout = (LinearLayout) convertView.findViewById(R.id.type_5_ll);
                        holder.type5Title = (TextView) convertView.findViewById(R.id.type_5_title);
                        holder.type5Value = (TextView) convertView.findViewById(R.id.type_5_value);

                        // This check runs only when the view is first inflated. Types 5 and 6 have
                        // separate view types, so a recycled type 6 view keeps the icon setting it
                        // was created with.
                        if ("2".equals(mode) && getItemViewType(position) == 6) {//引用：模式为 2 时不显示指向选择界面的图标
                            holder.type5Value.setCompoundDrawables(null, null, null, null);
                        }

                        holder.type5Line = convertView.findViewById(R.id.type_5_line);
                        convertView.setTag(holder);
                    } else {
                        holder = (FormViewHolder) convertView.getTag();
                    }

                    if ("1".equals(currentField.getI_is_hidden())) {//隐藏
                        holder.type5Layout.setVisibility(View.GONE);
                        holder.type5Line.setVisibility(View.GONE);
                    } else {
                        holder.type5Layout.setVisibility(View.VISIBLE);
                        holder.type5Line.setVisibility(View.VISIBLE);
                    }

                    holder.type5Title.setText(currentField.getV_formitem_title());
                    holder.type5Value.setHint(currentField.getV_default_value());
                    // Clicks on the whole row go to the caller's listener, with the value view as
                    // the row's tag. The value view carries a CommonTagBean holding the field type
                    // and position, so the listener can tell which field was tapped.
                    holder.type5Layout.setOnClickListener(clickListener);
                    holder.type5Layout.setTag(holder.type5Value);
                    CommonTagBean commonTagBean = new CommonTagBean();
                    commonTagBean.setFieldTypeEnum(currentField.getI_formitem_type());
                    commonTagBean.setPosition(position);
                    holder.type5Value.setTag(commonTagBean);
                    String content = currentField.getV_content();

                    // Both null and the literal text "null" are shown as empty.
                    if ("null".equals(content) || content == null) {
                        content = "";
                    }

                    holder.type5Value.setText(content);
                    break;
                }
                case 7: {//备注
                    if (convertView == null) {
                        holder = new FormViewHolder();
                        convertView = inflater.inflate(R.layout.adapter_safe_manage_type7, null);
                        holder.type7Title = (TextView) convertView.findViewById(R.id.type_7_title);
                        convertView.setTag(holder);
                    } else {
                        holder = (FormViewHolder) convertView.getTag();
                    }
                    // Remark rows show only the title and have no hidden check.
                    holder.type7Title.setText(currentField.getV_formitem_title());
                    break;
                }
                case 8: {//是、否
                    // Comma-separated ids of the fields whose visibility this switch controls; the
                    // value is captured as final for the listener.
                    final String hideIds = currentField.getV_hide_ids();
                    if (convertView == null) {
                        holder = new FormViewHolder();
                        convertView = inflater.inflate(R.layout.adapter_safe_manage_type8, null);
                        holder.type8Layout = (RelativeLayout) convertView.findViewById(R.id.type_8_ll);
                        holder.type8Title = (TextView) convertView.findViewById(R.id.type_8_title);
                        holder.type8Toggle = (ToggleButton) convertView.findViewById(R.id.type_8_value);
                        holder.type8Line = convertView.findViewById(R.id.type_8_line);
                        convertView.setTag(holder);
                    } else {
                        holder = (FormViewHolder) convertView.getTag();
                    }
                    // The field's content, or its default while it has none, is applied on every
                    // bind, so a recycled switch shows this field's state. The previous row's
                    // listener is taken off first, so it posts no save and changes no visibility.
                    final AssetFieldsBean switchField = currentField;
                    holder.type8Toggle.setOnCheckedChangeListener(null);
                    // For example, empty content with a default of "是" gives checked, while
                    // content "否" gives unchecked whatever the default is.
                    if ("是".equals(StringUtil.isEmpty(switchField.getV_content()) ? switchField.getV_default_value() : switchField.getV_content())) {//默认选中
                        holder.type8Toggle.setChecked(true);
                    } else {
                        holder.type8Toggle.setChecked(false);
                    }
                    if ("1".equals(currentField.getI_is_hidden())) {//隐藏
                        holder.type8Layout.setVisibility(View.GONE);
                        holder.type8Line.setVisibility(View.GONE);
                    } else {
                        holder.type8Layout.setVisibility(View.VISIBLE);
                        holder.type8Line.setVisibility(View.VISIBLE);
                    }
                    holder.type8Title.setText(currentField.getV_formitem_title());
                    // The new listener captures this row's field and hide list, and replaces the
                    // listener removed above.
                    holder.type8Toggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The field keeps the switch's state, which the next bind shows.
                            switchField.setV_content(isChecked ? "是" : "否");
                            // Without hide ids, a toggle only updates the field's content.
                            if (!StringUtil.isEmpty(hideIds)) {
                                String[] ids = hideIds.split(",");
                                if (ids != null && ids.length > 0) {
                                    //先通知保存数据
                                    if (isChildMode) {
                                        RxBus.get().post("SAVE_MANAGE_SAVE_CHILD_DATA", "1");
                                    } else {
                                        RxBus.get().post("SAVE_MANAGE_SAVE_DATA", "1");
                                    }
                                    // Checked shows every listed field by setting its hidden flag
                                    // to "0"; unchecked hides them with "1". Each id is matched
                                    // against all fields, so an id that matches no field is
                                    // ignored and a duplicate id only sets the same flag again.
                                    if (isChecked) {
                                        for (int i = 0; i < ids.length; i++) {
                                            for (AssetFieldsBean field : fields) {
                                                if (ids[i].equals(field.getV_formitem_id())) {
                                                    field.setI_is_hidden("0");
                                                }
                                            }
                                        }
                                    } else {
                                        for (int i = 0; i < ids.length; i++) {
                                            for (AssetFieldsBean field : fields) {
                                                if (ids[i].equals(field.getV_formitem_id())) {
                                                    field.setI_is_hidden("1");
                                                }
                                            }
                                        }
                                    }
                                    // Redraws every row, so the changed hidden flags take effect
                                    // through each row's hide check in getView.
                                    AssetFieldsAdapter2.this.notifyDataSetChanged();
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
     * Holds view references for every layout. Each inflated row fills only the group for its own
     * type, and the other groups stay null.
     */
    private class FormViewHolder {

        RelativeLayout type0Layout;
        TextView type0Title;
        EditText type0Value;
        View type0Line;

        RelativeLayout type1Layout;
        TextView type1Title;
        TextView type1Value;
        View type1Line;

        RelativeLayout type2Layout;
        TextView type2Title;
        EditText type2Value;

        RelativeLayout type3Layout;
        TextView type3Title;
        EditText type3Value;

        //type4
        NoScrollGridView type4Grid;

        //type5
        LinearLayout type5Layout;
        TextView type5Title;
        TextView type5Value;
        View type5Line;

        //type7
        TextView type7Title;

        //type8
        RelativeLayout type8Layout;
        TextView type8Title;
        ToggleButton type8Toggle;
        View type8Line;
    }
}
