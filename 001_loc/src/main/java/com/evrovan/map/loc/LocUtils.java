/*
 * Stateless static helpers shared by the location code. They cover blank-string and JSON helpers,
 * handler-thread start/stop, MAC address parsing and formatting, device identifier lookup,
 * reflective access to public static fields and no-argument methods, and range checks for integer
 * identifiers. `channelMasks` is a static table built once in the static initializer. Most helpers
 * return null or -1 instead of throwing on bad input.
 */
package com.evrovan.map.loc;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.BitSet;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

final class LocUtils {

    /**
     * Requires exactly six colon-separated two-digit hex groups in either case; dashes or missing
     * leading zeros do not match.
     */
    private static Pattern macPattern = Pattern.compile("^([0-9a-fA-F]{2}):([0-9a-fA-F]{2}):([0-9a-fA-F]{2}):([0-9a-fA-F]{2}):([0-9a-fA-F]{2}):([0-9a-fA-F]{2})$");

    /**
     * Maps Integer keys to `BitSet`s whose set bits are the numbers listed in the static block. It
     * is filled once when the class loads.
     */
    private static final HashMap channelMasks;
    
    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static boolean isBlank(String str) {
        // Null, "" and whitespace-only strings count as blank; "  a " does not.
        return str == null || "".equals(str) || str.matches("\\s+");
    }

    /**
     * Null values are skipped rather than stored, and a `JSONException` from `put` is silently
     * dropped.
     */
    public static void putIfNotNull(JSONObject json, String key, Object value) {
        if (value == null) {
            return;
        }

        try {
            json.put(key, value);
        } catch (JSONException ignored) {}
    }

    /**
     * Starts a new `HandlerThread` and returns a `Handler` bound to its looper, so posted work
     * runs on that thread until `quitHandler` is called.
     */
    public static Handler startHandlerThread(String name, int priority) {
        HandlerThread thread = new HandlerThread(name, 0);
        thread.start();
        return new Handler(thread.getLooper());
    }

    public static void quitHandler(Handler handler) {
        if (handler != null && handler.getLooper() != null) {
            handler.getLooper().quit();
        }

    }

    /**
     * Parse a string as a MAC address.
     * @param str a String representing a MAC address
     * @return a long between 0 and 2^48 (max MAC address value), or -1 if
     * the given string was unparseable as a MAC address
     */
    public static long parseMacAddress(String str) {
        if (str != null) {
            Matcher matcher = macPattern.matcher(str);
            if (matcher.matches()) {
                // The six groups are concatenated and read as base-16, so "00:1A:2B:3C:4D:5E"
                // becomes 0x001A2B3C4D5E.
                return Long.parseLong(matcher.group(1) + matcher.group(2) + matcher.group(3) + matcher.group(4) + matcher.group(5) + matcher.group(6), 16);
            }
        }

        return -1L;
    }

	/**
     * Produce a 17-char string from the low 48 bits of a long value, separated by colons.
     *
     * @param mac a MAC address value
     * @return a MAC address in string form, or null if the input value was -1
     */
    public static String formatMacAddress(long mac) {
        if (mac == -1L) {
            return null;
        }
        StringBuilder builder = new StringBuilder(
                Long.toHexString(281474976710656L | mac & 0xFFFFFFFFFFFFL));
        builder.deleteCharAt(0);
        // Colons are inserted from the rightmost position leftward, so each insert leaves the
        // earlier indices unshifted. This yields "00:00:00:00:00:1a".
        builder.insert(10, ':');
        builder.insert(8, ':');
        builder.insert(6, ':');
        builder.insert(4, ':');
        builder.insert(2, ':');
        return builder.toString();
    }

