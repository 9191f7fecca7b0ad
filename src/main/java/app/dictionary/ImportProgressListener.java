/*
 * Turns an import job's Callback events into progress dialog updates. onStart zeroes the
 * ProgressBar and onProgress copies each reported value into it. onResult hands the still-open
 * dialog to the DialogCallback, because this class never dismisses it.
 * DictionaryDialogs.importDictionary creates it with the dialog it has just shown.
 */
package app.dictionary;

import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

import app.charmap.Callback;

final class ImportProgressListener implements Callback {

    final AlertDialog dialog;
    final ProgressBar progressBar;
    final DictionaryDialogs.DialogCallback listener;

    ImportProgressListener(final ProgressBar progressBar, final DictionaryDialogs.DialogCallback listener,
                           final AlertDialog dialog) {
        this.progressBar = progressBar;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onStart() {
        // The start only resets the bar and does not notify listener.
        progressBar.setProgress(0);
    }

    @Override
    public void onProgress(Integer progress) {
        // A null progress would throw NullPointerException at intValue().
        progressBar.setProgress(progress.intValue());
    }

    @Override
    public void onResult(Void result) {
        this.listener.onDone(dialog);
    }

}
