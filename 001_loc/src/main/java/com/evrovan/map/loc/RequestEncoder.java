/*
 * Serializes an UploadRequest into the Base64 string sent as the data field. encode() builds an
 * 8-byte header and a body of sections in a fixed order; most sections are a type byte, an entry
 * count byte and the entries. Sections 2 and 9 are always present, and the others only when they
 * have content. The body is zero-padded to a multiple of 16 and passed with the header to
 * EncodeUtil.encode, and the header is then prepended to that output. Multi-byte integers are
 * big-endian, and any failure makes encode() return null.
 */
package com.evrovan.map.loc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * HTTP请求内容的编码器.
 *
 * <p> 定位请求由数据内容(Data), 版本(ver)以及状态码(state)三部分组成.
 */
final class RequestEncoder {

    private static final byte[] EMPTY_BYTES = new byte[0];

    private UploadRequest request;
    /**
     * -1 means unset; encode() fixes the value on its first call, and every age field is measured
     * against it.
     */
    private long timestamp = -1;

    public RequestEncoder(UploadRequest params) {
        this.request = params;
    }

    /** 编码. */
    public final String encode() {
        // Reusing a timestamp that is already set keeps the header and the ages consistent if
        // encode() runs again.
        this.timestamp = this.timestamp != -1 ? this.timestamp : LocUtils.currentTime();

        ByteArrayOutputStream header = new ByteArrayOutputStream(8);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try {
            header.write(83); // prefix chars: 'S'
            header.write(71); // 'G'
            header.write(2);
            header.write(0);
            // The int cast keeps only the low 32 bits of the time value.
            writeInt(header, (int) this.timestamp);

            // Two zero bytes open the body before the first section.
            writeShort(data, 0);
            writeDeviceInfo(data);
            writeSimInfo(data);
            writeGsmCellList(data);
            writeCdmaCellList(data);
            writeWifiList(data);
            writeCellGroups(data);
            writeLocation(data);
            writeProductInfo(data);
            writeMapInfo(data);

            // 补 0
            int mod = data.size() % 16;
            // Example: a 37-byte body has mod 5 and gets 11 zeros, giving 48; a body that is
            // already a multiple of 16 gets none.
            if (mod != 0) {
                for (int i = 0; i < 16 - mod; i++) {
                    data.write(0);
                }
            }

            // 加密
            byte[] head = header.toByteArray();
            // EncodeUtil.encode receives the padded body and the header; encrypt turns any of its
            // failures into null.
            byte[] body = encrypt(head, data.toByteArray());
            if (body == null) {
                return null;
            }

            // 合并head和body
            byte[] comb = new byte[head.length + body.length];
            System.arraycopy(head, 0, comb, 0, head.length);
            System.arraycopy(body, 0, comb, head.length, body.length);

            // The header bytes are copied unchanged ahead of the encoded body, and the whole
            // buffer is Base64-encoded.
            return Base64.encode(comb);
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(header);
            closeQuietly(data);
        }
    }

    private static void closeQuietly(ByteArrayOutputStream out) {
        try {
            out.close();
        } catch (IOException ignored) {}
    }

    private void writeGsmCellList(ByteArrayOutputStream out) {
        List<CoarseCell> cells = this.request.getCoarseCells(false);
        if (cells == null || cells.size() == 0) {
            return;
        }

        // The count is capped at 127 so it fits the single count byte; cells beyond that are
        // dropped.
        int size = Math.min(cells.size(), 0x7F);

        out.write(3);
        out.write(size);

        for (int i = 0; i < size; i++) {
            CoarseCell cell = cells.get(i);
            writeInt(out, cell.lac);
            writeInt(out, cell.cid);
            // Age is the encoder timestamp minus the cell's time, capped at Integer.MAX_VALUE so
            // the int cast cannot wrap for very old entries.
            writeInt(out, (int) Math.min(this.timestamp - cell.timestamp, Integer.MAX_VALUE));
        }
    }

