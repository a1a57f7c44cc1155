/*
 * Debug logging entry point whose d method discards its tag and message.
 */
package com.dalmeria.inevent.helper;

public class Logger {

    public static void d(String TAG, String msg) {}

}
