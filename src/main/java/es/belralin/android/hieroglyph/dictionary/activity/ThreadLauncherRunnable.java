package es.belralin.android.hieroglyph.dictionary.activity;

/**
 * This helper class creates the pre-rendering task of the
 * {@link StartScreenActivity} and starts it on a new thread.
 * 
 */
class ThreadLauncherRunnable implements Runnable {

    final StartScreenActivity activity;

    /** Index passed to the pre-rendering task */
    final int hieroSet;

    /**
     * Constructor.
     * 
     * @param activity
     *            The activity for which we will execute this task.
     * @param hieroSet
     *            Index passed to the pre-rendering task.
     */
    ThreadLauncherRunnable(StartScreenActivity activity, int hieroSet) {
        super();
        this.activity = activity;
        this.hieroSet = hieroSet;
    }

    @Override
    public void run() {
        // A splash that has already ended starts no task.
        if (this.activity.isFinishing()) {
            return;
        }
        // The task is stored on the activity before its thread starts. Each run creates a new task
        // and thread and replaces the previous reference.
        this.activity.prerenderTask = new StartScreenActivity.GlyphPrerenderTask(this.activity.getResources(), this.hieroSet);
        new Thread(this.activity.prerenderTask).start();
    }
}
