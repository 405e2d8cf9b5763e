/*
 * Serializable holder for a clip's duration, kept as text and carried by UploadMovieInfo.
 */
package com.zenvafen.app.data;

import java.io.Serializable;

public class MovieInfo implements Serializable {
    //时长，单位：秒
    private String lengthOfTime;

    public void setLengthOfTime(String lengthOfTime) {
        this.lengthOfTime = lengthOfTime;
    }
}
