/*
 * Face detection screen that, on success, returns the first captured image to the caller through
 * FaceLivenessExpActivity.saveResult with code 568; otherwise it shows the SDK message and closes.
 */
package com.zenvafen.app.faceplatform;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.zenvafen.app.AppApplication;

import java.util.HashMap;

/**
 * 人脸检测采集：采到的人脸返回给网页（结果码 568）
 */
public class FaceDetectExpActivity extends FaceDetectActivity {
    private static final int RESULT_CODE = 568;

    @Override
    public void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        // Finishing without setResult gives the caller RESULT_CANCELED.
        if (status != FaceStatusEnum.OK || base64ImageMap == null || base64ImageMap.isEmpty()) {
            AppApplication.getInstance().showToast(message);
            finish();
            return;
        }
        // When several images are captured, HashMap iteration order decides which one is returned.
        FaceLivenessExpActivity.saveResult(this, RESULT_CODE, base64ImageMap.values().iterator().next());
    }
}
