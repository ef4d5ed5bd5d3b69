package com.telvorix.educationinformation.activity.main;

/**
 * 网页：the web page screen opened with a "URL" extra (album previews, adverts, school pages).
 */
public class MainCollegeActivity extends WebViewOneActivity {
}
