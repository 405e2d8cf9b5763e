// 百度人脸 SDK 的替身：采集结束的状态
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
    OK, Error_LicenseFailed
}
