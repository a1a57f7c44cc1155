/*
 * Holds a Retrofit proxy for any call interface together with the EventBus, so a subclass can
 * reach both through getters.
 */
package com.dalmeria.inevent.service.abstractions;

import android.content.Context;

import com.dalmeria.inevent.helper.NetworkHelper;

import org.greenrobot.eventbus.EventBus;

public class AbstractService {

    /**
     * Typed as Object because the constructor's type parameter is not visible at field level.
     */
    private final Object calls;
    private final EventBus bus;

    public <T> AbstractService(final EventBus bus, Class<T> cls, final Context context) {
        this.bus = bus;
        calls = NetworkHelper.getRetrofit(context).create(cls);
    }

    /**
     * cls must be the interface given to the constructor, or a supertype of it; otherwise the cast
     * throws ClassCastException.
     */
    public <T> T getCalls(Class<T> cls) {
        return cls.cast(calls);
    }

    public EventBus getBus() {
        return bus;
    }
}
