package es.belralin.android.hieroglyph.dictionary.activity;

/**
 * Finishes the StartScreenActivity whenever it is run.
 */
class StartScreenFinisher implements Runnable {

    final StartScreenActivity activity;

    StartScreenFinisher(StartScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.finish();
    }

}
