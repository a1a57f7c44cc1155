package com.dalmeria.inevent.helper;

import android.os.Handler;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements safe registration and unregistration. Prevents crashes if tries to unregister
 * a subscriber that is already unregistered.
 */

public class EventBusHelper {

    /**
     * EventBus throws when a subscriber registers twice. The check makes repeated calls a no-op.
     */
    public static void register(EventBus eventBus, Object subscriber) {
        if (eventBus.isRegistered(subscriber))
            return;
        else {
            eventBus.register(subscriber);
        }
    }

    /**
     * Only unregisters a registered subscriber, so this can be called any number of times.
     */
    public static void unregister(EventBus eventBus, Object subscriber) {
        if (eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber);
        }
    }

    /**
     * Posts object of subscriber after certain amount of time (delay).
     */

    public static void postDelayed(final EventBus eventBus, final Object subscriber, long delay) {
        // The handler binds to the calling thread's looper. Calling from a thread without one
        // throws, and the post runs on that same thread.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                eventBus.post(subscriber);
            }
        }, delay);
    }
}
