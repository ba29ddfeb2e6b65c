/*
 * Carries the outcome of one location request: an error code and message, or a location with code
 * 0.
 */
package com.evrovan.map.loc;

final class LocResult {
    /**
     * 结果编码,0表示成功
     */
    private int code;

    /**
     * 结果描述
     */
    private String message;
    private SGLocation location;

    /**
     * Passing code 0 here gives a result that is not an error yet has no location.
     */
    public LocResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public LocResult(SGLocation fix) {
        this.code = 0;
        this.location = fix;
    }

    /**
     * 结果编码,0表示成功
     */
    public final int getCode() {
        return code;
    }

    /**
     * 结果描述
     */
    public final String getMessage() {
        return message;
    }

    /**
     * 获取定位结果.<br>
     * 如果成功,请检查<code>{@link #hasError()}</code>方法
     *
     * @return 可能为空
     */
    public final SGLocation getLocation() {
        return location;
    }

    /**
     * 执行定位请求是否出现错误.<br>
     * 当此方法<code>false</code>时使用 <code>{@link #getLocation()}</code>获取经纬度.<br>
     * 当<code>true</code>时,通过方法
     * {@link #getCode()}, {@link #getMessage()} 获得错误信息
     */
    public final boolean hasError() {
        if (code != 0) {
            return true;
        }
        return false;
    }

    /**
     * 直接打印结果对象
     */
    public final String toString() {
        // An error with code 2 and message x prints as [SGLocResult: 2]x; a success prints the
        // location, or null when it is absent.
        if (hasError()) {
            return "[SGLocResult: " + code + "]" + message;
        }
        return "" + location;
    }
}
