/*
 * Liveness screen built on the SDK activity. On success it either returns the captured image or,
 * when the "isCompare" extra is true, sends it with "compareUserId" to the face-compare API and
 * returns the boolean result. Both outcomes use result code 567, so callers tell them apart by the
 * extra key, "faceSave" or "faceCompare". Any failure shows a toast and finishes without a result.
 */
package com.zenvafen.app.faceplatform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.google.gson.reflect.TypeToken;
import com.zenvafen.app.AppApplication;
import com.zenvafen.app.data.FaceCollectionInfo;
import com.zenvafen.app.network.NetWorkManager2;
import com.zenvafen.app.network.business2.oa.FaceCompareParam;
import com.zenvafen.app.network.data.FetchDataCallBack;
import com.zenvafen.app.network.data.OaDataV3;

import java.util.HashMap;

/**
 * 活体采集：采到的人脸返回给网页（结果码 567），比对时返回 OA 的比对结果
 */
public class FaceLivenessExpActivity extends FaceLivenessActivity {
    private static final int RESULT_CODE = 567;

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        if (status != FaceStatusEnum.OK || base64ImageMap == null || base64ImageMap.isEmpty()) {
            AppApplication.getInstance().showToast(message);
            finish();
            return;
        }
        // Only one image is used; when there are several, HashMap iteration order picks it.
        String image = base64ImageMap.values().iterator().next();
        if (getIntent().getBooleanExtra("isCompare", false)) {
            compare(getIntent().getStringExtra("compareUserId"), image);
        } else {
            saveResult(this, RESULT_CODE, image);
        }
    }

    //返回采集的人脸
    static void saveResult(Activity activity, int resultCode, String image) {
        // Package-private so FaceDetectExpActivity can reuse it with its own code. The image is
        // wrapped under "facedata" inside a bundle stored as "faceSave", and the activity then
        // finishes.
        Bundle bundle = new Bundle();
        bundle.putSerializable("facedata", new FaceCollectionInfo(image));
        activity.setResult(resultCode, new Intent().putExtra("faceSave", bundle));
        activity.finish();
    }

    private void compare(String userId, String image) {
        NetWorkManager2.share().fetchApiV3(new FaceCompareParam(userId, image), new FetchDataCallBack() {
            @Override
            public void fail(String errMsg) {
                AppApplication.getInstance().showToast(errMsg);
                finish();
            }

            @Override
            public void success(String json) {
                OaDataV3<Boolean> oaData = NetWorkManager2.fromJson(json, new TypeToken<OaDataV3<Boolean>>() {
                });
                // Success needs err_code 2000 and non-null data; anything else goes through fail,
                // which toasts a fixed message and finishes with no result.
                if (oaData.getErr_code() != 2000 || oaData.getData() == null) {
                    fail("人脸比对失败");
                    return;
                }
                Bundle bundle = new Bundle();
                // Unboxing cannot throw here because null data was rejected above.
                bundle.putBoolean("status", oaData.getData());
                setResult(RESULT_CODE, new Intent().putExtra("faceCompare", bundle));
                finish();
            }
        });
    }
}
