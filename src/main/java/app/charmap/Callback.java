package app.charmap;

/**
 * Receives a start signal, progress values and a Void result at the end.
 */
public interface Callback {
    void onProgress(Integer result);
    void onStart();
    void onResult(Void result);
}
