/*
 * Callback through which an asynchronous bridge method sends its reply back to the page.
 */
package wendu.dsbridge.appointment;

/**
 * 异步调用的回复
 */
public interface CompletionHandler<T> {
    void complete(T retValue);
}
