/*
 * Hosts a ScheduleFragment in a plain fragment activity whose layout includes a TabLayout, exposed
 * as a public field. The fragment is added only on a fresh start, since recreation restores it.
 */
package com.dalmeria.inevent;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dalmeria.inevent.fragment.ScheduleFragment;
import com.google.android.material.tabs.TabLayout;

public class TestActivity extends FragmentActivity {

    public TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        tabLayout = findViewById(R.id.tablayout);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container,new ScheduleFragment()).commit();
        }

    }
}
