/*
 * Public non-final strings naming the android and ios platforms.
 */
package com.evrovan.map.mobile.engine.core;

public class OsType {
    public static String ANDROID = "android";
    public static String IOS = "ios";
}
