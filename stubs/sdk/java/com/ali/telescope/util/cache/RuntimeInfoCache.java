// Stand-in for Telescope's RuntimeInfoCache (com.ali.telescope, not served): the latest runtime snapshot, if one was recorded.
package com.ali.telescope.util.cache;

import com.ali.telescope.internal.plugins.runtime.RuntimeInfo;

public class RuntimeInfoCache {

    private static RuntimeInfo latest;

    public static void put(RuntimeInfo info) {
        latest = info;
    }

    public static RuntimeInfo getLatest() {
        return latest;
    }
}
