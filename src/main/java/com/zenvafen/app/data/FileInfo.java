/*
 * Serializable file record with no accessors, held inside UploadMovieInfo.
 */
package com.zenvafen.app.data;

import java.io.Serializable;

/**
 * 服务器返回的文件信息
 */
public class FileInfo implements Serializable {
    private String id;
    private String name;
    private long size;
    private String url;
}
