/*
 * Filters location records by their first element, drops malformed and duplicate ones, and buckets
 * the rest under string keys built mostly from the type and elements 3 and 4. addRecord feeds the
 * map, and isEmpty and getGroups read it. seenKeys keeps every dedup key ever added, so a
 * duplicate is dropped even after other records arrive in between.
 */
package com.evrovan.map.loc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 将记录按类型及字段分组,并去除重复记录
 */
final class CellGrouper {
    /**
     * 以类似“type_x_y”的键将数据分组
     */
    private final Map<String, List<int[]>> groups = new HashMap<String, List<int[]>>();
    /**
     * Dedup keys of accepted records. Types 1 and 4 share the pair keys, and types 2 and 5 share
     * the psc_ keys, so a match across those types also drops a record.
     */
    private final Set<String> seenKeys = new HashSet<String>();

    /**
     * 是否没有任何分组
     */
    public final boolean isEmpty() {
        if (groups.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 返回所有分组
     */
    public final Collection<List<int[]>> getGroups() {
        return groups.values();
    }

    private void putGroup(String type, int[] data) {
        List<int[]> list = groups.get(type);
        if (list == null) {
            list = new ArrayList<int[]>();
            groups.put(type, list);
        }
        list.add(data);
    }

    /**
     * 按记录的类型(首个元素)将记录分组,重复的记录被忽略
     *
     * @param record 待分组的记录
     */
    public final void addRecord(int[] record) {
        // 空记录直接忽略
        if (record.length == 0) {
            return;
        }
        // A null record throws NullPointerException at the length check above; any type outside 1
        // to 5 falls to default and is ignored.
        int len = record.length;
        switch (record[0]) {
        case 1:
            if (len != 7 || record[5] == Integer.MAX_VALUE || record[6] == Integer.MAX_VALUE) {
                return;
            }
            int first = record[5];
            int second = record[6];
            if (seenKeys.contains(first + "_" + second)) {
                return;
            }
            // Both orders are stored so the pair is unordered: after a record whose elements 5 and
            // 6 are 12 and 34 is kept, one with 34 and 12 is dropped.
            seenKeys.add(first + "_" + second);
            seenKeys.add(second + "_" + first);
            putGroup("1_" + record[3] + "_" + record[4], record);
            break;
        case 2:
            if (len != 6 || record[5] == Integer.MAX_VALUE || record[5] == 0) {
                return;
            }
            String key = "psc_"+record[5];
            if (seenKeys.contains(key)){
                return;
            }
            seenKeys.add(key);
            putGroup("2_" + record[3] + "_" + record[4], record);
            break;
        case 3:
            if (len != 6) {
                return;
            }
            // Type 3 needs six elements and dedups on elements 3 to 5 together, with no sentinel
            // check, and all its records share the single group 3_.
            key = record[3]
                + "_" + record[4] + "_" + record[5];

            if (seenKeys.contains(key)) {
                return;
            }
            seenKeys.add(key);
            putGroup("3_", record);
            break;
        case 4:
            if (len != 7 || record[5] == Integer.MAX_VALUE || record[6] == Integer.MAX_VALUE) {
                return;
            }
            first = record[5];
            second = record[6];
            if (seenKeys.contains(first + "_" + second)){
                return;
            }
            seenKeys.add(first + "_" + second);
            seenKeys.add(second + "_" + first);
            putGroup("4_" + record[3] + "_" + record[4], record);
            break;
        case 5:
            if (len != 6 || record[5] == Integer.MAX_VALUE || record[5] == 0) {
                return;
            }
            key = "psc_"+record[5];
            if (seenKeys.contains(key)){
                return;
            }
            seenKeys.add(key);
            putGroup("5_" + record[3] + "_" + record[4], record);
            break;
        default:
            break;
        }

    }
}
