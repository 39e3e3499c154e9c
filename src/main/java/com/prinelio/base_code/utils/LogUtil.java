/*
 * Level-gated logging that tags each message from the calling frame. Each message goes either to a
 * pluggable CustomLogger or to Logcat in chunks. Every level method takes the same path: check its
 * flag, build the tag from callerElement(), then hand off to logger when one is set, or else split
 * long text itself. The flags and the logger are public static, so any code can switch levels or
 * redirect output for the whole app.
 */
package com.prinelio.base_code.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
    public static String tagPrefix = "";
    public static CustomLogger logger;

    /**
     * enabled is never assigned here, so every level flag starts false. A level logs nothing until
     * its public flag is set to true.
     */
    private static boolean enabled;
    public static boolean debugEnabled = enabled;
    public static boolean errorEnabled = enabled;
    public static boolean infoEnabled = enabled;
    public static boolean verboseEnabled = enabled;
    public static boolean warnEnabled = enabled;
    public static boolean wtfEnabled = enabled;

    /**
     * Feeds the caller's class name, method name and line number into the tag, and prepends
     * tagPrefix when it is non-empty.
     */
    private static String formatTag(StackTraceElement element) {
        String className = element.getClassName();
        String classNameShort = className.substring(className.lastIndexOf("") + 1);

        String tag = String.format("", classNameShort, element.getMethodName(), element.getLineNumber());
        if (!TextUtils.isEmpty(tagPrefix)) {
            tag = tagPrefix + "" + tag;
        }
        return tag;
    }

    /**
     * A replacement sink with Log-style methods. When it is set, messages reach it whole, without
     * chunking or null filtering.
     */
    public interface CustomLogger {
        void d(String tag, String msg);

        void d(String tag, String msg, Throwable tr);

        void e(String tag, String msg);

        void e(String tag, String msg, Throwable tr);

        void i(String tag, String msg);

        void i(String tag, String msg, Throwable tr);

        void v(String tag, String msg);

        void v(String tag, String msg, Throwable tr);

        void w(String tag, String msg);

        void w(String tag, String msg, Throwable tr);

        void w(String tag, Throwable tr);

        void wtf(String tag, String msg);

        void wtf(String tag, String msg, Throwable tr);

        void wtf(String tag, Throwable tr);
    }

    public static StackTraceElement callerElement() {
        // Uses a fixed stack depth of 4. The frame returned depends on how many calls sit between
        // the real caller and here, so adding a wrapper around the level methods shifts it.
        return Thread.currentThread().getStackTrace()[4];
    }

    public static void debug(String msg) {
        if (!debugEnabled) return;

        String tag = formatTag(callerElement());
        if (logger == null) {
            // Null messages are dropped on the Logcat path.
            if (msg == null) return;
            // Long text is written as pieces of 3200 characters.
            int maxLogSize = 1600 * 2;
            if(msg.length() <=maxLogSize) {
                Log.d(tag, msg);
                return;
            }
            int i = 0;
            // Example: for 7000 chars the loop logs [0,3200) and [3200,6400), leaving i at 6400,
            // and the tail check then logs the last 600. At exactly 6400 chars the loop covers
            // everything and the remainder is 0, so nothing more is logged.
            for(;i + maxLogSize <=msg.length();i+=maxLogSize) {
                Log.d(tag, msg.substring(i,i+maxLogSize));
            }

            if(msg.length() % maxLogSize != 0) {
                Log.d(tag, msg.substring(i,msg.length()));
            }
        } else {
            // A custom logger receives the whole message, even null.
            logger.d(tag, msg);
        }
    }

    /**
     * Same path as debug, at error level and gated by errorEnabled.
     */
    public static void error(String msg) {
        if (!errorEnabled) return;

        String tag = formatTag(callerElement());
        if (logger == null) {
            if (msg == null) return;
            int maxLogSize = 1600 * 2;
            if(msg.length() <=maxLogSize) {
                Log.e(tag, msg);
                return;
            }
            int i = 0;
            for(;i + maxLogSize <=msg.length();i+=maxLogSize) {
                Log.e(tag, msg.substring(i,i+maxLogSize));
            }

            if(msg.length() % maxLogSize != 0) {
                Log.e(tag, msg.substring(i,msg.length()));
            }
        } else {
            logger.e(tag, msg);
        }
    }

    /**
     * Same path as debug, at info level and gated by infoEnabled.
     */
    public static void info(String msg) {
        if (!infoEnabled) return;

        String tag = formatTag(callerElement());
        if (logger == null) {
            if (msg == null) return;
            int maxLogSize = 1600 * 2;
            if(msg.length() <=maxLogSize) {
                Log.i(tag, msg);
                return;
            }
            int i = 0;
            for(;i + maxLogSize <=msg.length();i+=maxLogSize) {
                Log.i(tag, msg.substring(i,i+maxLogSize));
            }

            if(msg.length()%maxLogSize != 0) {
                Log.i(tag, msg.substring(i,msg.length()));
            }
        } else {
            logger.i(tag, msg);
        }
    }

    /**
     * Same path as debug, at verbose level and gated by verboseEnabled.
     */
    public static void verbose(String msg) {
        if (!verboseEnabled) return;

        String tag = formatTag(callerElement());
        if (logger == null) {
            if (msg == null) return;
            int maxLogSize = 1600 * 2;
            if(msg.length() <=maxLogSize) {
                Log.v(tag, msg);
                return;
            }
            int i = 0;
            for(;i + maxLogSize <=msg.length();i+=maxLogSize) {
                Log.v(tag, msg.substring(i,i+maxLogSize));
            }

            if(msg.length() % maxLogSize != 0) {
                Log.v(tag, msg.substring(i,msg.length()));
            }
        } else {
            logger.v(tag, msg);
        }
    }

    /**
     * Same path as debug, at warn level and gated by warnEnabled.
     */
    public static void warn(String msg) {
        if (!warnEnabled) return;

        String tag = formatTag(callerElement());
        if (logger == null) {
            if (msg == null) return;
            int maxLogSize = 1600 * 2;
            if(msg.length() <=maxLogSize) {
                Log.w(tag, msg);
                return;
            }
            int i = 0;
            for(;i + maxLogSize <=msg.length();i+=maxLogSize) {
                Log.w(tag, msg.substring(i,i+maxLogSize));
            }

            if(msg.length() % maxLogSize != 0) {
                Log.w(tag, msg.substring(i,msg.length()));
            }
        } else {
            logger.w(tag, msg);
        }
    }
}
