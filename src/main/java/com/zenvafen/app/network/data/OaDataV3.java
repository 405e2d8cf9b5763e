/*
 * Generic reply envelope that Gson fills from err_code, err_msg and data; err_msg has no getter.
 */
package com.zenvafen.app.network.data;

/**
 * OA 接口应答，err_code 2000 为成功
 */
public class OaDataV3<T> {
    private int err_code;
    private String err_msg;
    private T data;

    public int getErr_code() {
        return err_code;
    }

    public T getData() {
        return data;
    }
}
