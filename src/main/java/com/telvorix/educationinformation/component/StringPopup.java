/*
 * Shows a list of strings in a full-screen, focusable popup over a translucent backdrop, using the
 * AnimBottom_pop animation style, and reports the tapped row to a listener. The constructor
 * inflates the popup layout and hooks the list view to the inner adapter through setupList. It
 * also makes the cancel area dismiss the popup. The adapter reads the same items list the popup
 * was built with, and a registered OnStringSelectedListener receives that whole list plus the
 * tapped index before the popup closes.
 */
package com.telvorix.educationinformation.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvorix.educationinformation.R;

import java.util.ArrayList;

public class StringPopup extends PopupWindow {
    private Context context;
    private ArrayList<String> items;


    private ListView listView;
    private LinearLayout cancelLayout;

    /**
     * Adapter over items: the row count follows the list size, while getItem and getItemId return
     * fixed placeholders, so the text is always read from items by position.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StringHolder stringHolder;
            // Inflates a new row only when the list view offers no recycled one, and stores a
            // holder in its tag so reused rows skip the findViewById lookup.
            if (convertView==null){
                stringHolder=new StringHolder();
                convertView= LayoutInflater.from(context).inflate(R.layout.change_popwindow_item,null);
                stringHolder.textView= (TextView) convertView.findViewById(R.id.change_popwindow_item_text);
                convertView.setTag(stringHolder);
            }else{
                stringHolder= (StringHolder) convertView.getTag();
            }
            stringHolder.textView.setText(items.get(position));
            return convertView;
        }
    };



    /**
     * items must be non-null, because the adapter reads its size as soon as the list view lays
     * out.
     */
    public StringPopup(Context context, ArrayList<String> items) {
        super(context);
        this.context = context;
        this.items=items;

        View view = View.inflate(context, R.layout.change_popwindow, null);
        listView= (ListView) view.findViewById(R.id.change_popwindow_listview);
        cancelLayout= (LinearLayout) view.findViewById(R.id.change_popwindow_cancel_layout);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable lets the popup take key input, so the back key can close it.
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom_pop);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // Runs after listView has been looked up, since setupList dereferences it.
        setupList();

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setupList(){
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener a tap neither reports nor dismisses, and the popup stays open
                // until the cancel area is pressed.
                if (listener!=null){
                    listener.onSelected(items, position);
                    dismiss();
                }
            }
        });
    }

    OnStringSelectedListener listener;

    public void setOnStringSelectedListener(OnStringSelectedListener listener){
        this.listener=listener;
    }


    public interface OnStringSelectedListener{
        /**
         * value is the tapped row's index within list, so the chosen string is list.get(value).
         */
        public void onSelected(ArrayList<String> list,int value);
    }


    private class StringHolder{
        private TextView textView;
    }
}
