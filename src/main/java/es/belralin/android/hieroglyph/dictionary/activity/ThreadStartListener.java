package es.belralin.android.hieroglyph.dictionary.activity;

/**
 * Listener that receives a {@link Thread}.
 */
interface ThreadStartListener {

    /**
     * Receives a {@link Thread}.
     * 
     * @param t
     *            The {@link Thread}.
     */
    void onThreadStarted(Thread t);
}
