// 百度人脸 SDK 的替身：采集参数（人脸引擎是设备，不重建，这里只保存参数）
package com.baidu.idl.face.platform;

import java.util.List;

public class FaceConfig {
    List<LivenessTypeEnum> livenessTypeList;
    boolean livenessRandom, checkFaceQuality;
    float blurnessValue, brightnessValue, notFaceValue, occlusionValue;
    int cropFaceValue, headPitchValue, headRollValue, headYawValue, minFaceSize, faceDecodeNumberOfThreads;

    public void setLivenessTypeList(List<LivenessTypeEnum> list) { livenessTypeList = list; }
    public void setLivenessRandom(boolean random) { livenessRandom = random; }
    public void setBlurnessValue(float value) { blurnessValue = value; }
    public void setBrightnessValue(float value) { brightnessValue = value; }
    public void setCropFaceValue(int value) { cropFaceValue = value; }
    public void setHeadPitchValue(int value) { headPitchValue = value; }
    public void setHeadRollValue(int value) { headRollValue = value; }
    public void setHeadYawValue(int value) { headYawValue = value; }
    public void setMinFaceSize(int value) { minFaceSize = value; }
    public void setNotFaceValue(float value) { notFaceValue = value; }
    public void setOcclusionValue(float value) { occlusionValue = value; }
    public void setCheckFaceQuality(boolean check) { checkFaceQuality = check; }
    public void setFaceDecodeNumberOfThreads(int threads) { faceDecodeNumberOfThreads = threads; }
}
