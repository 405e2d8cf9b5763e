/*
 * Serializable upload record that ties a FileInfo, MovieInfo and host URL to an upload status.
 */
package com.zenvafen.app.data;

import java.io.Serializable;

public class UploadMovieInfo implements Serializable {
    private FileInfo fileInfo;
    private MovieInfo movieInfo;
    private String hostUrl;
    //0 上传中或未选择，1 成功，2 失败
    private int uploadStatus;

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public void setMovieInfo(MovieInfo movieInfo) {
        this.movieInfo = movieInfo;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    /**
     * A new record returns 0 until setUploadStatus is called; the setter accepts any int.
     */
    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }
}
