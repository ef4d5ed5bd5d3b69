/*
 * Binds a list of asset form fields to list rows, with one row layout for each kind of field, and
 * writes switch changes back into the shared field list. getItemViewType maps each field's type
 * enum to a view-type number. getView inflates or reuses a row for that number through a
 * ViewHolder stored as the row's tag, then fills in the title, content, hint, hidden state and
 * length limit from the field. Image fields take their grid adapter from a map keyed by form item
 * id, and picker fields pass their clicks to the listener given at construction. Switch fields
 * show or hide other fields by id, post a save event on RxBus and redraw the list; because
 * recycled rows keep the last field's settings, every bind reapplies them.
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

/**
 * 资产表单fields适配器
 */

public class AssetFieldsAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and to resolve the value text colors.
     */
    private Context context;
    private Activity activity;
    /**
     * Kept by reference and owned by the caller; a switch toggle changes the content and hidden
     * flag of these entries in place, so the caller sees the changes in the same objects.
     */
    private List<AssetFieldsBean> items;
    private LayoutInflater inflater;
    /**
     * currentItem and holder are scratch state that is reset at the start of each getView call.
     * The switch listener copies currentItem into a final local because by the time a toggle
     * fires, this field points at whichever row was bound last.
     */
    private AssetFieldsBean currentItem;
    private ViewHolder holder;

    /**
     * Image grid adapters keyed by form item id; an image row whose id has no entry gets no new
     * adapter set on its grid.
     */
    private Map<String, ImageGridAdapter> imageAdapters;

    /**
     * Receives clicks on type 5 and 6 rows; the clicked layout carries the value TextView as its
     * tag, and that TextView carries a CommonTagBean with the field type and row position.
     */
    private View.OnClickListener clickListener;

    /**
     * Picks the RxBus topic a switch toggle posts: "SAVE_MANAGE_SAVE_CHILD_DATA" when true,
     * "SAVE_MANAGE_SAVE_DATA" while it keeps its starting value of false.
     */
    private boolean isChildMode = false;

    /**
     * The map, list and listener are stored as given, not copied, so later changes to them appear
     * after the next notifyDataSetChanged.
     */
    public AssetFieldsAdapter(Map<String, ImageGridAdapter> imageAdapter, Context context, Activity activity, List<AssetFieldsBean> items, View.OnClickListener clickListener) {
        super();
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.clickListener = clickListener;
        this.imageAdapters = imageAdapter;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Returns null instead of throwing when the list is null or empty or the position is at or
     * past its end; getView hands back the convertView unchanged for such a position.
     */
    public AssetFieldsBean getItemAt(int position) {
        if (items != null && items.size() > 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Ten types cover the numbers 0 through 9 that getItemViewType returns, so the list keeps a
     * separate recycle pool for each row layout.
     */
    @Override
    public int getViewTypeCount() {
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1, the plain text row, is the fallback both for a null field type and for any enum
        // constant not listed below.
        int type = 1;
        if (getItemAt(position).getI_formitem_type() != null) {
            switch (getItemAt(position).getI_formitem_type()) {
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
                default:
                    break;
            }
        }
        return type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A missing item leaves the row untouched, and the scratch holder is cleared so that no
        // earlier row's holder is used.
        currentItem = getItemAt(position);
        holder = null;
        if (currentItem == null) {
            return convertView;
        }

        // Each case inflates its layout only when no view was handed back, and otherwise reads the
        // holder from the tag; this works because the list only hands back views of the same view
        // type.
        switch (getItemViewType(position)) {
            // Types 0 and 9 share one layout and one set of holder fields; further down, type 9
            // also limits input to decimal digits.
            case 0:
            case 9:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.adapter_safe_manage_type0, null);
                    holder.type0Layout = (RelativeLayout) convertView
                            .findViewById(R.id.type_0_ll);
                    holder.type0Title = (TextView) convertView
                            .findViewById(R.id.type_0_title);
                    holder.type0Value = (EditText) convertView
                            .findViewById(R.id.type_0_value);
                    holder.type0Line = convertView
                            .findViewById(R.id.type_0_line);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Rows titled "维修费用(元)" or "材料费用(元)" show their value in green; every other type 0
                // or 9 row is reset to black, so a recycled view does not keep the green.
                if ("维修费用(元)".equals(currentItem.getV_formitem_title()) || "材料费用(元)".equals(currentItem.getV_formitem_title())) {
                    holder.type0Value.setTextColor(ContextCompat.getColor(context, R.color.green_1));
                } else {
                    holder.type0Value.setTextColor(ContextCompat.getColor(context, R.color.black_1));
                }

                // An i_is_hidden of "1" hides both the row and its divider line; any other value,
                // null included, shows them. The other cases follow the same rule.
                if ("1".equals(currentItem.getI_is_hidden())) {
                    holder.type0Layout.setVisibility(View.GONE);
                    holder.type0Line.setVisibility(View.GONE);
                } else {
                    holder.type0Layout.setVisibility(View.VISIBLE);
                    holder.type0Line.setVisibility(View.VISIBLE);
                }

                // A limit of zero or less clears the filters, so a recycled EditText does not keep
                // a length filter an earlier row gave it.
                int lengthLimit2 = currentItem.getI_length_limit();
                if (lengthLimit2 > 0) {
                    holder.type0Value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengthLimit2)});
                } else {
                    holder.type0Value.setFilters(new InputFilter[0]);
                }
                holder.type0Title.setText(currentItem.getV_formitem_title());
                // The default value appears only as a hint and is never written into the content.
                holder.type0Value.setHint(currentItem.getV_default_value());
                holder.type0Value.setText(currentItem.getV_content());

                // Only type 9 rows change the input type and key listener.
                // DigitsKeyListener(false, true) accepts digits and a decimal point but no sign,
                // so "12.5" can be typed and "-3" cannot.
                if (getItemViewType(position) == 9) {
                    holder.type0Value.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    holder.type0Value.setKeyListener(new DigitsKeyListener(false, true));
                }
                break;
            // Type 1 also serves as the fallback row and shows the content in a TextView rather
            // than an input field.
            case 1:

                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.adapter_safe_manage_type1, null);
                    holder.type1Layout = (RelativeLayout) convertView
                            .findViewById(R.id.type_1_ll);
                    holder.type1Title = (TextView) convertView
                            .findViewById(R.id.type_1_title);
                    holder.type1Value = (TextView) convertView
                            .findViewById(R.id.type_1_value);
                    holder.type1Line = convertView
                            .findViewById(R.id.type_1_line);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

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
            case 2:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.adapter_safe_manage_type2, null);
                    holder.type2Layout = (RelativeLayout) convertView
                            .findViewById(R.id.type_2_ll);
                    holder.type2Title = (TextView) convertView
                            .findViewById(R.id.type_2_title);
                    holder.type2Value = (EditText) convertView
                            .findViewById(R.id.type_2_value);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Type 2 rows have no divider line, so only the layout is hidden.
                if ("1".equals(currentItem.getI_is_hidden())) {
                    holder.type2Layout.setVisibility(View.GONE);
                } else {
                    holder.type2Layout.setVisibility(View.VISIBLE);
                }

                // Follows the same length rule as types 0 and 9: a positive limit sets a single
                // LengthFilter, and any other limit clears the filters.
                int lengthLimit3 = currentItem.getI_length_limit();
                if (lengthLimit3 > 0) {
                    holder.type2Value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengthLimit3)});
                } else {
                    holder.type2Value.setFilters(new InputFilter[0]);
                }

                // An empty title hides the title view instead of leaving a blank label; type 3
                // does the same.
                if (!StringUtil.isEmpty(currentItem.getV_formitem_title())) {
                    holder.type2Title.setVisibility(View.VISIBLE);
                    holder.type2Title.setText(currentItem.getV_formitem_title());
                } else {
                    holder.type2Title.setVisibility(View.GONE);
                }

                holder.type2Value.setHint(currentItem.getV_default_value());
                holder.type2Value.setText(currentItem.getV_content());
                break;
            case 3:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.adapter_safe_manage_type3, null);
                    holder.type3Layout = (RelativeLayout) convertView
                            .findViewById(R.id.type_3_ll);
                    holder.type3Title = (TextView) convertView
                            .findViewById(R.id.type_3_title);
                    holder.type3Value = (EditText) convertView
                            .findViewById(R.id.type_3_value);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                if ("1".equals(currentItem.getI_is_hidden())) {
                    holder.type3Layout.setVisibility(View.GONE);
                } else {
                    holder.type3Layout.setVisibility(View.VISIBLE);
                }

                if (!StringUtil.isEmpty(currentItem.getV_formitem_title())) {
                    holder.type3Title.setVisibility(View.VISIBLE);
                    holder.type3Title.setText(currentItem.getV_formitem_title());
                } else {
                    holder.type3Title.setVisibility(View.GONE);
                }

                // Type 3 sets only the content, with no hint and no length filter.
                holder.type3Value.setText(currentItem.getV_content());
                break;
            // Image rows hide only the grid itself and have no divider line to hide.
            case 4:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.adapter_safe_manage_type4, null);

                    holder.imageGrid = (NoScrollGridView) convertView.findViewById(R.id.sub_notify_publish_pv);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                if ("1".equals(currentItem.getI_is_hidden())) {
                    holder.imageGrid.setVisibility(View.GONE);
                } else {
                    holder.imageGrid.setVisibility(View.VISIBLE);
                }

                ImageGridAdapter photoAdapter = imageAdapters.get(currentItem.getV_formitem_id());
                if (photoAdapter != null) {
                    // The field's length limit doubles as the maximum photo count. The adapter
                    // also learns its field id, so its add and preview clicks report which field
                    // they belong to.
                    photoAdapter.setMaxCount(currentItem.getI_length_limit()); //设置最大数量
                    photoAdapter.setFormItemId(currentItem.getV_formitem_id()); //设置当前formItemId
                    holder.imageGrid.setAdapter(photoAdapter);
                }
                break;
            // Types 5 and 6 share one layout, and their value is chosen through clickListener
            // rather than typed.
            case 5:
            case 6:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.adapter_safe_manage_type5, null);
                    holder.type5Layout = (LinearLayout) convertView
                            .findViewById(R.id.type_5_ll);
                    holder.type5Title = (TextView) convertView
                            .findViewById(R.id.type_5_title);
                    holder.type5Value = (TextView) convertView
                            .findViewById(R.id.type_5_value);

                    holder.type5Line = convertView
                            .findViewById(R.id.type_5_line);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                if ("1".equals(currentItem.getI_is_hidden())) {
                    holder.type5Layout.setVisibility(View.GONE);
                    holder.type5Line.setVisibility(View.GONE);
                } else {
                    holder.type5Layout.setVisibility(View.VISIBLE);
                    holder.type5Line.setVisibility(View.VISIBLE);
                }

                holder.type5Title.setText(currentItem.getV_formitem_title());
                holder.type5Value.setHint(currentItem.getV_default_value());
                holder.type5Layout.setOnClickListener(clickListener);
                // The layout's tag points to the value view, and the value view's tag holds the
                // field type and row position, so the click listener can get from the clicked
                // layout to the field in items.
                holder.type5Layout.setTag(holder.type5Value);

                CommonTagBean tag = new CommonTagBean();
                tag.setFieldTypeEnum(currentItem.getI_formitem_type());
                tag.setPosition(position);
                holder.type5Value.setTag(tag);

                // Both null and the literal text "null" are shown as empty text, which lets the
                // hint appear.
                String value = currentItem.getV_content();
                if ("null".equals(value) || value == null) {
                    value = "";
                }
                holder.type5Value.setText(value);
                break;
            // Remark rows show only the title and do not check the hidden flag.
            case 7:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.adapter_safe_manage_type7, null);
                    holder.type7Title = (TextView) convertView
                            .findViewById(R.id.type_7_title);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.type7Title.setText(currentItem.getV_formitem_title());
                break;
            case 8:
                // Comma-separated form item ids of the other fields this switch shows or hides; it
                // is read into a final local so the listener captures this row's value.
                final String hideIds = currentItem.getV_hide_ids();
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.adapter_safe_manage_type8, null);
                    holder.type8Layout = (RelativeLayout) convertView
                            .findViewById(R.id.type_8_ll);
                    holder.type8Title = (TextView) convertView
                            .findViewById(R.id.type_8_title);
                    holder.type8Value = (ToggleButton) convertView
                            .findViewById(R.id.type_8_value);
                    holder.type8Line = convertView
                            .findViewById(R.id.type_8_line);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // The checked state comes from the field's content, or from a default value of "是"
                // while it has none, and is applied on every bind, so a recycled toggle shows this
                // field's state. The previous row's listener is taken off first, so it posts no
                // event.
                final AssetFieldsBean switchItem = currentItem;
                holder.type8Value.setOnCheckedChangeListener(null);
                if ("是".equals(StringUtil.isEmpty(switchItem.getV_content()) ? switchItem.getV_default_value() : switchItem.getV_content())) {
                    holder.type8Value.setChecked(true);
                } else {
                    holder.type8Value.setChecked(false);
                }

                if ("1".equals(currentItem.getI_is_hidden())) {
                    holder.type8Layout.setVisibility(View.GONE);
                    holder.type8Line.setVisibility(View.GONE);
                } else {
                    holder.type8Layout.setVisibility(View.VISIBLE);
                    holder.type8Line.setVisibility(View.VISIBLE);
                }

                holder.type8Title.setText(currentItem.getV_formitem_title());
                // The listener is attached only after setChecked above, so the state set while
                // binding fires nothing.
                holder.type8Value.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // The field keeps the toggle's state, which the next bind shows.
                        switchItem.setV_content(b ? "是" : "否");
                        // Without hide ids, a toggle only updates this field's own content.
                        if (StringUtil.isEmpty(hideIds)) {
                            return;
                        }

                        // Ids are matched exactly as split, with no trimming. For example, hideIds
                        // "a,b" turned on sets i_is_hidden "0" on every field whose id is "a" or
                        // "b", and turned off sets "1". Unmatched ids are skipped, and the save
                        // event is posted before any flags change.
                        String[] hideIdArray = hideIds.split(",");
                        if (hideIdArray != null && hideIdArray.length > 0) {
                            //发送通知
                            if (isChildMode) {
                                RxBus.get().post("SAVE_MANAGE_SAVE_CHILD_DATA", "1");
                            } else {
                                RxBus.get().post("SAVE_MANAGE_SAVE_DATA", "1");
                            }

                            if (b) {//ToggleButton选中
                                for (int i = 0; i < hideIdArray.length; i++) {
                                    for (AssetFieldsBean f : items) {
                                        if (hideIdArray[i].equals(f.getV_formitem_id())) {
                                            f.setI_is_hidden("0");
                                        }
                                    }
                                }
                            } else {
                                for (int i = 0; i < hideIdArray.length; i++) {
                                    for (AssetFieldsBean f : items) {
                                        if (hideIdArray[i].equals(f.getV_formitem_id())) {
                                            f.setI_is_hidden("1");
                                        }
                                    }
                                }
                            }
                            // Redrawing rebinds the visible rows, and the hidden-flag checks in
                            // getView then show or hide the changed fields.
                            notifyDataSetChanged();

                        }
                    }
                });
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Holds the views of one row; only the fields for that row's own type are filled, and the
     * others stay null.
     */
    private class ViewHolder {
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

        NoScrollGridView imageGrid;

        LinearLayout type5Layout;
        TextView type5Title;
        TextView type5Value;
        View type5Line;

        TextView type7Title;

        RelativeLayout type8Layout;
        TextView type8Title;
        ToggleButton type8Value;
        View type8Line;
    }

}
