/*
 * Writes messages to logcat under the single tag StarLog, only when the enabled flag is true. Each
 * line starts with the caller's tag, padded or cut to 15 characters. Each public method picks a
 * level number, hands the message to log and then to reportRemote. Long text is split into
 * 2000-character pieces, and warning and error pieces also get a (Class.java:line) prefix taken
 * from the stack. The Throwable overloads add a separator and the printed stack trace.
 */
package com.sollavex.astrology.horoscope.signs.global.log;

import android.text.TextUtils;
import android.util.Log;

import com.sollavex.astrology.horoscope.signs.global.config.Flavor;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtil {
    /**
     * Set once at class load from Flavor.isDebug and constant string comparisons; no method
     * changes it.
     */
    private static final boolean enabled;

    static {
        enabled = Flavor.isDebug() || "dev".equals("public_") || "leak".equals("public_");
    }

    private static void log(int logLevel, String tag, String msg) {
        // A null message is dropped; the tag must not be null when logging is enabled, because its
        // length is read below.
        if (!enabled || msg == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // pad or cut the tag to a fixed width of 15 characters
        for (int i = 0; i < 15; i++) {
            // For example, "BitmapUtil" (10 characters) is followed by five spaces, and a
            // 20-character tag keeps only its first 15.
            if (i < tag.length()) {
                sb.append(tag.charAt(i));
            } else {
                sb.append(" ");
            }
        }
        int total = msg.length();
        int end;
        // log long messages in chunks of 2000 characters
        for (int start = 0; start < total; start = end) {
            // A 4500-character message logs as pieces 0–2000, 2000–4000 and 4000–4500; an empty
            // message logs nothing.
            end = Math.min(start + 2000, total);
            String submsg = msg.substring(start, end);
            // Levels 1 to 5 map to verbose, debug, info, warn and error; any other number logs as
            // error without caller info.
            switch (logLevel) {
                case 1:
                    Log.v("StarLog", sb + " " + submsg);
                    break;
                case 2:
                    Log.d("StarLog", sb + " " + submsg);
                    break;
                case 3:
                    Log.i("StarLog", sb + " " + submsg);
                    break;
                case 4:
                    Log.w("StarLog", sb + " " + getCallerInfo(submsg));
                    break;
                case 5:
                    Log.e("StarLog", sb + " " + getCallerInfo(submsg));
                    break;
                default:
                    Log.e("StarLog", sb + " " + submsg);
                    break;
            }
        }
    }

    private static String getCallerInfo(String message) {
        StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
        // Frame 5 is a fixed depth counted from getStackTrace, so which frame it names depends on
        // how many calls sit between here and the public logger; adding or removing a wrapper
        // changes the reported frame.
        StackTraceElement traceElement = traceElements[5];
        String className = traceElement.getClassName();
        // Keeps the text after the last dot, so a.b.Foo becomes Foo, and a nested class keeps its
        // $ suffix.
        String classNameTag = className.substring(className.lastIndexOf(".") + 1);
        return "(" + classNameTag + ".java:" + String.valueOf(traceElement.getLineNumber()) + ") " + message;
    }

    public static void logVerbose(String classKey, String message) {
        log(1, classKey, message);
        reportRemote(classKey, message);
    }

    public static void logDebug(String classKey, String message) {
        log(2, classKey, message);
        reportRemote(classKey, message);
    }

    public static void logInfo(String classKey, String message) {
        log(3, classKey, message);
        reportRemote(classKey, message);
    }

    public static void logWarn(String classKey, String message) {
        log(4, classKey, message);
        reportRemote(classKey, message);
    }

    public static void logError(String classKey, String message) {
        log(5, classKey, message);
        reportRemote(classKey, message);
    }

    public static void logError(String classKey, Throwable tr) {
        // An empty message makes the logged text start with the separator line.
        logError(classKey, "", tr);
    }

    /**
     * The separator is always appended, so withSeparator is never empty and a newline always
     * comes before the trace.
     */
    public static void logError(String classKey, String message, Throwable tr) {
        String withSeparator = message + "\n-----------ERROR.PRINTED BY DEV-----------\n";
        String tStr = getStackTraceString(tr);
        String fullMessage = withSeparator + (TextUtils.isEmpty(withSeparator) ? "" : "\n") + tStr;
        log(5, classKey, fullMessage);
        reportRemote(classKey, fullMessage);
    }

    private static void reportRemote(String classKey, String message) {
    }

    private static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            // A null Throwable adds an empty trace, leaving only the message and separator.
            return "";
        }
        Throwable t = tr;
        while (t != null) {
            t = t.getCause();
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // printStackTrace also prints the cause chain, so nested causes appear in the returned
        // text.
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
