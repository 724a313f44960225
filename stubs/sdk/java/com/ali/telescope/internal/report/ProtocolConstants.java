// Stand-in for Telescope's ProtocolConstants (com.ali.telescope, not served): report event types.
package com.ali.telescope.internal.report;

public class ProtocolConstants {
    public static final short EVENT_APP_START_UP_END = 1;
}
