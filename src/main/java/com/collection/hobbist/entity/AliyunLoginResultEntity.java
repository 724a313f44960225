/*
 * Holds six string fields of a login result. Each field is reached only through its own getter and
 * setter pair, and the class does no checks, so any field stays null until it is set. toString
 * joins all six into one line.
 */
package com.collection.hobbist.entity;

public class AliyunLoginResultEntity {

    private String carrierFailedResultData;
    private String code;
    private String msg;
    private String requestCode;
    private String requestId;
    private String vendorName;

    public String getCarrierFailedResultData() {
        return carrierFailedResultData;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getVendorName() {
        return vendorName;
    }

    /**
     * Each setter stores the given reference as is, with no trimming, validation or null check, so
     * a later getter returns exactly what was passed in.
     */
    public void setCarrierFailedResultData(String carrierFailedResultData) {
        this.carrierFailedResultData = carrierFailedResultData;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null' in quotes and
        // reads the same as the literal text null; the class name leads the output.
        return "AliyunLoginResultEntity{" +
                "carrierFailedResultData='" + carrierFailedResultData + '\'' +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", requestCode='" + requestCode + '\'' +
                ", requestId='" + requestId + '\'' +
                ", vendorName='" + vendorName + '\'' +
                '}';
    }
}
