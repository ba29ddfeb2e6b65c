/*
 * One LocationFilter history slot: a fix (null after a failed result) and a flag marking a fix
 * that was held back.
 */
package com.evrovan.map.loc;

final class HistoryEntry {

    SGLocation location = null;
    boolean consumed = false;

    HistoryEntry() {}

    HistoryEntry(SGLocation location) {
        this.location = location;
    }
}
