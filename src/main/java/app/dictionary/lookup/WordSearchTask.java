/*
 * Searches the dictionary for a query string in the background and reports percent progress and
 * the matches to a LookupListener. onPreExecute takes the full dictionary's word count and calls
 * onStart. doInBackground runs DictionaryData's matcher with this task as progress listener, and
 * onProgress and onProgressUpdate turn reported counts into deduplicated percentages.
 */
package app.dictionary.lookup;

import android.content.Context;
import android.os.AsyncTask;

import app.charmap.DictionaryManager;
import app.charmap.LookupListener;
import app.text.wrap.DictionaryData;

import es.belralin.android.hieroglyphs.model.DictionaryEntry;

import java.util.List;

public class WordSearchTask extends AsyncTask<Void, Integer, List<DictionaryEntry>> implements DictionaryManager.ProgressListener {

    private Context context;
    private String query;
    private boolean includeVariants;
    private boolean fullWordsOnly;
    private LookupListener listener = null;

    /**
     * Percentage last handed on by onProgressUpdate, so each value reaches the listener once.
     */
    private int lastProgress = 0;

    private int processedWords = 0;
    private int totalWords;

    public WordSearchTask(Context context, String query, boolean includeVariants, boolean fullWordsOnly, LookupListener listener) {
        this.context = context;
        this.query = query;
        this.fullWordsOnly = fullWordsOnly;
        this.includeVariants = includeVariants;
        this.listener = listener;
    }

    @Override
    protected List<DictionaryEntry> doInBackground(Void... param) {
        // This task goes in as the progress listener so counts arrive at onProgress.
        return DictionaryData.getMatchingDictionaryEntries(context, query, includeVariants, fullWordsOnly, this);
    }

    @Override
    public void onProgress(int progress) {
        this.processedWords += progress;
        // The double multiply avoids int overflow and the cast truncates; 333 processed of 1000
        // gives 33.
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
        // Repeats can reach here because onProgress never updates lastProgress; values over 100
        // are also held back.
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

        // Set before the search starts, since onProgress divides by it.
        this.totalWords = DictionaryManager.getInstance().getDictionary(context).getWords().size();

        if (listener != null) {
            listener.onStart();
        }
    }
}
