/*
 * Face comparison request: userId and a base64 image go out as JSON fields to /oa/face/compare.
 */
package com.zenvafen.app.network.business2.oa;

/**
 * 人脸比对：采集的 base64 图片与该用户留存的人脸
 */
public class FaceCompareParam extends OaParam {
    private String userId;
    private String image;

    public FaceCompareParam(String userId, String image) {
        this.userId = userId;
        this.image = image;
    }

    @Override
    public String apiPath() {
        return "/oa/face/compare";
    }
}
