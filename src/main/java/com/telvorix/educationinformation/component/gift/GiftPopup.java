package com.telvorix.educationinformation.component.gift;

import android.app.Activity;

import com.telvorix.educationinformation.bean.DsBean;
import com.telvorix.educationinformation.component.CustomGridRecycle.CustomGridPop;

import java.util.List;

/**
 * The gift (打赏) picker over a production, as CustomGridPop shows it: the kinds on offer and the
 * sender's balance; the chosen kind goes to a GiftListener.
 */
public class GiftPopup extends CustomGridPop {

    public interface GiftListener {
        /** number: the price of the chosen kind; resId: its id. */
        void onGiftSent(int number, int resId);
    }

    public GiftPopup(Activity context, List<DsBean> gifts, final GiftListener listener, int balance) {
        super(context, gifts, new SendListener() {
            @Override
            public void onSend(int beanCount, int rewardId) {
                listener.onGiftSent(beanCount, rewardId);
            }
        }, balance);
    }
}
