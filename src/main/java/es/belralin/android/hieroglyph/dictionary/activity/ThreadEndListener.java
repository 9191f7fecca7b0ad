package es.belralin.android.hieroglyph.dictionary.activity;

/**
 * Listener told when a {@link Thread} has ended.
 */
interface ThreadEndListener {

    /**
     * Receives the {@link Thread} that has ended.
     * 
     * @param t
     *            The {@link Thread}.
     */
    void onThreadEnded(Thread t);
}
