/*
 * Performs one network locate. It fills the UploadRequest from the runner's cell and Wi-Fi
 * scanners, telephony identifiers, app details and last fixes, encodes it with RequestEncoder,
 * posts it as a GBK form with ver, data and state fields, and turns the JSON reply into a
 * LocResult. The task's aborted flag is checked before gathering, before encoding and before
 * sending; an aborted run returns without reporting anything. Once sendRequest returns, every
 * outcome reaches task.onNetResult through the finally block.
 */
package com.evrovan.map.loc;

import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class NetLocateRunnable
    implements Runnable {

    private final NetRunner.NetLocateTask task;
    private final UploadRequest params;

    private NetRunner runner;

    private volatile HttpPost httpPost;

    NetLocateRunnable(NetRunner runner, NetRunner.NetLocateTask task, UploadRequest params) {
        this.runner = runner;
        this.httpPost = null;
        this.task = task;
        this.params = params;
    }

    @Override
    public final void run() {
        LogUtil.log("NetTask.run()");

        if (this.task.aborted) {
            LogUtil.log("aborted: B");
            return;
        }

        this.params.setGsmCells(this.runner.cellScanner.getGsmHistory());
        this.params.setCdmaCells(this.runner.cellScanner.getCdmaHistory());

        TelephonyManager telephonyMgr
            = this.runner.cellScanner.getTelephonyManager();

        String subscriberId = telephonyMgr.getSubscriberId();
        String deviceId = telephonyMgr.getDeviceId();
        this.params.setDeviceId(deviceId);
        this.params.setSubscriberId(subscriberId);

        this.params.setModel(Build.MODEL);
        this.params.setOperator(telephonyMgr.getNetworkOperator());
        this.params.setNetworkType(telephonyMgr.getNetworkType());
        this.params.setSimOperator(telephonyMgr.getSimOperator());
        this.params.setRoaming(telephonyMgr.isNetworkRoaming());
        // Blank app details leave the request fields unset; the version name goes into the channel
        // field and the key into appKey.
        if (!LocUtils.isBlank(this.runner.packageName)) {
            this.params.setProduct(this.runner.packageName);
        }
        if (!LocUtils.isBlank(this.runner.versionName)) {
            this.params.setChannel(this.runner.versionName);
        }
        if (!LocUtils.isBlank(this.runner.key)) {
            this.params.setAppKey(this.runner.key);
        }

        WifiManager wifiManager = this.runner.wifiScanner.wifiManager;

        long currtime = LocUtils.currentTime();
        this.params.setCellInfo(NetInfo.cellInfo(telephonyMgr));
        this.params.setWifiInfo(NetInfo.wifiInfo(wifiManager, currtime));

        // The last network and GPS fixes are sent as hints. Either may be null, in which case
        // section 7 is omitted.
        this.params.networkFix = this.runner.gpsProvider.getNetworkFix();
        this.params.gpsFix = this.runner.gpsProvider.getGpsFix();

        this.params.coordType = this.runner.coordType;
        // sceneId takes the runner's strategy; the encoder writes it only when it is non-zero, and
        // only its low byte.
        this.params.sceneId = this.runner.strategy;

        if (this.task.aborted) {
            LogUtil.log("aborted: C");
            return;
        }

        // The optional extra is appended as a raw query string, giving serverUrl?extra; nothing is
        // escaped here.
        StringBuilder addition = new StringBuilder();
        if (!LocUtils.isBlank(Consts.extra)) {
            addition.append("?").append(Consts.extra);
        }
        String url = Consts.serverUrl + addition.toString();

        List<NameValuePair> pairs = new LinkedList<NameValuePair>();
        RequestEncoder encoder = new RequestEncoder(this.params);
        String data = encoder.encode();
        // A null from encode() covers any encoding failure; it is reported as code 2 with
        // ERROR_BUILD_DATA before any network use.
        if (data == null) {
            LogUtil.log("build data error");
            LocResult result = new LocResult(
                2,
                "ERROR_BUILD_DATA");
            this.task.onNetResult(this.params, result);
            return;
        }

        try {
            pairs.add(new BasicNameValuePair("ver", "1.3"));
            pairs.add(new BasicNameValuePair("data", data));
            // serverState is static, so the state string from an earlier successful reply is sent
            // with every later request.
            pairs.add(new BasicNameValuePair("state", NetRunner.serverState));
            LogUtil.log("url=" + url);
            LogUtil.log("data=" + data
                + "&ver=1.3"
                + "&state=" + NetRunner.serverState);
        } catch (Exception e) {
            LogUtil.log("error: " + e.getMessage());
        }

        UrlEncodedFormEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(pairs, "GBK");
            entity.setContentType("application/x-www-form-urlencoded");
        } catch (UnsupportedEncodingException ignored) {}

        // This is the last abort check; past this point the finally block reports a result
        // whenever sendRequest returns.
        if (this.task.aborted) {
            LogUtil.log("aborted: D");
            return;
        }

        LocResult result = null;
        //location indicate the position result.
        SGLocation location = null;
        HttpResponseWrapper response = FileUtil.sendRequest(url, entity);
        try {
            int code = response.getReceivedStatusCode();
            // The early returns below still run the finally block, and every path assigns result
            // first, so onNetResult never receives null here.
            if (code != HttpStatus.SC_OK) {
                LogUtil.log("rtn code: " + code);
                result = new LocResult(SGLocation.CODE_POSITION_UNAVAILABLE, "ERROR_SERVER_CODE");
                return;
            }

            String rtnData = response.readBody();
            LogUtil.log("rtn: " + rtnData);
            JSONObject json = null;
            try {
                json = new JSONObject(rtnData);
            } catch (Exception ignored) {
            }

            if (json == null) {
                result = new LocResult(SGLocation.CODE_POSITION_UNAVAILABLE, "ERROR_SERVER_RETURN");
                return;
            }

            // A reply without an e field defaults to 0 and is treated as success, with missing x
            // and y read as 0.
            int errCode = json.optInt("e", 0);
            switch (errCode) {
                case 0:
                    location = new SGLocation();
                    location.type = SGLocation.TYPE_NET;
                    // x and y are taken in the runner's coordinate type, the same value sent as
                    // coordType in the request.
                    location.setCoordinates(
                            json.optDouble("x", 0), json.optDouble("y", 0),
                            this.runner.coordType);
                    location.accuracy = (float) json.optDouble("r", 0);

                    location.unid = json.optString("unid", null);
                    location.province = json.optString("r1", "");
                    location.city = json.optString("r2", "");
                    location.county = json.optString("r3", "");
                    location.address = json.optString("a", "");
                    // Confidence accepts only 2 or 3; any other value, such as 0 or 5, becomes 1.
                    int level = json.optInt("l", 1);
                    if (level != 2 && level != 3) {
                        level = 1;
                    }
                    location.confidence = (byte) level;

                    // A blank s keeps the previous serverState rather than clearing it.
                    String state = json.optString("s", "");
                    if (!state.trim().equals("")) {
                        NetRunner.serverState = state;
                    }
                    location.source = this.runner.wifiScanner.getScanChangeLevel();
                    result = new LocResult(location);
                    break;
                case 2:
                    result = new LocResult(SGLocation.CODE_PERMISSION_DENIED, "ERROR_SERVER_DENY");
                    break;
                default:
                    result = new LocResult(SGLocation.CODE_POSITION_UNAVAILABLE, "ERROR_SERVER_FAIL");
                    break;
            }
        } catch (Exception e) {
            LogUtil.log(e.getMessage());
            LogUtil.log(e.getLocalizedMessage());
            e.printStackTrace();
            result = new LocResult(SGLocation.CODE_POSITION_UNAVAILABLE, "ERROR_NET_CONNECT");
        } finally {
            this.task.onNetResult(this.params, result);
        }
    }
}
