// Stand-in for Telescope's ProcessMemInfoCache (com.ali.telescope, not served): the latest memory snapshot, if one was recorded.
package com.ali.telescope.internal.plugins.memory;

public class ProcessMemInfoCache {

    private static ProcessMemInfo latest;

    public static void put(ProcessMemInfo info) {
        latest = info;
    }

    public static ProcessMemInfo getLatest() {
        return latest;
    }
}
