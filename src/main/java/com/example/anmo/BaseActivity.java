/*
 * Base activity for the massager screens: any activity extending it is locked to portrait as soon
 * as the superclass onCreate has run.
 */
package com.example.anmo;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 揉腹仪页面的基类：竖屏显示。
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
