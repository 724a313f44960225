/*
 * Builds the app-start-up-end report event as a flat byte body. The constructor takes the latest
 * cached memory and runtime info, or placeholders holding -1 when a cache is empty. getBody then
 * serializes them together with the static start-up fields, which it reads when called, not at
 * construction. getTime and getType give the event its timestamp and type code.
 */
package com.ali.telescope.internal.plugins.startup;

import com.ali.telescope.base.report.IReportRawByteBean;
import com.ali.telescope.internal.plugins.runtime.RuntimeInfo;
import com.ali.telescope.internal.plugins.memory.ProcessMemInfo;
import com.ali.telescope.internal.plugins.memory.ProcessMemInfoCache;
import com.ali.telescope.internal.report.ProtocolConstants;
import com.ali.telescope.util.ByteUtils;
import com.ali.telescope.util.cache.RuntimeInfoCache;

public class AppStartUpEndBean implements IReportRawByteBean {

    /**
     * Static, so shared by every instance; values set after construction still reach getBody.
     */
    public static byte flags;
    public static long coldStartTime;
    public static long pssBefore;
    public static long pssAfter;
    public static long pssTotal;
    public static long pssDelta;
    public static boolean enabled;

    public ProcessMemInfo memoryInfo;
    public RuntimeInfo runtimeInfo;

    private long timestamp;

    public AppStartUpEndBean(long timestamp) {
        this.timestamp = timestamp;
        ProcessMemInfo cachedMemInfo = ProcessMemInfoCache.getLatest();
        if (cachedMemInfo != null) {
            memoryInfo = cachedMemInfo;
        } else {
            // No cached memory info: report -1 for every value
            memoryInfo = new ProcessMemInfo();
            memoryInfo.timestamp = timestamp;
            memoryInfo.dalvikPss = -1;
            memoryInfo.nativePss = -1;
            memoryInfo.totalPss = -1;
        }
        RuntimeInfo cachedRuntimeInfo = RuntimeInfoCache.getLatest();
        if (cachedRuntimeInfo != null) {
            runtimeInfo = cachedRuntimeInfo;
        } else {
            // No cached runtime info: report -1 for every value
            runtimeInfo = new RuntimeInfo();
            runtimeInfo.timestamp = timestamp;
            runtimeInfo.primaryMetric = -1;
            runtimeInfo.secondaryMetric = -1;
        }
    }

    @Override
    public byte[] getBody() {
        // The first field is a derived sum, e.g. pssTotal 1000 and pssDelta 50 give 1050.
        byte[] totalPssDeltaBytes = ByteUtils.toBytes(pssTotal + pssDelta);
        byte[] pssBeforeBytes = ByteUtils.toBytes(pssBefore);
        byte[] pssTotalBytes = ByteUtils.toBytes(pssTotal);
        byte[] totalPssBytes = ByteUtils.toBytes(memoryInfo.totalPss);
        byte[] nativePssBytes = ByteUtils.toBytes(memoryInfo.nativePss);
        byte[] dalvikPssBytes = ByteUtils.toBytes(memoryInfo.dalvikPss);
        byte[] primaryMetricBytes = ByteUtils.toBytes(runtimeInfo.primaryMetric);
        byte[] secondaryMetricBytes = ByteUtils.toBytes(runtimeInfo.secondaryMetric);
        // Argument order is the body layout: the single flags byte sits between the sum and
        // pssBefore, so reordering changes what readers parse.
        return ByteUtils.concat(totalPssDeltaBytes, new byte[]{flags}, pssBeforeBytes, pssTotalBytes,
                totalPssBytes,nativePssBytes,dalvikPssBytes,primaryMetricBytes,secondaryMetricBytes);
    }

    @Override
    public long getTime() {
        // The constructor's timestamp; a cached info object keeps its own.
        return timestamp;
    }

    @Override
    public short getType() {
        return ProtocolConstants.EVENT_APP_START_UP_END;
    }
}
