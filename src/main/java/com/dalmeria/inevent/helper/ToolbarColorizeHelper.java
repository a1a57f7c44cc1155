/*
 * Tints a toolbar and its menu with one color. In order, it tints the item icons, the navigation
 * icon, the action-menu item views (in a runnable posted to each ActionMenuView), the overflow
 * button, the search view parts, and the title and subtitle. The overflow button is found by its
 * content description inside a global layout listener, because it may not exist yet when the menu
 * is prepared. All drawable tinting goes through changeDrawableColor, which mutates each drawable
 * before setting the tint. ToolbarActivity calls this from onPrepareOptionsMenu with its computed
 * contrast color.
 */
package com.dalmeria.inevent.helper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.MenuItemCompat;

import com.dalmeria.inevent.R;

import java.util.ArrayList;

public class ToolbarColorizeHelper {

	/**
	 * menu may be null, which skips the menu and search steps, but toolbar and activity are
	 * dereferenced without checks.
	 */
	public static void colorizeToolbar(final Menu menu, final Toolbar toolbar, final int toolbarIconsColor, final Activity activity) {

        // When the menu has no visible items, the icon loop is skipped; the toolbar-level steps
        // below still run.
        if (menu != null && menu.hasVisibleItems()) {
            final int size = menu.size();

            for (int i = 0; i < size; i++) {
                final MenuItem item = menu.getItem(i);
                if (item != null) {
                    changeDrawableColor(item.getIcon(), toolbarIconsColor);
                }
            }
        }

        final Drawable drawable = toolbar.getNavigationIcon();

        if (drawable != null) {
            changeDrawableColor(drawable, toolbarIconsColor);
        }

        //coloring menu
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            final View v = toolbar.getChildAt(i);

            if (v instanceof ActionMenuView) {

                // post runs the loop later on the UI thread, after this call returns, so item
                // views that the ActionMenuView creates in the meantime are covered.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        if(v != null) {
                            for (int j = 0; j < ((ActionMenuView) v).getChildCount(); j++) {
                                final View innerView = ((ActionMenuView) v).getChildAt(j);
                                if (innerView instanceof ActionMenuItemView) {
                                    ActionMenuItemView actionMenuItemView = (ActionMenuItemView) innerView;
                                    actionMenuItemView.setTextColor(toolbarIconsColor);

                                    // getCompoundDrawables returns four slots (left, top, right,
                                    // bottom), and empty slots are null and skipped.
                                    for (int k = 0; k < actionMenuItemView.getCompoundDrawables().length; k++) {
                                        if (actionMenuItemView.getCompoundDrawables()[k] != null) {
                                            changeDrawableColor(actionMenuItemView.getCompoundDrawables()[k], toolbarIconsColor);
                                            actionMenuItemView.setTextColor(toolbarIconsColor);
                                        }
                                    }
                                }
                            }
                        }
                    }

                });
            }

		}

        //the following is for the overflow menu icon (3 vertical dots)
        setOverflowButtonColor(activity, toolbarIconsColor);

		// Only a menu item with the item_search ID is treated as a search item, and its action
		// view must be an androidx SearchView or the cast throws.
		if (menu != null) {
			final MenuItem search = menu.findItem(R.id.item_search);
			if (search != null) {
				final SearchView searchView = (SearchView) MenuItemCompat.getActionView(search);
				if (searchView != null) {
					//coloring sub-elements for SearchView
					final EditText editText = searchView.findViewById(R.id.search_src_text);
					if (editText != null) {
						editText.setTextColor(toolbarIconsColor);
					}
					// Each search sub-view is looked up by its appcompat ID and skipped if that ID
					// is not in the view.
					final ImageView searchOpen = searchView.findViewById(R.id.search_button);
					if (searchOpen != null) {
						changeDrawableColor(searchOpen.getDrawable(), toolbarIconsColor);
					}
					final ImageView searchClose = searchView.findViewById(R.id.search_close_btn);
					if (searchClose != null) {
						changeDrawableColor(searchClose.getDrawable(), toolbarIconsColor);
					}
					final ImageView searchGo = searchView.findViewById(R.id.search_go_btn);
					if (searchGo != null) {
						changeDrawableColor(searchGo.getDrawable(), toolbarIconsColor);
					}
					final ImageView searchMag = searchView.findViewById(R.id.search_mag_icon);
					if (searchMag != null) {
						changeDrawableColor(searchMag.getDrawable(), toolbarIconsColor);
					}
				}
			}
		}



		// Title and subtitle are set last, after every icon pass has been started.
		toolbar.setTitleTextColor(toolbarIconsColor);
		toolbar.setSubtitleTextColor(toolbarIconsColor);
	}

	/**
	 * Finds the overflow button by its content description; the listener stays attached until a
	 * view with that description appears or the window is detached.
	 */
	private static void setOverflowButtonColor(final Activity activity, final int color) {
        // appcompat sets this string as the content description of the overflow button, which is
        // how the listener below finds it.
        final String overflowDescription = activity.getString(R.string.abc_action_menu_overflow_description);
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Searches the whole decor view on each layout pass and returns early until a view
                // with the description exists.
                final ArrayList<View> outViews = new ArrayList<View>();
                decorView.findViewsWithText(outViews, overflowDescription,
                        View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                if (outViews.isEmpty()) {
                    return;
                }
                // Only the first match is tinted, and it must be an ImageView or the cast throws.
                final ImageView overflow = (ImageView) outViews.get(0);
                changeDrawableColor(overflow.getDrawable(), color);
                // Removes itself after the first tint so that later layout passes skip the search.
                removeOnGlobalLayoutListener(decorView, this);
            }
        };
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
        // If the overflow button never shows up, this detach listener removes both listeners when
        // the window goes away.
        decorView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                removeOnGlobalLayoutListener(v, layoutListener);
                v.removeOnAttachStateChangeListener(this);
            }
        });
    }

    private static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * mutate gives the wrapped drawable its own state, so the tint does not reach other users of
     * the same resource. invalidateSelf redraws it, and a null drawable or null wrap is ignored.
     */
    private static void changeDrawableColor(final Drawable drawable, final int color) {
        if (drawable == null) {
            return;
        }
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        if (wrappedDrawable == null) {
            return;
        }
        final Drawable mutableDrawable = wrappedDrawable.mutate();
        DrawableCompat.setTint(mutableDrawable, color);
        mutableDrawable.invalidateSelf();
    }
}
