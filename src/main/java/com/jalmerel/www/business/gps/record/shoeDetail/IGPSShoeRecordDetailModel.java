/*
 * Callback contract for GPSShoeRecordDetailModel's local load, remote fetch and upload results;
 * each passes the model back so the receiver can read its entities and error code.
 */
package com.jalmerel.www.business.gps.record.shoeDetail;

public interface IGPSShoeRecordDetailModel {
    //获取本地详情失败
    void getGPSDetailFail(GPSShoeRecordDetailModel model);
    //获取本地详情成功
    void getGPSDetailSuccess(GPSShoeRecordDetailModel model);
    //获取远程详情成功
    void getGPSDetailRemoteSuccess(GPSShoeRecordDetailModel model);
    //获取远程详情失败
    void getGPSDetailRemoteFail(GPSShoeRecordDetailModel model);
    //上传成功
    void uploadGPSSuccess(GPSShoeRecordDetailModel model);
    //上传失败
    void uploadGPSFail(GPSShoeRecordDetailModel model);

}
