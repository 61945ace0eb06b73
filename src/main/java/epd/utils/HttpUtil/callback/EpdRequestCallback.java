/*
 * Each caller implements this to receive a request's outcome. onSuccess gets the response body as
 * text, while onError is given no cause.
 */
package epd.utils.HttpUtil.callback;

/**
 * The answer to one platform request, on the UI thread: the body (possibly empty), or onError on
 * a network failure, a timeout or an HTTP error status.
 */
public interface EpdRequestCallback {

    void onSuccess(String result);

    void onError();
}
