/*
 * Typed upload result; NetWorkManager calls it off the main thread.
 */
package com.zenvafen.app.network;

public interface FileNetWorkCallBack<T> {
    void success(T object);

    void fail(String msg);
}
