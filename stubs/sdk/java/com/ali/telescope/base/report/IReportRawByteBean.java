// Stand-in for Telescope's IReportRawByteBean (com.ali.telescope, not served): a report event given as raw bytes.
package com.ali.telescope.base.report;

public interface IReportRawByteBean {
    byte[] getBody();

    long getTime();

    short getType();
}
