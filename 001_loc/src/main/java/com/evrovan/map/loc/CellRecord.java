/*
 * Immutable snapshot of one cell observation; the constructor raises cellId, lac and psc to at
 * least -1, so -5 is stored as -1, while signal, radio type and timestamp pass through unchanged.
 */
package com.evrovan.map.loc;

final class CellRecord {
    public final int cellId;
    public final int lac;
    public final int psc;
    public final int signal;
    public final int radioType;
    public final long timestamp;

    public CellRecord(int cellId, int lac, int psc, int signal, int radioType, long timestamp) {
        this.cellId = Math.max(cellId, -1);
        this.lac = Math.max(lac, -1);
        this.psc = Math.max(psc, -1);
        this.signal = signal;
        this.radioType = radioType;
        this.timestamp = timestamp;
    }
}