    /**
     * Writes the CDMA CellRecord list as section 4, with six ints per entry.
     */
    private void writeCdmaCellList(ByteArrayOutputStream out) {
        List<CellRecord> cells = this.request.getCellRecords(false);
        // A null or empty list omits section 4 entirely.
        if (cells == null || cells.size() == 0) {
            return;
        }

        // mobile cells
        int size = Math.min(cells.size(), 0x7F);

        out.write(4);
        out.write(size);

        for (int i = 0; i < size; i++) {
            CellRecord cell = cells.get(i);
            writeInt(out, cell.cellId);
            writeInt(out, cell.lac);
            writeInt(out, cell.psc);
            writeInt(out, cell.signal);
            writeInt(out, cell.radioType);
            writeInt(out, (int) Math.min(this.timestamp - cell.timestamp, Integer.MAX_VALUE));
        }
    }

    /**
     * Writes Wi-Fi scans as section 5. The connected network comes first when it is valid.
     */
    private void writeWifiList(ByteArrayOutputStream out) {
        WifiScan curr = this.request.getConnectedWifi();
        List<WifiScan> wifis = this.request.getWifiList();
        // The connected network is sent only when isValid() holds, and it is not included in size.
        boolean havevalid = (curr != null && curr.isValid());
        int size = wifis == null ? 0 : Math.min(wifis.size(), 0x7F);
        if (size == 0 && !havevalid) {
            return;
        }

        // wifi records
        out.write(5);
        // In the flag byte, bit 7 marks the connected entry and bits 0-6 hold the scan count; for
        // example, a valid connection plus 3 scans gives 0x83.
        out.write(((havevalid ? 1 : 0) << 7) | (size & 0x7F));
        if (havevalid) {
            writeMacInfo(out, curr);
        }
        for (int i = 0; i < size; i++) {
            WifiScan wifi = wifis.get(i);
            writeMacInfo(out, wifi);
        }
    }

    /**
     * Writes the type, the length and up to 64 bytes, truncating longer data. Null writes nothing
     * and returns false, while an empty array still writes a zero-length entry.
     */
    private static boolean writeOptionalBytes(
            ByteArrayOutputStream out, byte[] data, int type) {
        if (data != null && data.length >= 0) {
            out.write(type);
            int len = Math.min(data.length, 64);
            out.write(len);
            out.write(data, 0, len);
            return true;
        } else {
            return false;
        }
    }

    /** Sub-TLV */
    private void writeDeviceInfo(ByteArrayOutputStream out) {
        // Entries go to a side buffer first because the section's count byte must precede them.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        int tags = 0;

        // TLV: IMEI
        if (writeOptionalBytes(stream, this.request.imei, 3)) {
            tags++;
        }

        // Types 4 and 5 are passed null, so they are never written or counted.
        if (writeOptionalBytes(stream, null, 4)) {
            tags++;
        }

        if (writeOptionalBytes(stream, null, 5)) {
            tags++;
        }

        // TLV: SUBSCRIBER_ID
        if (writeOptionalBytes(stream, this.request.subscriberId, 6)) {
            tags++;
        }

        // TLV: DEVICE_MODEL
        if (writeOptionalBytes(stream, this.request.model, 7)) {
            tags++;
        }

        // TLV: MOBILE_OPERATOR
        if (writeOptionalBytes(stream, this.request.operator, 9)) {
            tags++;
        }

        // Section 1 is omitted when no identifier was present; its second byte is the entry count,
        // not a byte length.
        if (tags != 0) {
            // write type & length
            out.write(1);
            out.write(tags);

            // write data
            out.write(stream.toByteArray(), 0, stream.size());
        }
    }

    /** Sub-TLV */
    private void writeSimInfo(ByteArrayOutputStream out) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        int tags = 0;

        // TLV: NETWORK_TYPE
        stream.write(3);
        // Network type and roaming are always written, so section 2 always appears with at least
        // two entries. Only the low 8 bits of the network type are kept.
        stream.write(this.request.getNetworkType());
        ++tags;

        // TLV: NETWORK_ROAMING
        stream.write(4);
        stream.write(this.request.isNetworkRoaming() ? 1 : 0);
        ++tags;

