/*
 * Shows a themed progress dialog for a dictionary import, a user-word save or a user-word delete.
 * It starts the matching DictionaryManager job and attaches a listener that fills the dialog's bar
 * and passes the dialog to the caller's DialogCallback when the job reports its result. The three
 * public methods repeat the same steps in the same order: resolve the alert theme, show the
 * dialog, zero the bar, start the job, then attach. No method here dismisses the dialog.
 * broadcastDictionaryChange separately tells other components that the dictionary changed.
 */
package app.dictionary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources.Theme;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.widget.ProgressBar;

import app.charmap.Callback;
import app.charmap.DictionaryManager;
import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;

public class DictionaryDialogs {

    /**
     * Action of the intent sent by broadcastDictionaryChange; a receiver must register for this
     * exact string to hear it.
     */
    private static final String DICTIONARY_CHANGE_ACTION = "com.example.android.hieroglyph.dictionary.CHANGE";

    /**
     * Picks only the message saveUserWord shows; both values start the same DictionaryManager
     * update.
     */
    public static enum WordAction {
        ADD,
        UPDATE
    };

    /**
     * Receives the still-open progress dialog when the job ends, or at once if no listener could
     * be attached.
     */
    public static interface DialogCallback {

        void onDone(final AlertDialog dialog);

    }

    /**
     * Sends an implicit broadcast with no extras, so receivers learn that something changed but
     * not which entries.
     */
    public static void broadcastDictionaryChange(final Activity activity) {
        final Intent intent = new Intent();
        intent.setAction(DICTIONARY_CHANGE_ACTION);
        activity.sendBroadcast(intent);
    }

    public static void importDictionary(final Activity activity, final Uri fileUri,
                                        final DialogCallback listener) {
        AlertDialog dialog = null;
        final TypedValue typedValue = new TypedValue();
        final Theme theme = activity.getTheme();
        // With resolveRefs true, attribute references are followed so resourceId holds the alert
        // style itself; the wrapper below applies it to the dialog.
        theme.resolveAttribute(R.attr.alertDialogHieroglyphs, typedValue, true);
        final int alertThemeResId = typedValue.resourceId;

        final Context contextThemeWrapper = new ContextThemeWrapper(activity, alertThemeResId);

        final Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        builder.setView(R.layout.progress_dialog).setMessage(
                R.string.importing_dictionaries);

        // show() both builds and displays the dialog, and the progress_dialog layout is only
        // inflated then, so findViewById must come after this call.
        dialog = builder.show();
        // A touch outside the dialog does not dismiss it while the job runs.
        dialog.setCanceledOnTouchOutside(false);

        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        progressBar.setProgress(0);

        final Callback callback = new ImportProgressListener(progressBar, listener, dialog);

        // The job is started before the listener is attached. When attachListener returns false,
        // onDone gets the dialog right away instead of waiting for onResult.
        DictionaryManager.getInstance().startImport(activity, fileUri);
        if (!DictionaryManager.getInstance().attachListener(callback)) {
            listener.onDone(dialog);
        }
    }

    public static void saveUserWord(final Activity activity, final DictionaryEntry entry,
                                    final WordAction action, final DialogCallback listener) {
        AlertDialog dialog = null;
        final TypedValue typedValue = new TypedValue();
        final Theme theme = activity.getTheme();
        theme.resolveAttribute(R.attr.alertDialogHieroglyphs, typedValue, true);
        final int alertThemeResId = typedValue.resourceId;

        final Context contextThemeWrapper = new ContextThemeWrapper(activity, alertThemeResId);

        // UPDATE, or any value other than ADD, keeps the updating message; only ADD switches to
        // the adding message.
        int message = R.string.updating_user_word;
        switch (action) {
            case ADD:
                message = R.string.adding_user_word;
                break;
            default:
                break;
        }

        final Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        builder.setView(R.layout.progress_dialog).setMessage(message);

        dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);

        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        progressBar.setProgress(0);

        final Callback callback = new UpdateProgressListener(progressBar, listener, dialog);

        // ADD and UPDATE both go through startUpdate; the action changes only the message text.
        DictionaryManager.getInstance().startUpdate(activity, entry);
        if (!DictionaryManager.getInstance().attachListener(callback)) {
            listener.onDone(dialog);
        }
    }

    public static void deleteUserWord(final Activity activity, final DictionaryEntry entry,
                                      final DialogCallback listener) {
        AlertDialog dialog = null;
        final TypedValue typedValue = new TypedValue();
        final Theme theme = activity.getTheme();
        theme.resolveAttribute(R.attr.alertDialogHieroglyphs, typedValue, true);
        final int alertThemeResId = typedValue.resourceId;

        final Context contextThemeWrapper = new ContextThemeWrapper(activity, alertThemeResId);

        final Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        builder.setView(R.layout.progress_dialog).setMessage(R.string.deleting_user_word);

        dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);

        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        progressBar.setProgress(0);

        final Callback callback = new DeleteProgressListener(progressBar, listener, dialog);

        // Same start-then-attach order as the import, with DeleteProgressListener driving the bar.
        DictionaryManager.getInstance().startDelete(activity, entry);
        if (!DictionaryManager.getInstance().attachListener(callback)) {
            listener.onDone(dialog);
        }
    }

}
