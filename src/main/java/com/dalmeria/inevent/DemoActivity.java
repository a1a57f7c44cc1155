package com.dalmeria.inevent;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class DemoActivity extends AppCompatActivity {

    public static final String PREFS_NAME = "com.dalmeria.inevent";
    protected static final String TAG = "Search";
    public int searchY;
    public Fragment currentFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_fragment);
    }

}
