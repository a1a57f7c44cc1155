/*
 * Polls once a second through the listener's handler. It calls the fragment's onRefresh once
 * lastTimestamp is set and differs from now by more than 2 ms. Otherwise it stores the current
 * time and reposts itself.
 */
package com.dalmeria.inevent.fragment

import java.util.Date

class RefreshRunnable(private val menuListener: SearchQueryListener, private val fragment: EventListFragment) : Runnable {
    override fun run() {
        val timestamp = Date().time

        if (this.menuListener.lastTimestamp != 0L && timestamp - this.menuListener.lastTimestamp > 2) {

            this.fragment.onRefresh()

        } else {
            this.menuListener.lastTimestamp = timestamp
            this.menuListener.handler.postDelayed(this, 1000)
        }
    }
}
