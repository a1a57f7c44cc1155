/*
 * Base activity for screens that share a toolbar layout. When a layout is set, it finds the shared
 * views by ID, tints the toolbar title and tab strip with a contrast color worked out from the
 * toolbar's solid background, sets the status bar color and installs the toolbar as the action
 * bar. That contrast color is kept in a field, and onPrepareOptionsMenu later passes it to
 * ToolbarColorizeHelper, so menu tinting only happens once setContentView has run. Subclasses work
 * through the public view fields and the null-checked visibility helpers. Activity results go to
 * the Facebook callback manager when one is set.
 */
package com.dalmeria.inevent.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.dalmeria.inevent.R;
import com.dalmeria.inevent.content.GlobalContents;
import com.facebook.CallbackManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;

import mbanje.kurt.fabbutton.FabButton;

public class ToolbarActivity extends AppCompatActivity {

    protected View layoutNoNetwork;
    protected View layoutEmpty;
    protected TextView textEmptyText;
    private ClipboardManager clipboardManager = null;

    /**
     * Stays null until setContentView fetches the process-wide Tracking singleton.
     */
    public Tracking tracking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public Toolbar toolbar;
    public DrawerLayout mDrawerLayout;
    public FrameLayout mNavigationDrawerLayout;
    public TabLayout tablayout;
    public CoordinatorLayout coordinatorLayout;
    public View rootView;
    public Fragment currentFragment;
    public FloatingActionButton fab;
    public FabButton fabWheel;
    public UnavailableContent unavailableContentHandler;
    public BottomNavigationView bottomBarNav;
    public boolean toSendMessage = false;
    /**
     * Null until setContentView can read a ColorDrawable background from the toolbar, and
     * onPrepareOptionsMenu skips tinting while it is null.
     */
    private Integer contrastForColor;
    private View toolbarShadow;
    private ClipboardManager.OnPrimaryClipChangedListener clipChangedListener;

    public CallbackManager fbCallbackManager = null;

    /**
     * Does nothing while textEmptyText has not been assigned.
     */
    public void setEmptyText(String text) {
        if(textEmptyText == null)
            return;

        textEmptyText.setText(text);
    }

    /**
     * The super call must come first so findViewById can resolve the new layout; any of the
     * looked-up views may be absent, and each later use checks for null.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        this.toolbar = findViewById(R.id.toolbar);
        this.tablayout = findViewById(R.id.tablayout);
        this.bottomBarNav = findViewById(R.id.bottomBar);
        this.coordinatorLayout = findViewById(R.id.coordinatorLayout);
        this.toolbarShadow = findViewById(R.id.toolbarShadow);

        if (this.toolbar != null) {
            try {
                // A toolbar tagged "inverse" keeps its own title color, and onPrepareOptionsMenu
                // honours the same tag.
                if (this.toolbar.getTag() == null || !this.toolbar.getTag().toString().equals("inverse")) {
                    // If the background is not a ColorDrawable, or is null, the cast or getColor
                    // throws, the catch swallows it, and the title color and contrastForColor stay
                    // unchanged.
                    contrastForColor = ColorUtil.getBestContrastForColor(this,
                            ((ColorDrawable) this.toolbar.getBackground()).getColor());
                    this.toolbar.setTitleTextColor(contrastForColor);
                }
            } catch (Exception e) {

            }
            // The status bar color comes from the actionBarBackground resource, not from the
            // toolbar's actual background.
            int primaryDarkColor = ColorUtil.calculatePrimaryDark(ContextCompat.getColor(this, R.color.actionBarBackground));

            GlobalContents.setStatusBarColor(ToolbarActivity.this, primaryDarkColor);

            setSupportActionBar(this.toolbar);
        }

        // The tabs copy the toolbar's background so the two read as one bar; the contrast color is
        // recomputed here even for an "inverse" toolbar.
        if(this.tablayout != null && this.toolbar != null) {
            try {
                this.contrastForColor = ColorUtil.getBestContrastForColor(this,
                        ((ColorDrawable) this.toolbar.getBackground()).getColor());

                this.tablayout.setBackgroundColor(((ColorDrawable) this.toolbar.getBackground()).getColor());

                this.tablayout.setTabTextColors(this.contrastForColor, this.contrastForColor);
                this.tablayout.setSelectedTabIndicatorColor(this.contrastForColor);
            } catch(Exception e) {

            }
        }

        // Falls back to the coordinator layout, so rootView is null only when the layout has
        // neither view.
        this.rootView = findViewById(R.id.rootView);
        if(this.rootView == null) {
            this.rootView = this.coordinatorLayout;
        }

        this.tracking = Tracking.getInstance(this);

        // Runs after the call that passes primaryDarkColor, so whatever this overload applies is
        // the last status bar change made here.
        GlobalContents.setStatusBarColor(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean prepareOptions = super.onPrepareOptionsMenu(menu);

        // Tinting runs on every menu preparation, so items shown or changed since the last pass
        // also get the contrast color.
        if (this.toolbar != null && (this.toolbar.getTag() == null ||
                (this.toolbar.getTag() != null && !this.toolbar.getTag().toString().equals("inverse")))) {
            if (this.contrastForColor != null) {
                ToolbarColorizeHelper.colorizeToolbar(menu, toolbar, this.contrastForColor, this);
            }
        }

        return prepareOptions;
    }

    public void setToolbarTitle(String title) {
    }

    public void setToolbarSubtitle(String title) {
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE, and is ignored when the
     * layout has no bottom bar.
     */
    public void setBottomBarVisibility(int visibility) {
        if(this.bottomBarNav != null) {
            this.bottomBarNav.setVisibility(visibility);
        }
    }