        // TLV: SIM_SUBSCRIBER_ID
        if (writeOptionalBytes(stream, this.request.getSubscriberBytes(), 6)) {
            ++tags;
        }

        // TLV: SIM_OPERATOR
        if (writeOptionalBytes(stream, this.request.simOperator, 9)) {
            ++tags;
        }

        // write type & length
        out.write(2);
        out.write(tags);

        // write data
        out.write(stream.toByteArray(), 0, stream.size());
    }

    /** Sub-TLV */
    private void writeLocation(ByteArrayOutputStream out) {
        // Section 7 is written when at least one fix exists. It has no count byte; the network
        // entry comes first, and the entry flag bytes carry the structure.
        boolean hasNetworkFix = this.request.networkFix != null;
        boolean hasGpsFix = this.request.gpsFix != null;

        if (hasNetworkFix || hasGpsFix) {
            int len = (hasNetworkFix ? 1 : 0) + (hasGpsFix ? 1 : 0);

            // write type & length
            out.write(7);
            if (hasNetworkFix) {
                // The 0x80 bit on the network entry signals that a GPS entry follows it; the GPS
                // entry carries no such flag because it is always last.
                out.write((1 < len ? 0x80 : 0) | 1);
                this.writePoint(out, this.request.networkFix);
            }
            if (hasGpsFix) {
                out.write(2);
                this.writePoint(out, this.request.gpsFix);
            }
        }
    }

    private void writePoint(ByteArrayOutputStream out, GeoPoint loc) {
        // Fix age is capped at 0xFFFF, though it is still written as a full 4-byte int.
        int locage = (int) Math.min(this.timestamp - loc.time, 0xFFFF);

        writeInt(out, loc.longitudeE6);
        writeInt(out, loc.latitudeE6);
        writeInt(out, loc.accuracy);
        writeInt(out, locage);
    }

    /**
     * Section 10 holds one record per non-empty group of a known kind; the kind comes from element
     * 0 of the group's first entry.
     */
    private void writeCellGroups(ByteArrayOutputStream out) {
        CellGrouper grouper = this.request.getCellGroups();
        if (grouper == null || grouper.isEmpty()) {
            return;
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        int elems = 0;

        for (List<int[]> group : grouper.getGroups()) {
            if (group == null || group.isEmpty()) {
                continue;
            }

            int[] elem = group.get(0);
            switch (elem[0]) {
                // Kinds 1 and 4 share one layout: two shorts from the first entry, a count byte,
                // then per entry the ints at indexes 5 and 6 and the bytes at indexes 1 and 2.
                case 1:
                    stream.write(1);
                    writeShort(stream, elem[3]);
                    writeShort(stream, elem[4]);
                    stream.write(group.size());
                    for (int[] e : group) {
                        writeInt(stream, e[5]);
                        writeInt(stream, e[6]);
                        stream.write(e[1]);
                        stream.write(e[2]);
                    }
                    elems++;
                    break;

                // Kinds 2 and 5 match kinds 1 and 4 but carry only index 5 as an int per entry.
                case 2:
                    stream.write(2);
                    writeShort(stream, elem[3]);
                    writeShort(stream, elem[4]);
                    stream.write(group.size());
                    for (int[] e : group) {
                        writeInt(stream, e[5]);
                        stream.write(e[1]);
                        stream.write(e[2]);
                    }
                    elems++;
                    break;

                // Kind 3 has no shared shorts; each entry carries indexes 3, 4 and 5 as ints.
                case 3:
                    stream.write(3);
                    stream.write(group.size());
                    for (int[] e : group) {
                        writeInt(stream, e[3]);
                        writeInt(stream, e[4]);
                        writeInt(stream, e[5]);
                        stream.write(e[1]);
                        stream.write(e[2]);
                    }
                    elems++;
                    break;

                case 4:
                    stream.write(4);
                    writeShort(stream, elem[3]);
                    writeShort(stream, elem[4]);
                    stream.write(group.size());
                    for (int[] e : group) {
                        writeInt(stream, e[5]);
                        writeInt(stream, e[6]);
                        stream.write(e[1]);
                        stream.write(e[2]);
                    }
                    elems++;
                    break;

                case 5:
                    stream.write(5);
                    writeShort(stream, elem[3]);
                    writeShort(stream, elem[4]);
                    stream.write(group.size());
                    for (int[] e : group) {
                        writeInt(stream, e[5]);
                        stream.write(e[1]);
                        stream.write(e[2]);
                    }
                    elems++;
                    break;

            }
        }

        // Groups of unknown kinds are skipped uncounted; if none matched, section 10 is omitted.
        if (elems == 0) {
            return;
        }

        out.write(10);
        out.write(elems);
        out.write(stream.toByteArray(), 0, stream.size());
    }

    /** Sub-TLV */
    private void writeProductInfo(ByteArrayOutputStream out) {
        // Section 8 uses the same count-then-entries scheme as section 1, and its type 4 is never
        // written.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        int tags = 0;

        // TLV: PRODUCT_NAME
        if (writeOptionalBytes(stream, this.request.product, 3)) {
            tags++;
        }

        if (writeOptionalBytes(stream, null, 4)) {
            tags++;
        }

        if (writeOptionalBytes(stream, this.request.channel, 5)) {
            tags++;
        }

        if (writeOptionalBytes(stream, this.request.appKey, 6)) {
            tags++;
        }

        if (tags != 0) {
            // write type & length
            out.write(8);
            out.write(tags);

            // write data
            out.write(stream.toByteArray(), 0, stream.size());
        }
    }

    /** Sub-TLV */
    private void writeMapInfo(ByteArrayOutputStream out) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        int tags = 0;

        // Entry type 3 always carries the value 1, so section 9 is always written with at least
        // one entry.
        stream.write(3);
        stream.write(1);
        ++tags;

        // TLV: SCENE_ID
        if (this.request.sceneId != 0) {
            stream.write(4);
            stream.write(this.request.sceneId);
            ++tags;
        }

        // write type & length
        out.write(9);
        out.write(tags);
        // write data
        out.write(stream.toByteArray(), 0, stream.size());
    }

    /** Sub-TLV */
    private static void writeMacInfo(
            ByteArrayOutputStream out, WifiScan mac) {
        // A null SSID is written as length 0, and longer SSIDs are cut to 64 bytes.
        byte[] ssid = mac.getSsidBytes();
        if (ssid == null) {
            ssid = EMPTY_BYTES;
        }
        int ssidLength = Math.min(ssid.length, 64);

        out.write(ssidLength);
        out.write(ssid, 0, ssidLength);
        // The low 48 bits of bssid go out as six big-endian bytes; for example, 0x0011223344AA
        // yields 00 11 22 33 44 AA.
        out.write((byte) (mac.bssid >> 40));
        out.write((byte) (mac.bssid >> 32));
        out.write((byte) (mac.bssid >> 24));
        out.write((byte) (mac.bssid >> 16));
        out.write((byte) (mac.bssid >> 8));
        out.write((byte) (mac.bssid));
        writeInt(out, mac.level);
    }

    /**
     * Big-endian 4-byte write; for example, 258 gives 00 00 01 02.
     */
    private static void writeInt(ByteArrayOutputStream out, int i) {
        out.write((byte) (i >> 24));
        out.write((byte) (i >> 16));
        out.write((byte) (i >> 8));
        out.write((byte) (i));
    }

    /**
     * Big-endian 2-byte write that keeps only the low 16 bits of i.
     */
    private static void writeShort(ByteArrayOutputStream out, int i) {
        out.write((byte) (i >> 8));
        out.write((byte) (i));
    }

    /**
     * Catches Throwable, so any failure in EncodeUtil becomes null and encode() then returns null.
     */
    private static byte[] encrypt(byte[] header, byte[] body) {
        try {
            return EncodeUtil.encode(body, header);
        } catch (Throwable thr) {
            return null;
        }
    }
}
