/*
 * Connects a MaterialSearchView to EventListFragment's search. While the user types, the lowercase
 * text is stored in fragment.query and RefreshRunnable is scheduled on the main looper after 1000
 * ms. Every keystroke cancels the pending run, so only the last pause triggers it. Submitting
 * hides the keyboard, cancels the pending run and refreshes at once.
 */
package com.dalmeria.inevent.fragment

import android.os.Handler
import android.os.Looper
import com.dalmeria.inevent.content.GlobalContents
import com.miguelcatalan.materialsearchview.MaterialSearchView
import java.util.Locale

class SearchQueryListener internal constructor(internal val fragment: EventListFragment) :
    MaterialSearchView.OnQueryTextListener {
    internal val handler = Handler(Looper.getMainLooper())
    internal var lastTimestamp: Long = 0
    private val runnable = RefreshRunnable(this, fragment)

    override fun onQueryTextSubmit(query: String): Boolean {
        GlobalContents.dismissKeyboard(fragment.activity)
        handler.removeCallbacks(runnable)
        fragment.onRefresh()
        return true
    }

    override fun onQueryTextChange(text: String): Boolean {
        if (text.isNotEmpty()) {
            fragment.query = text.lowercase(Locale.getDefault())
            // Debounce the search while the user is typing
            handler.removeCallbacks(runnable)
            // Typing "a", then "ab" within a second, leaves one run, 1000 ms after "ab".
            handler.postDelayed(runnable, 1000)
        } else {
            // Clearing the text drops the filter and refreshes immediately, without the delay.
            fragment.query = null
            fragment.onRefresh()
        }
        return true
    }
}
