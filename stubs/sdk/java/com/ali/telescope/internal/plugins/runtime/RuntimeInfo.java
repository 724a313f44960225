// Stand-in for Telescope's RuntimeInfo (com.ali.telescope, not served): one runtime snapshot of the process.
package com.ali.telescope.internal.plugins.runtime;

public class RuntimeInfo {
    public long timestamp;
    public long primaryMetric;
    public long secondaryMetric;
}
