/*
 * A WebView that injects one object, _dsbridge. Its call method routes a namespaced method name to
 * Java objects registered by addJavascriptObject and returns a JSON status string. Every call runs
 * on the main thread: a call from another thread posts the work and blocks until it finishes.
 * Scripts sent back to the page, both asynchronous replies and callHandler messages, are posted to
 * the main thread through evaluate.
 */
package wendu.dsbridge.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import wendu.dsbridge.appointment.CompletionHandler;

/**
 * JS 桥：网页通过注入的 _dsbridge.call("命名空间.方法", '{"data":参数,"_dscbstub":"回调名"}') 调用
 * addJavascriptObject 注册的对象上带 @JavascriptInterface 的方法；异步方法的回复交给网页的回调，
 * callHandler 调用网页用 window._handleMessageFromNative 接收的处理函数。
 */
public class DWebView extends WebView {
    /**
     * Maps each namespace to its object; the key "" holds objects registered with a null
     * namespace, which receive calls whose name has no dot.
     */
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(final String method, final String argsJson) throws Exception {
                // On the main thread invoke runs directly, because posting the work and then
                // waiting for it here would never finish.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    return invoke(method, argsJson);
                }
                FutureTask<String> task = new FutureTask<>(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return invoke(method, argsJson);
                    }
                });
                // task.get blocks the bridge thread until the main thread has run invoke; an
                // exception thrown there comes back wrapped in an ExecutionException.
                mainHandler.post(task);
                return task.get();
            }
        }, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        // A later registration under the same namespace replaces the earlier object.
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    public void removeAllJavascriptObject() {
        javaScriptNamespaceInterfaces.clear();
    }

    public void callHandler(String method, Object[] args) {
        // The args become a JSON array and are then quoted as a string, so the page receives JSON
        // text: args {1,"a"} arrive as the string [1,"a"].
        evaluate("window._handleMessageFromNative({\"method\":" + JSONObject.quote(method) + ",\"data\":" + JSONObject.quote(new JSONArray(Arrays.asList(args)).toString()) + "})");
    }

    private String invoke(String method, String argsJson) throws Exception {
        // The name is split at the last dot: "Location.getLocation" gives namespace Location and
        // name getLocation, "a.b.c" gives namespace a.b, and no dot gives namespace "" with the
        // whole name.
        int dot = method.lastIndexOf('.');
        Object target = javaScriptNamespaceInterfaces.get(dot < 0 ? "" : method.substring(0, dot));
        JSONObject args = new JSONObject(argsJson);
        // Synchronous calls carry no callback name, and the null fallback keeps that case null.
        final String callback = args.optString("_dscbstub", null);
        Object data = args.opt("data");
        if (target != null) {
            for (Method m : target.getClass().getMethods()) {
                // The first public annotated method with this name and one or two parameters wins;
                // a match with any other parameter count is skipped and the search goes on.
                if (!m.getName().equals(method.substring(dot + 1)) || !m.isAnnotationPresent(JavascriptInterface.class)) {
                    continue;
                }
                m.setAccessible(true);
                if (m.getParameterTypes().length == 2) {
                    // A method with two parameters counts as asynchronous: it gets the data and a
                    // handler, and code 0 is returned at once without waiting for the reply.
                    m.invoke(target, data, new CompletionHandler<Object>() {
                        String cb = callback;

                        @Override
                        public void complete(Object retValue) {
                            // cb is cleared after the first reply, so later complete calls do
                            // nothing; if the page gave no callback, replies are dropped.
                            if (cb != null) { //只回复一次
                                // A String is quoted as a JavaScript string literal and other
                                // values go through JSONObject.wrap. complete("ok") with callback
                                // cb runs window.cb("ok"), then deletes window.cb.
                                evaluate("window." + cb + "(" + (retValue instanceof String
                                        ? JSONObject.quote((String) retValue) : JSONObject.wrap(retValue)) + ");delete window." + cb);
                                cb = null;
                            }
                        }
                    });
                    return new JSONObject().put("code", 0).toString();
                } else if (m.getParameterTypes().length == 1) {
                    // A method with one parameter is synchronous and its return value goes under
                    // data; org.json drops the key for a null, so a void method replies with code
                    // 0 and no data.
                    return new JSONObject().put("code", 0).put("data", m.invoke(target, data)).toString();
                }
            }
        }
        // Reached when the namespace is unknown or no annotated method with one or two parameters
        // matches.
        return new JSONObject().put("code", -1).put("data", "方法不存在: " + method).toString();
    }

    private void evaluate(final String script) {
        // The script is always posted, even from the main thread, so scripts run in posting order
        // after the current call returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }
}
