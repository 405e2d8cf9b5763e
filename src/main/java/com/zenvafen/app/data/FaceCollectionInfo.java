/*
 * Serializable so saveResult can put it into a Bundle, carrying the captured base64 image.
 */
package com.zenvafen.app.data;

import java.io.Serializable;

/**
 * 采集到的人脸，base64 图片
 */
public class FaceCollectionInfo implements Serializable {
    private String image;

    public FaceCollectionInfo(String image) {
        this.image = image;
    }
}
