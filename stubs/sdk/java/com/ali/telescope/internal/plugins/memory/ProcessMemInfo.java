// Stand-in for Telescope's ProcessMemInfo (com.ali.telescope, not served): one memory snapshot of the process.
package com.ali.telescope.internal.plugins.memory;

public class ProcessMemInfo {
    public long timestamp;
    public long dalvikPss;
    public long nativePss;
    public long totalPss;
}
