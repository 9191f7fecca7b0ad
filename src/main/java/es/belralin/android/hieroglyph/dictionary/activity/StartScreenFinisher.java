package es.belralin.android.hieroglyph.dictionary.activity;

/**
 * Finishes the StartScreenActivity when it is run, unless it has already finished (by the back key
 * or a failed setup), so that no second dictionary screen is opened.
 */
class StartScreenFinisher implements Runnable {

    final StartScreenActivity activity;

    StartScreenFinisher(StartScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!this.activity.isFinishing()) {
            this.activity.finish();
        }
    }

}
