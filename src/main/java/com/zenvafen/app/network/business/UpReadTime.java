/*
 * Request body for a read-time upload. NetWorkManager.postReadTime has Gson serialize the four
 * private fields by name, and all values, even the seconds count, are sent as strings.
 */
package com.zenvafen.app.network.business;

/**
 * 上传阅读时长
 */
public class UpReadTime {

    public static class UpReadTimeRequest {
        private String userId;
        private String resourceUid;
        //阅读时长，单位：秒
        private String readTime;
        private String readType;

        public UpReadTimeRequest(String userId, String resourceUid, String readTime, String readType) {
            this.userId = userId;
            this.resourceUid = resourceUid;
            this.readTime = readTime;
            this.readType = readType;
        }
    }
}
