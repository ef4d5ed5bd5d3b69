// Stand-in for the text banner (com.superluo.textbannerlibrary.TextBannerView): shows its lines one after another, three seconds each.
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * A ViewFlipper of plain single-line text views that flips every three seconds once it holds two
 * or more; none of the library's layout attributes are read.
 */
public class TextBannerView extends ViewFlipper {

    private ITextBannerItemClickListener listener;

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    public void setItemOnClickListener(ITextBannerItemClickListener listener) {
        this.listener = listener;
    }

    public void setDatas(List<String> datas) {
        removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            final int position = i;
            final TextView line = new TextView(getContext());
            line.setText(datas.get(i));
            line.setSingleLine(true);
            line.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(line.getText().toString(), position);
                    }
                }
            });
            addView(line);
        }
        if (datas.size() > 1) {
            startFlipping();
        }
    }

    public void startViewAnimator() {
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void stopViewAnimator() {
        stopFlipping();
    }
}
