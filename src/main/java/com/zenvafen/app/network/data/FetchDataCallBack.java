/*
 * Raw-text result of fetchApiV3; NetWorkManager2 calls it on the main thread.
 */
package com.zenvafen.app.network.data;

public interface FetchDataCallBack {
    void success(String json);

    void fail(String errMsg);
}
