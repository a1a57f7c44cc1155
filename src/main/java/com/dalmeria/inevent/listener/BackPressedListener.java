package com.dalmeria.inevent.listener;

/**
 * A fragment that wants the first say when its activity's back button is pressed.
 */
public interface BackPressedListener {

    /**
     * @return true when the fragment handled the press, so the activity does nothing more.
     */
    boolean onBackPressed();
}
