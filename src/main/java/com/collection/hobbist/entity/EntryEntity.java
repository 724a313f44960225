/*
 * Describes one entry with a label, row, integer input type and optional flag, and a list of
 * option strings.
 */
package com.collection.hobbist.entity;

import java.util.List;

public class EntryEntity {
    public String desc;
    public String row;
    public int input_type;
    public int optional;
    public List<String> options;

    @Override
    public String toString() {
        // Prints desc, row, input_type and options, but leaves out optional.
        return "EntryEntity{" +
                "desc='" + desc + '\'' +
                ", row='" + row + '\'' +
                ", input_type=" + input_type +
                ", options=" + options +
                '}';
    }
}
