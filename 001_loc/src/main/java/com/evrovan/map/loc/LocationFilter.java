/*
 * Suppresses implausible position jumps using a short history of recent fixes, newest first. For
 * each OK result it estimates the device's recent speed and derives how far it could have moved
 * since the last fix. When the new fix lies farther away, the filter records it but returns a
 * location built from it and the previous fix instead. The history persists across calls and is
 * guarded by the synchronized filter method.
 */
package com.evrovan.map.loc;

import java.util.LinkedList;

final class LocationFilter {

    /**
     * Newest entry sits at index 0; addHistory trims the list to six entries.
     */
    private LinkedList<HistoryEntry> history = new LinkedList<HistoryEntry>();

    LocationFilter() {}

    public synchronized final LocResult filter(LocResult result) {
        // With adjustment off, results pass through and no history is recorded.
        if (!Consts.adjustFlag) {
            return result;
        }
        SGLocation current = result.getLocation();
        if (result.getCode() != SGLocation.CODE_OK || current == null) {
            // An empty entry marks the failure, so the next fix finds a null last location and is
            // accepted unchecked.
            this.addHistory(new HistoryEntry());
            return result;
        }

        double maxSpeed = 0.04; // 40 m/s, in metres per millisecond like the times below
        HistoryEntry lastEntry = this.history.isEmpty() ? null :
            this.history.getFirst();
        SGLocation last = lastEntry == null ? null : lastEntry.location;
        // After a held-back fix the next one is accepted without a check, so at most one fix in a
        // row is replaced.
        if (last == null || lastEntry.consumed) {
            this.addHistory(new HistoryEntry(current));
            return result;
        }

        int count = 5;
        double speed = Double.MAX_VALUE;
        long currTime = current.getCreateTime();
        count = Math.min(count, this.history.size());
        for (int i = 0; i < count; i++) {
            HistoryEntry e = this.history.get(i);
            if (e.location == null) {
                continue;
            }
            // Entries are newest first, so the first one older than five minutes ends the scan.
            if (currTime - e.location.getCreateTime() > 5 * 60 * 1000) {
                break;
            }

            // The smallest speed against up to 5 recent fixes within 5 minutes, but never below
            // maxSpeed.
            speed = Math.min(
                    speed,
                    SGLocation.distance(current, e.location)
                            / (currTime - e.location.getCreateTime()));
        }
        if (speed == Double.MAX_VALUE) {
            speed = maxSpeed;
        } else {
            speed = Math.max(maxSpeed, speed);
        }

        // Example: with the last fix 10 s earlier and the 0.04 floor, the limit is 400 m.
        // Accuracies of 30 and 50 sum to only 80, so 400 stands and a 1000 m jump is replaced. The
        // floor of 5 keeps dt above zero.
        double dt = Math.max(5, currTime - last.getCreateTime());
        double maxDistance = Math.max(dt * speed, current.accuracy + last.accuracy);
        double distance = SGLocation.distance(current, last);
        if (distance > maxDistance) {
            HistoryEntry newEntry = new HistoryEntry(current);
            this.addHistory(newEntry);
            // Marked so the following call accepts its fix instead of comparing it against this
            // jumped one.
            newEntry.consumed = true;
            return new LocResult(SGLocation.copyWithCoordinates(current, last));
        } else {
            this.addHistory(new HistoryEntry(current));
            return result;
        }
    }

    private void addHistory(HistoryEntry e) {
        this.history.addFirst(e);
        while (this.history.size() > 6) {
            this.history.removeLast();
        }
    }
}