    public void setToolbarShadowVisibility(int visibility) {
        if(this.toolbarShadow != null) {
            this.toolbarShadow.setVisibility(visibility);
        }
    }

    /**
     * Looks the tab layout up again instead of using the field, and uses resource colors,
     * replacing the background and indicator colors set in setContentView while leaving the tab
     * text colors as they were.
     */
    public void setTabLayoutInverse() {
        TabLayout tabLayout = findViewById(R.id.tablayout);

        if(tabLayout != null) {
            tabLayout.setBackgroundResource(R.color.tabStripColor);
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.textHeader));
        }
    }

    public void setTabLayoutRegular() {
        TabLayout tabLayout = findViewById(R.id.tablayout);
        if(tabLayout != null){
            tabLayout.setBackgroundResource(R.color.actionBarBackground);
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.tabStripColor));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result so a Facebook login flow started by a subclass gets its callback;
        // any exception from the SDK is swallowed.
        if (fbCallbackManager != null) {
            try {
                fbCallbackManager.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each call adds another listener, and nothing removes it. It fires on every layout pass, so
     * onShow or onHide can be called many times. Nothing is added while coordinatorLayout is null,
     * for example before setContentView.
     */
    public void setOnKeyboardDisplayListener(final OnKeyboardDisplayListener onKeyboardDisplayListener) {
        if(coordinatorLayout != null) {
            coordinatorLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Example: a 2400 px root and a 1500 px coordinator differ by 900 px. At
                    // density 3, 200 dp is 600 px, so onShow is called.
                    int heightDiff = coordinatorLayout.getRootView().getHeight() - coordinatorLayout.getHeight();
                    if (heightDiff > dpToPx(ToolbarActivity.this, 200)) { // if more than 200 dp, it's probably a keyboard...
                        onKeyboardDisplayListener.onShow();
                    } else {
                        onKeyboardDisplayListener.onHide();
                    }
                }

                private float dpToPx(Context context, float valueInDp) {
                    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp,
                            context.getResources().getDisplayMetrics());
                }
            });
        }
    }

    /**
     * Public holders for a pending ValueCallback, one taking a single Uri and one taking an array
     * of them.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageLollipop;

    /**
     * Subclasses must implement both methods, since every layout pass calls one of them.
     */
    public abstract static class OnKeyboardDisplayListener {
        public abstract void onShow();
        public abstract void onHide();
    }

    /**
     * Clipboard listener that rewrites copied plain text with an attribution suffix. It holds the
     * context and clipboard through weak references so that registering it does not keep an
     * activity alive.
     */
    private static class AppClipChangedListener implements ClipboardManager.OnPrimaryClipChangedListener {
        private WeakReference<ClipboardManager> clipboardManager;
        private WeakReference<Context> context;
        private Boolean lock = false;

        /**
         * This Handler is bound to the Looper of the thread that creates the listener, and the
         * unlock runnable runs there.
         */
        private Handler handler = new Handler();

        public AppClipChangedListener(Context context, ClipboardManager clipboardManager) {
            this.context = new WeakReference<Context>(context);
            this.clipboardManager = new WeakReference<ClipboardManager>(clipboardManager);
        }

        private static class AppClipChangedListenerRunnable implements Runnable {
            private Boolean lock;

            public AppClipChangedListenerRunnable(Boolean lock) {
                this.lock = lock;
            }

            public void run() {
                this.lock = false;
            }
        }

        public void onPrimaryClipChanged() {
            // Proceeds only when unlocked, both references are still live and the clip has at
            // least one item.
            if(!lock && this.clipboardManager != null &&
                    this.clipboardManager.get() != null &&
                    this.context.get() != null &&
                    clipboardManager.get().getPrimaryClip() != null &&
                    clipboardManager.get().getPrimaryClip().getItemCount() > 0) {
                // The lock is set before setPrimaryClip because writing the clip calls
                // onPrimaryClipChanged again, and without it the suffix would be appended again on
                // each callback.
                lock = true;

                // Only the first item is read; getText is null for non-text clips, and then the
                // clip is left alone.
                CharSequence text = this.clipboardManager.get().getPrimaryClip().getItemAt(0).getText();

                if(text != null){
                    // Example: copying "hello" leaves "hello - via " plus the app_name string plus
                    // the trailing attribution on the clipboard, labelled "simple text".
                    ClipData clip = ClipData.newPlainText("simple text", text + " - via " + this.context.get().getString(R.string.app_name) + " - powered by InEvent");
                    this.clipboardManager.get().setPrimaryClip(clip);
                }

                // Unlocks one second later on the handler's thread, so clip changes within that
                // second are left untouched.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        AppClipChangedListener.this.lock = false;
                    }
                }, 1000);
            }
        }
    }
}
