/*
 * Writes a debug-level log line only while the application's DEBUG flag is on, running
 * MessageFormat over the message when arguments are supplied.
 */
package com.torrezo.util;

import android.util.Log;

import com.torrezo.RemoteControlApplication;

import java.text.MessageFormat;

public class Logger {

    public static void debug(String tag, String msg, Object ... args) {
        if (RemoteControlApplication.DEBUG) {
            if (args != null && args.length > 0 && msg != null) {
                msg = MessageFormat.format(msg, args);
            }
            Log.d(tag, "______" + msg);
        }
    }

}
