/*
 * Shows local photos grouped by date; each row has a date header and a nested grid of photos
 * backed by LocalPhotoAdapter2. PhotoHolder.bindData splits the group's yyyy-MM-dd date into the
 * header texts, builds a new inner adapter for the group's photos, and wires grid taps and the
 * select-all label to the PhotoListener from setListener. setAllSelectMode switches every row into
 * or out of multi-select and redraws. The selection state itself is read from each LocalPhotoData
 * through isAllSelect.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.LocalPhotoBean;
import com.telvorix.educationinformation.bean.LocalPhotoData;
import com.telvorix.educationinformation.component.MyGridView;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.Date;
import java.util.List;

public class LocalPhotoAdapter extends BaseListAdapter<LocalPhotoData> {
    private Context context;
    /**
     * Holds the inner adapter from the most recent bindData call that had photos. All rows share
     * this one field, so each bind with photos replaces it.
     */
    private LocalPhotoAdapter2 photoAdapter;
    private PhotoListener listener = null;
    private boolean allSelectMode = false;
    /**
     * Set from the group being bound and used only to choose the select-all label text.
     */
    private boolean allSelected = false;

    /**
     * 构造函数
     *
     */
    public LocalPhotoAdapter(Context context, List<LocalPhotoData> items, int layoutId) {
        super(context, items, layoutId);
        this.context = context;
    }

    @Override
    public View bindItemView(Context context, List<LocalPhotoData> items,
                             int layoutId, int position, View convertView) {
        PhotoHolder holder;

        if (null == convertView) {
            holder = new PhotoHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PhotoHolder) convertView.getTag();
        }
        LocalPhotoData item = getItem(position);
        holder.bindData(item);

        return convertView;
    }

    public interface PhotoListener {
        public void onSelectAllClick(LocalPhotoData photoInfo);

        public void onPhotoClick(LocalPhotoData photoInfo, int itemIndex);
    }

    private class PhotoHolder {
        private TextView monthText;
        private TextView yearText;
        private TextView weekText;
        private MyGridView photoGrid;
        private TextView selectAllText;

        public void bindViews(View view) {
            this.monthText = (TextView) view.findViewById(R.id.item_baby_photo_list_tv_month);
            this.yearText = (TextView) view.findViewById(R.id.item_baby_photo_list_tv_year);
            this.weekText = (TextView) view.findViewById(R.id.item_baby_photo_list_tv_week);
            this.selectAllText = (TextView) view.findViewById(R.id.item_baby_photo_list_tv_all_select);
            this.photoGrid = (MyGridView) view.findViewById(R.id.item_baby_photo_list_mgv_list);
        }

        public void bindData(final LocalPhotoData data) {
            if (data != null) {
                String datetime = data.getClassTime();
                if (!StringUtil.isEmpty(datetime)) {
                    // Only a date with exactly three dash-separated parts updates the header. For
                    // example, parts Y, 05 and 08 give "05月08日" and "/Y" plus the short weekday.
                    // Any other shape leaves the header texts as they were on a reused row.
                    String[] times = datetime.split("-");
                    if (times != null && times.length == 3) {
                        String day = times[2];
                        String month = times[1];
                        monthText.setText(month + "月" + day + "日");
                        String year = times[0];
                        yearText.setText("/" + year);
                        Date dt = DateUtils2.parseDate(datetime,"yyyy-MM-dd");
                        int week = DateUtils2.getDayOfWeek(dt);
                        String wk = DateUtils2.getChineseWeekdayShort(week);
                        weekText.setText(wk);
                    }
                }
                List<LocalPhotoBean> photoBeans = data.getPhotoBeanList();
                // A group without photos sets the grid's adapter to null, so a reused row does not
                // keep showing another group's photos.
                if (photoBeans != null && photoBeans.size() > 0) {
                    photoAdapter = new LocalPhotoAdapter2(context, photoBeans,
                            R.layout.item_choose_photo_list);
                    photoGrid.setAdapter(photoAdapter);
                    photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // Grid taps do nothing unless all-select mode is on. In that mode the
                            // listener receives the group and the tapped index within that group's
                            // photo list.
                            if (allSelectMode) {
                                if (listener != null) {
                                    listener.onPhotoClick(data, position);
                                }
                            }
                        }
                    });
                } else {
                    photoGrid.setAdapter(null);
                }

                // In all-select mode the label reads "全不选" when the group is fully selected and
                // "全选" otherwise, and the inner adapter is switched to multi-select.
                if (allSelectMode) {
                    selectAllText.setVisibility(View.VISIBLE);
                    allSelected = data.isAllSelect();
                    if (allSelected) {
                        selectAllText.setText("全不选");
                    } else {
                        selectAllText.setText("全选");
                    }
                    if (photoAdapter != null) {
                        photoAdapter.setMultiSelect(allSelectMode);
                    }
                } else {
                    selectAllText.setVisibility(View.GONE);
                }
                // The click listener is attached even while the label is GONE. A GONE view
                // receives no clicks, so in practice it fires only in all-select mode.
                selectAllText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSelectAllClick(data);
                        }
                    }
                });

            }
        }

    }

    /**
     * The click handlers read this field at click time, so a new listener also applies to rows
     * that are already bound.
     */
    public void setListener(PhotoListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws every row so that the labels, their visibility and the grids' multi-select state
     * match the new mode.
     */
    public void setAllSelectMode(boolean allSelectMode) {
        this.allSelectMode = allSelectMode;
        notifyDataSetChanged();
    }

}
