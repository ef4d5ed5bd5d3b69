// Stand-in for the text banner's click listener (com.superluo.textbannerlibrary.ITextBannerItemClickListener).
package com.superluo.textbannerlibrary;

public interface ITextBannerItemClickListener {
    void onItemClick(String data, int position);
}
