/*
 * Static helpers that build a Snackbar on the given view and show it at once. The make overloads
 * skip the work and return null when the view is null, except the String-with-length overload.
 * makeSticky keeps reappearing after a swipe. The success, warning and error variants colour the
 * snackbar background green, orange or red.
 */
package com.dalmeria.inevent.helper;

import android.view.View;

import com.dalmeria.inevent.R;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

public class SnackbarHelper {

	/**
	 * Make and show a snackbar, if the view is not null.
	 *
	 * @param messageResId the message string for the snackbar
	 */
	public static Snackbar make(View content, int messageResId) {
		// Stays null when content is null, so callers must check the result before using it.
		Snackbar snackbar = null;
		if (content != null) {
			snackbar = Snackbar.make(content, messageResId, Snackbar.LENGTH_LONG);
			snackbar.show();
		}
		return snackbar;
	}

	/**
	 * Make and show a snackbar, if the view is not null.
	 *
	 * @param string the message string for the snackbar
	 */
	public static Snackbar make(View content, String string) {
		Snackbar snackbar = null;
		if (content != null) {
			snackbar = Snackbar.make(content, string, Snackbar.LENGTH_LONG);
			snackbar.show();
		}
		return snackbar;
	}

	/**
	 * Make and show a snackbar, if the view is not null.
	 *
	 * @param string the message string for the snackbar
	 */
	public static Snackbar make(View content, int string, int duratio) {
		Snackbar snackbar = null;
		// The duration is passed straight through, so it can be a LENGTH_ constant or a custom
		// value in milliseconds.
		if (content != null) {
			snackbar = Snackbar.make(content, string, duratio);
			snackbar.show();
		}
		return snackbar;
	}

	/**
	 * Make and show an indefinite snackbar that shows again when swiped away.
	 *
	 * @param messageResId the message string for the snackbar
	 */
	public static Snackbar makeSticky(View content, int messageResId) {
		Snackbar snackbar = null;
		if (content != null) {
			// The indefinite length means it never times out. The callback below covers the swipe
			// case.
			snackbar = Snackbar.make(content, messageResId, Snackbar.LENGTH_INDEFINITE).addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
				@Override
				public void onDismissed(Snackbar snackbar, int event) {
					// A swipe re-shows the same instance, so the user can't remove it that way.
					// Dismissals by action, code or replacement fall through to the default
					// handling.
					if (event == BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_SWIPE) {
						snackbar.show();
					}else{
						super.onDismissed(snackbar, event);
					}
				}
			});
			snackbar.show();
		}
		return snackbar;
	}

	/**
	 * This overload has no null guard, so content must be non-null.
	 */
	public static Snackbar make(View content, String string, int length) {
		Snackbar snackbar = Snackbar.make(content, string, length);
		snackbar.show();
		return snackbar;
	}

	/**
	 * A long snackbar with a clickable action label whose text is white. Nothing is returned.
	 */
	public static void make(View content, int string, int action, View.OnClickListener listener){
		if(content != null){
			Snackbar snackbar = Snackbar.make(content, string, Snackbar.LENGTH_LONG);
			snackbar.setAction(action, listener);
			snackbar.setActionTextColor(content.getContext().getResources().getColor(android.R.color.white));
			snackbar.show();
		}
	}

	/**
	 * Only the snackbar's root view background is changed to infoBoxGreen. The text and action
	 * keep their default colours.
	 */
	public static void success(View content, int string){
		Snackbar snackbar = Snackbar.make(content, string, Snackbar.LENGTH_LONG);
		snackbar.getView().setBackgroundColor(content.getContext().getResources().getColor(R.color.infoBoxGreen));
		snackbar.show();
	}

	public static void success(View content, String string){
		Snackbar snackbar = Snackbar.make(content, string, Snackbar.LENGTH_LONG);
		snackbar.getView().setBackgroundColor(content.getContext().getResources().getColor(R.color.infoBoxGreen));
		snackbar.show();
	}

	/**
	 * This is the only coloured variant that returns the snackbar, so the caller can dismiss it or
	 * add callbacks.
	 */
	public static Snackbar success(View content, String string, int length){
		Snackbar snackbar = Snackbar.make(content, string, length);
		snackbar.getView().setBackgroundColor(content.getContext().getResources().getColor(R.color.infoBoxGreen));
		snackbar.show();
		return snackbar;
	}

	/**
	 * It follows the success pattern but uses the infoBoxOrange background.
	 */
	public static void warning(View content, int string){
		Snackbar snackbar = Snackbar.make(content, string, Snackbar.LENGTH_LONG);
		snackbar.getView().setBackgroundColor(content.getContext().getResources().getColor(R.color.infoBoxOrange));
		snackbar.show();
	}

	public static void warning(View content, String string){
		Snackbar snackbar = Snackbar.make(content, string, Snackbar.LENGTH_LONG);
		snackbar.getView().setBackgroundColor(content.getContext().getResources().getColor(R.color.infoBoxOrange));
		snackbar.show();
	}

	public static void warning(View content, String string, int length){
		Snackbar snackbar = Snackbar.make(content, string, length);
		snackbar.getView().setBackgroundColor(content.getContext().getResources().getColor(R.color.infoBoxOrange));
		snackbar.show();
	}

	/**
	 * It follows the success pattern but uses the infoBoxRed background. None of the coloured
	 * variants check content for null.
	 */
	public static void error(View content, int string){
		Snackbar snackbar = Snackbar.make(content, string, Snackbar.LENGTH_LONG);
		snackbar.getView().setBackgroundColor(content.getContext().getResources().getColor(R.color.infoBoxRed));
		snackbar.show();
	}

	public static void error(View content, String string){
		Snackbar snackbar = Snackbar.make (content, string, Snackbar.LENGTH_LONG);
		snackbar.getView().setBackgroundColor(content.getContext().getResources().getColor(R.color.infoBoxRed));
		snackbar.show();
	}

	public static void error(View content, String string, int length){
		Snackbar snackbar = Snackbar.make(content, string, length);
		snackbar.getView().setBackgroundColor(content.getContext().getResources().getColor(R.color.infoBoxRed));
		snackbar.show();
	}
}
