package app.charmap;

/**
 * Receives progress values, a completion signal and a Void result.
 */
public interface Callback {
    void onProgress(Integer result);
    void onComplete();
    void onResult(Void result);
}
