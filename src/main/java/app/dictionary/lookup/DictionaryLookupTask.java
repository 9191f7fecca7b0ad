/*
 * Runs a dictionary filter for a list of characters in the background and reports percent progress
 * and the result to a LookupListener. onPreExecute counts the words to scan and calls onStart.
 * doInBackground hands the work to DictionaryManager with this task as progress listener, and
 * onProgress turns the counts it reports into percentages that onProgressUpdate forwards.
 */
package app.dictionary.lookup;

import android.content.Context;
import android.os.AsyncTask;

import app.charmap.DictionaryManager;
import app.charmap.LookupListener;

import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import java.util.List;

public class DictionaryLookupTask extends AsyncTask<Void, Integer, List<DictionaryEntry>> implements DictionaryManager.ProgressListener {

    private Context context;
    private List<Character> characters;
    private boolean includeVariants;
    private boolean fullWordsOnly;
    private boolean reverseOrder;
    private LookupListener listener = null;

    /**
     * Last percentage recorded by onProgressUpdate; used to drop repeated values.
     */
    private int lastProgress = 0;

    private int processedWords = 0;
    private int totalWords;

    public DictionaryLookupTask(Context context, List<Character> characters, boolean includeVariants, boolean fullWordsOnly, boolean reverseOrder, LookupListener listener) {
        this.context = context;
        this.characters = characters;
        this.includeVariants = includeVariants;
        this.fullWordsOnly = fullWordsOnly;
        this.listener = listener;
        this.reverseOrder = reverseOrder;
    }

    @Override
    protected List<DictionaryEntry> doInBackground(Void... param) {
        // Passing this task lets DictionaryManager report counts to onProgress below.
        return DictionaryManager.getInstance().filterEntries(context, characters, includeVariants, fullWordsOnly, reverseOrder, this);
    }

    @Override
    public void onProgress(int progress) {
        this.processedWords += progress;
        // Counts accumulate across calls, and multiplying as a double keeps processedWords * 100
        // from overflowing int; for example 500 of 2000 words gives 25.
        int currentProgress = (int)((this.processedWords * 100d) / totalWords);
        if (lastProgress != currentProgress) {
            publishProgress(currentProgress);
        }
    }

    @Override
    protected void onPostExecute(List<DictionaryEntry> result) {
        super.onPostExecute(result);

        if (listener != null) {
            listener.onComplete(result);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // lastProgress changes only here, so onProgress can publish one value several times before
        // it arrives; this check drops those repeats and anything above 100.
        if (lastProgress != values[0] && values[0] <= 100) {
            if (listener != null) {
                listener.onProgress(values[0]);
            }
        }
        lastProgress = values[0];
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // onProgress divides by this total, so it must be set before doInBackground runs, which
        // AsyncTask guarantees by calling onPreExecute first.
        this.totalWords = DictionaryManager.getInstance().getDictionaryOrFiltered(context, reverseOrder).getWords().size();

        if (listener != null) {
            listener.onStart();
        }
    }
}
