package com.telvorix.educationinformation.live.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of the live-room screens: sets the layout, reads the intent, then builds the views.
 */
public abstract class BaseLiveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        parseIntent(getIntent());
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void parseIntent(Intent intent);

    protected abstract void initView();

    protected View findView(int id) {
        return findViewById(id);
    }
}
