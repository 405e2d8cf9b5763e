// 百度人脸 SDK 的替身：活体采集页。相机和人脸引擎是设备，不重建；未授权时直接回报授权失败
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the real page, no camera or liveness actions start.
        if (!FaceSDKManager.getInstance().isLicenseValid()) {
            onLivenessCompletion(FaceStatusEnum.Error_LicenseFailed, "人脸识别授权失败", null);
        }
    }

    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
    }
}
