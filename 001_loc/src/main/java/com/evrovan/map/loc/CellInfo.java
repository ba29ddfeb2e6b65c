/*
 * Holds one cell's network code, split into mcc and mnc, plus a record time, and serializes them
 * to a JSON string tagged type cell; until setNetworkCode accepts a code, mcc and mnc stay null.
 */
package com.evrovan.map.loc;

import org.json.JSONObject;

final class CellInfo {
    private String mcc;

    private String mnc;

    /**
     * 采集时间
     */
    private long recordTime;

    /**
     * @param code 可以是mcc+mnc，如果无法从code解析出由mcc+mnc构成的字符串，则认为code无效
     */
    public final void setNetworkCode(String code) {
        // Null or fewer than five characters leaves both fields as they were; for example "12345"
        // gives mcc "123" and mnc "45", and "123456" gives mnc "456".
        if (code == null || code.length() < 5) {
            return;
        }

        this.mcc = code.substring(0, 3);
        this.mnc = code.substring(3);
    }

    public final void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public final String toJson() {
        JSONObject jo = new JSONObject();
        LocUtils.putIfNotNull(jo, "type", "cell");
        LocUtils.putIfNotNull(jo, "mcc", this.mcc);
        LocUtils.putIfNotNull(jo, "mnc", this.mnc);

        // The one record time goes out under both the gainTime and the recordTime keys.
        LocUtils.putIfNotNull(jo, "gainTime", this.recordTime);
        LocUtils.putIfNotNull(jo, "recordTime", this.recordTime);

        return jo.toString();
    }
}
