/*
 * Raw OA reply callback: the data element and err_msg, or a failure message.
 */
package com.zenvafen.app.network;

public interface NetWorkCallBack {
    void success(Object data, String message);

    void fail(String message);
}
