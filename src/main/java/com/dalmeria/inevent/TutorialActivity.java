/*
 * Shows a five-page swipeable tutorial and marks it as seen in shared preferences the moment it
 * opens, a flag that isFirstTime reads. Each page is a TutorialFragment built from arguments.
 * Tapping a page advances the shared static ViewPager. The last page's button or the menu's enter
 * action opens MainActivity and finishes this one, and back is ignored, so these are the only
 * exits.
 */
package com.dalmeria.inevent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalmeria.inevent.content.GlobalContents;
import com.dalmeria.inevent.helper.ToolbarActivity;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends ToolbarActivity{


    /**
     * Static so the static nested fragment's click listener can reach the pager; it holds
     * whichever pager the latest onCreate found.
     */
    private static ViewPager viewPager;
    private TutorialAdapter pagerAdapter;

    public static boolean isFirstTime(Context context) {
        // The preferences file is named after the package, and the flag defaults to true, so a
        // device that has never opened the tutorial reports a first time.
        SharedPreferences preferences = context.getSharedPreferences(TutorialActivity.class.getPackage().getName(), Context.MODE_PRIVATE);
        return preferences.getBoolean(".first.time.", true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = getSharedPreferences(TutorialActivity.class.getPackage().getName(), Context.MODE_PRIVATE);
        // Written with commit, which saves synchronously, before the layout is even set, so merely
        // opening the tutorial once makes isFirstTime return false afterwards.
        prefs.edit().putBoolean(".first.time.",false).commit();

        setContentView(R.layout.activity_tutorial);

        viewPager=findViewById(R.id.pager);

        List<Fragment> fragments = new ArrayList<>();
        // An empty img selects the image view in onCreateView instead of a text glyph; only the
        // final page passes true to show the ready button.
        fragments.add(TutorialFragment.newInstance("",getString(R.string.tutorial_title_0),getString(R.string.tutorial_text_0),false));
        fragments.add(TutorialFragment.newInstance(getString(R.string.md_schedule),getString(R.string.tutorial_title_1),getString(R.string.tutorial_text_1),false));
        fragments.add(TutorialFragment.newInstance(getString(R.string.md_public),getString(R.string.tutorial_title_2),getString(R.string.tutorial_text_2),false));
        fragments.add(TutorialFragment.newInstance(getString(R.string.md_people),getString(R.string.tutorial_title_3),getString(R.string.tutorial_text_3),false));
        fragments.add(TutorialFragment.newInstance(getString(R.string.md_done),getString(R.string.tutorial_title_4),getString(R.string.tutorial_text_4),true));

        pagerAdapter=new TutorialAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);


        //Set the status bar
        GlobalContents.setStatusBarColor(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the tutorial menu whose enter action onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.tutorial, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_enter) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Left empty so back does nothing; the user leaves through the enter action or the last page's
     * button.
     */
    @Override
    public void onBackPressed() {
    }



    public static class TutorialFragment extends Fragment {

        /**
         * All page data travels in the argument bundle, which the system keeps when it recreates
         * the fragment.
         */
        public static TutorialFragment newInstance(String img,String title,String text,boolean showButton) {
            Bundle args = new Bundle();
            args.putString("img",img);
            args.putString("title",title);
            args.putString("text",text);
            args.putBoolean("showButton",showButton);

            TutorialFragment fragment = new TutorialFragment();
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
            View view =inflater.inflate(R.layout.fragment_tutorial, container, false);

            Bundle args = getArguments();

            ImageView imageReal = view.findViewById(R.id.imageReal);
            TextView image = view.findViewById(R.id.image);
            TextView title = view.findViewById(R.id.title);
            TextView text = view.findViewById(R.id.text);
            TextView buttonReady = view.findViewById(R.id.buttonReady);

            // newInstance stores all four keys for every page. An empty img reveals the image view
            // and hides the text one; otherwise the text view shows the img string as given.
            if(args.getString("img").equals("")) {
                imageReal.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);

            } else {
                image.setText(args.getString("img"));
            }
            title.setText(args.getString("title"));
            // The text is used as a format pattern with the app name as its one argument, so
            // tutorial texts can name the app through a placeholder.
            text.setText(String.format(args.getString("text"),getString(R.string.app_name)));


            if(args.getBoolean("showButton")) {

                buttonReady.setVisibility(View.VISIBLE);
                buttonReady.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Acts only when the finger lifts and returns true to consume it; other
                        // touch events return false.
                        if (event.getAction() == MotionEvent.ACTION_UP) {

                            Intent it = new Intent(getActivity(), MainActivity.class);
                            getActivity().startActivity(it);
                            getActivity().finish();
                            return true;
                        }
                        return false;
                    }
                });
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ViewPager clamps the index to the last page, so tapping the final page
                    // leaves it in place.
                    viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
                }
            });

            return view;
        }

    }

    /**
     * Serves the prebuilt fragment list by position; the page count is the list size, five here.
     */
    class TutorialAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;
        public TutorialAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
