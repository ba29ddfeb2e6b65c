/*
 * Uploads collected location files: setEnabled(true) schedules a CollectRunnable, which calls
 * sendCollected. Each file is read line by line, each line is decrypted or taken raw as JSON, and
 * the lines are wrapped with device and package fields, encrypted again and posted as a form. A
 * file is deleted only when the post returns status 200. The sending flag, cleared by
 * CollectRunnable, stops setEnabled from scheduling a second pass while one is in flight.
 */
package com.evrovan.map.loc;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位数据采集上报
 */
final class DataUploader extends BaseCollector {

    /**
     * enabled is read by CollectRunnable before it sends; sending is set by setEnabled and reset
     * by CollectRunnable in a finally block.
     */
    boolean enabled = false;
    boolean sending = false;

    /**
     * 协议版本号
     */
    private String protocolVersion = "2.0";
    /**
     * 包版本号
     */
    private String versionName;
    /**
     * 包名
     */
    private String packageName;

    /**
     * 完成采集器初始化
     *
     * @param handler 系统交互辅助器
     */
    public DataUploader(ServiceHolder handler) {
        super(handler);
        // If the package lookup fails, versionName and packageName stay null.
        try {
            Context context = handler.getContext();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
            packageName = pInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled && !sending) {
            sending = true;
            executeTask(new CollectRunnable(this));
        }
    }

    /**
     * 发送收集到的数据,一次最多处理4个文件
     */
    final void sendCollected() {
        // Files beyond the first four attempts, and files whose post failed, stay on disk for a
        // later pass.
        File parent = new File(Consts.fileDirPath);
        List<File> files = FileUtil.listFiles(parent);
        if (files == null || files.size() <= 0) {
            return;
        }
        int i = 0;
        String encryptedData;
        for (File file : files) {
            if (i >= 4) {
                break;
            }
            // A file with no lines yields null and is skipped without counting toward the four.
            if ((encryptedData = buildPayload(file)) == null) {
                continue;
            }
            try {
                boolean result = sendData(encryptedData);
                // 发送成功,删除本文件
                if (result) {
                    FileUtil.deleteFile(file);
                }
                // i counts attempted sends, successful or not; sendData wraps its send in a
                // Throwable catch, so the catch here mainly sees failures from deleting the file
                // or logging.
                i++;
                LogUtil.log(Log.DEBUG, "collecter", result + ", " + i);
            } catch (Exception ex) {
                // 忽略发送异常
            }
        }
    }

    private String buildPayload(File file) {
        // 读取文本内容
        List<String> lines = FileUtil.readLines(file);
        if (lines == null || lines.size() == 0) {
            return null;
        }
        JSONArray dataArray = new JSONArray();
        // Per line: a non-null decrypt result is parsed; a null result, or any exception from
        // decrypt or parsing, falls back to parsing the raw line. If that also fails, object stays
        // null and is still passed to put.
        for (String line : lines) {
            JSONObject object = null;
            try {
                String decryptedLine = FileUtil.decrypt(line);
                if (decryptedLine != null) {
                    object = new JSONObject(decryptedLine);
                } else {
                    object = new JSONObject(line);
                }
            }catch (Exception e){
                try{
                    object = new JSONObject(line);
                } catch (JSONException ee) {
                }
            }
            dataArray.put(object);
        }
        if (dataArray.length() == 0) {
            return null;
        }

        // The result has the form map_locationData holding data, deviceId, manufacturer, platform,
        // os as android- followed by SDK_INT, version, versionName, packageName, and debug only
        // when Consts.enableUpDebug, each added through LocUtils.putIfNotNull.
        JSONObject jData = new JSONObject();
        LocUtils.putIfNotNull(jData, "data", dataArray);

        LocUtils.putIfNotNull(jData, "deviceId", LocUtils.getDeviceIdentifier(getContext()));
        LocUtils.putIfNotNull(jData, "manufacturer", Build.MANUFACTURER);
        LocUtils.putIfNotNull(jData, "platform", Build.MODEL);
        LocUtils.putIfNotNull(jData, "os", "android-" + Build.VERSION.SDK_INT);
        LocUtils.putIfNotNull(jData, "version", protocolVersion);
        LocUtils.putIfNotNull(jData, "versionName", versionName);
        LocUtils.putIfNotNull(jData, "packageName", packageName);
        if (Consts.enableUpDebug) {
            LocUtils.putIfNotNull(jData, "debug", true);
        }

        JSONObject jParam = new JSONObject();
        LocUtils.putIfNotNull(jParam, "map_locationData", jData);

        return jParam.toString();
    }

    /**
     * 发送数据
     *
     * @param ordata 待发送的原始数据
     */
    private static boolean sendData(String ordata) {
        if (ordata == null) {
            return false;
        }
        LogUtil.log(Log.INFO, "SendData", "send data:" + ordata.length());
        boolean isSucc;
        // Any Throwable from encryption or from building the form is caught below and turns into
        // false, so callers get no exception from the send itself.
        try {
            // The whole JSON string is encrypted once more and sent as form field info beside pd
            // and pv, both 1, encoded as GBK.
            String encrypteddata = FileUtil.encrypt(ordata);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("info", encrypteddata));
            params.add(new BasicNameValuePair("pd", "1"));
            params.add(new BasicNameValuePair("pv", "1"));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "GBK");
            try {
                entity.setContentType("application/x-www-form-urlencoded");
                // Success means the server answered 200; the response content is not checked.
                isSucc = FileUtil.sendRequest(Consts.collectUrl, entity).getStatusCode() == HttpStatus.SC_OK;
            } catch (Exception ex) {
                LogUtil.log(Log.INFO, "SendData", "httpPost data exception:" + ex);
                isSucc = false;
            }

            LogUtil.log(Log.DEBUG, "SendData","####################################");
            LogUtil.log(Log.DEBUG, "SendData","doSendData,ordata:" + ordata.length());
            LogUtil.log(Log.DEBUG, "SendData","####################################");
            LogUtil.log(Log.DEBUG, "SendData","doSendData,encrypteddata:" + encrypteddata.length());
            LogUtil.log(Log.DEBUG, "SendData","####################################");
            LogUtil.log(Log.INFO, "SendData","send data backStr:" + isSucc);
        } catch (Throwable e) {
            LogUtil.log(Log.INFO, "SendData", "send data exception:" + e);
            isSucc = false;
        }
        return isSucc;
    }
}
