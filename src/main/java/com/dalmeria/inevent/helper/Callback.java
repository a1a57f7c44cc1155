package com.dalmeria.inevent.helper;

/**
 * Untyped callback. The caller documents what it passes, e.g. (Printer, Boolean) or
 * (String source, Printer, Integer status).
 */
public interface Callback {

    void run(Object... objects);
}