    static {

        channelMasks = new HashMap();
        BitSet mncs = new BitSet();
        mncs.set(0, true);
        mncs.set(1, true);
        mncs.set(2, true);
        mncs.set(3, true);
        mncs.set(4, true);
        mncs.set(5, true);
        mncs.set(6, true);
        mncs.set(7, true);
        mncs.set(10, true);
        mncs.set(11, true);
        mncs.set(20, true);
        channelMasks.put(Integer.valueOf(460), mncs);
        mncs = new BitSet();
        mncs.set(0, true);
        mncs.set(1, true);
        mncs.set(2, true);
        mncs.set(3, true);
        mncs.set(4, true);
        mncs.set(5, true);
        mncs.set(6, true);
        mncs.set(7, true);
        mncs.set(8, true);
        mncs.set(9, true);
        mncs.set(10, true);
        mncs.set(11, true);
        mncs.set(12, true);
        mncs.set(13, true);
        mncs.set(14, true);
        mncs.set(15, true);
        mncs.set(16, true);
        mncs.set(17, true);
        mncs.set(18, true);
        mncs.set(19, true);
        mncs.set(22, true);
        mncs.set(29, true);
        channelMasks.put(Integer.valueOf(454), mncs);
        mncs = new BitSet();
        mncs.set(0, true);
        mncs.set(1, true);
        mncs.set(2, true);
        mncs.set(3, true);
        mncs.set(4, true);
        mncs.set(5, true);
        channelMasks.put(Integer.valueOf(455), mncs);
        mncs = new BitSet();
        mncs.set(1, true);
        mncs.set(5, true);
        mncs.set(6, true);
        mncs.set(11, true);
        mncs.set(88, true);
        mncs.set(89, true);
        mncs.set(92, true);
        mncs.set(93, true);
        mncs.set(97, true);
        mncs.set(99, true);
        channelMasks.put(Integer.valueOf(466), mncs);
    }
    

    
    public static byte[] toUtf8Bytes(String str) {
        if (str != null) {
            try {
                // Returns null for a null string; the encoding exception cannot occur for UTF8 on
                // standard JVMs and is ignored.
                return str.getBytes("UTF8");
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        return null;
    }

    /**
     * Prefers the telephony device id. If that is blank, it falls back to
     * `Settings.Secure.ANDROID_ID` with an "ad_" prefix so the two sources can be told apart. It
     * returns null when both are blank or the context is null.
     */
    public static String getDeviceIdentifier(Context context) {
        if (context == null) {
            return null;
        }
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();

        if (!isBlank(deviceId)) {
            return deviceId;
        }

        deviceId = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
        if (!isBlank(deviceId)) {
            return "ad_" + deviceId;
        }

        return null;
    }

    /**
     * `getField` finds only public fields, including inherited ones. For a static field, the
     * object passed to `get` is ignored. Any failure, including a missing field, yields null.
     */
    public static Object getStaticFieldValue(Class type, String name) {
        try {
            Field field = type.getField(name);
            field.setAccessible(true);
            if (field == null) {
                return null;
            }
            return field.get(type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A public static int field is boxed to `Integer` by reflection. A missing field, or a field
     * of any other type, yields -1.
     */
    public static int getStaticIntField(Class type, String name) {
        Object value = getStaticFieldValue(type, name);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        return -1;
    }

    /**
     * Looks up a public method with no parameters and returns null if none exists or the lookup
     * fails.
     */
    public static Method getNoArgMethod(Class type, String methodName) {
        try {
            return type.getMethod(methodName);
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * `mcc` must have three digits (100–999), and `mnc` must lie in 0–999.
     */
    public static boolean isValidMccMnc(int mcc, int mnc) {
        if (mcc < 100 || mcc > 999) {
            return false;
        }
        return mnc >= 0 && mnc <= 999;
    }

    /**
     * A pair is valid when neither value is `Integer.MAX_VALUE`, neither is negative, and they are
     * not both zero. For example, (0, 5) passes and (0, 0) fails.
     */
    public static boolean isValidCellPair(int first, int second) {
        if (first != Integer.MAX_VALUE && second != Integer.MAX_VALUE) {
            if (first < 0) {
                return false;
            }
            else if (second < 0) {
                return false;
            }
            else {
                return first == 0 && second == 0 ? false : first != -1 || second != -1;
            }
        } else {
            return false;
        }
    }

    /**
     * Accepts 0 through `Integer.MAX_VALUE - 1`.
     */
    public static boolean isValidValue(int value) {
        if (value == Integer.MAX_VALUE) {
            return false;
        }
        return value >= 0;
    }

    /**
     * Same rules as `isValidCellPair` for three values: no `MAX_VALUE`, no negatives, and not all
     * zero.
     */
    public static boolean isValidTriple(int first, int second, int third) {
        if (first != Integer.MAX_VALUE && second != Integer.MAX_VALUE && third != Integer.MAX_VALUE) {
            if (first < 0) {
                return false;
            }
            else if (second < 0) {
                return false;
            }
            else if (third < 0) {
                return false;
            }
            else {
                return first == 0 && second == 0 && third == 0 ? false : true;
            }
        }
        else {
            return false;
        }
    }
    
    public static long combineToLong(int high, int low) {
        // Both halves are masked to 32 unsigned bits so a negative int cannot sign-extend over the
        // other half. For example, high=1 and low=-1 give 0x1FFFFFFFF (8589934591).
        long highBits = (long) high & 4294967295L;
        return highBits << 32 | (long) low & 4294967295L;
    }

}
