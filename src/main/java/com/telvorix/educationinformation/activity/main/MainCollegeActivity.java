package com.telvorix.educationinformation.activity.main;

/**
 * 高校页面:打开"URL"给出的网页,就是WebViewActivity的页面
 */
public class MainCollegeActivity extends WebViewActivity {
}
