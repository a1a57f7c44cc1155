package com.dalmeria.inevent.helper;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Fluent Bundle builder: BundleHelper.init().put("eventID", 12).put("name", "x").create().
 */
public class BundleHelper {

    private final Bundle bundle = new Bundle();

    public static BundleHelper init() {
        return new BundleHelper();
    }

    /**
     * Stores the value with the Bundle method matching its runtime type, so it is read back with
     * the usual getter (getInt, getString, getBoolean, getSerializable for enums...). A null value is
     * stored as a null String.
     */
    public BundleHelper put(String key, Object value) {
        if (value == null) {
            bundle.putString(key, null);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else {
            throw new IllegalArgumentException("Unsupported bundle value for " + key + ": " + value.getClass().getName());
        }
        return this;
    }

    public Bundle create() {
        return bundle;
    }
}
