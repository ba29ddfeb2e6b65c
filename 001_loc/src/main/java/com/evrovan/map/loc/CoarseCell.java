/*
 * Immutable lac/cid pair with a timestamp; both ids are raised to a floor of -1.
 */
package com.evrovan.map.loc;

final class CoarseCell {
    public final int lac;
    public final int cid;
    public final long timestamp;

    public CoarseCell(int lac, int cid, long timestamp) {
        this.lac = Math.max(lac, -1);
        this.cid = Math.max(cid, -1);
        this.timestamp = timestamp;
    }
}
