/*
 * Fills one of two tables, detailTable1 or detailTable2, with the rows of a dictionary entry. The
 * rows are the glyph code line, a transliteration (with optional pronunciation) shared by all
 * words or given per word, and, for each word, a separator, translation, type and info. The entry
 * and the search settings are kept in fields. setEntry rebuilds the table at once, so the search
 * type, value and exact-match flag must be set before it for highlighting to show. Search hits get
 * theme-colored background and foreground spans in the Gardiner, transliteration or translation
 * cells, depending on the search mode. The nested TransliterationTextView draws transliteration
 * cells with its own paint and StaticLayout, and every cell scales its text by the textScale read
 * from preferences.
 */
package es.belralin.android.hieroglyph.dictionary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.dictionary.SearchMode;
import app.charmap.DictionaryManager;
import app.charmap.TypefaceManager;
import app.charmap.Transliterator;
import app.prefs.TranslitPrefs;
import app.text.wrap.DictionaryData;
import app.text.wrap.LineWrapper;

import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyphs.model.DictionaryBase;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;
import es.belralin.android.hieroglyphs.model.DictionaryWord;

import java.util.List;
import java.util.Locale;

/**
 * View for a complete dictionary entry.
 *
 */
public class DictionaryDetailView extends LinearLayout {
    public static final LineWrapper LINE_WRAPPER = new LineWrapper();
    /**
     * Read from the prefPronunciation preference in the constructors; when true, a pronunciation
     * row follows each transliteration row.
     */
    protected boolean showPronunciation;
    /**
     * Multiplier applied to each cell's base text size; starts at the prefTextSize preference,
     * which defaults to 1.
     */
    protected float textScale = 1f;
    /**
     * The entry last passed to setEntry; setTextScale rebuilds only once this is non-null.
     */
    protected DictionaryEntry entry;
    /**
     * Space-separated search terms; each non-empty term is highlighted on its own.
     */
    protected String searchValue;
    protected boolean searchExactMatch;
    /**
     * Null means no highlighting in any cell, since each check calls equals on a SearchMode
     * constant with this as the argument.
     */
    protected SearchMode searchType = null;


    public DictionaryDetailView(Context context) {
        super(context);
        readPreferences(context, null);
    }

    public DictionaryDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readPreferences(context, attrs);
    }

    /**
     * Clears the chosen table and re-adds every row from entry, so it can run again after a scale
     * change. The entry must hold at least one word and each word must be a DictionaryWord: the
     * first is read without a size check and each is cast.
     */
    @SuppressLint("CutPasteId")
    private void populateTable(boolean firstTable) {
        // One TypedValue is reused for three theme lookups; each data value is copied out before
        // the next lookup overwrites it.
        final TypedValue tv = new TypedValue();

        this.getContext().getTheme().resolveAttribute(R.attr.icon_color, tv, true);
        final int lineColor = tv.data;

        this.getContext().getTheme().resolveAttribute(R.attr.hilight_text_color, tv, true);
        final int searchFgColor = tv.data;

        this.getContext().getTheme().resolveAttribute(R.attr.hilight_text_bkcolor, tv, true);
        final int searchBgColor = tv.data;

        // firstTable picks between the two tables in the inflated layout; the other table is left
        // untouched.
        TableLayout t;
        if (firstTable) {
            t = (TableLayout) this.findViewById(R.id.detailTable1);
        } else {
            t = (TableLayout) this.findViewById(R.id.detailTable2);
        }
        t.removeAllViews();
        final List<DictionaryBase> words = entry.getWords();
        DictionaryWord word = (DictionaryWord) words.get(0);
        TableRow tr = (TableRow) LayoutInflater.from(this.getContext()).inflate(R.layout.detail_dictionary_row, null);
        TransliterationTextView tv1 = (TransliterationTextView) tr.findViewById(R.id.title);
        TransliterationTextView tv2 = (TransliterationTextView) tr.findViewById(R.id.value);

        tv1.setTextScale(textScale);
        tv1.setText(R.string.gardiner);

        tv2.setTextScale(textScale);
        // The code line comes from the first word only, however many words the entry holds.
        String txt = word.getManuelDeCodage();

        // Example for the brace pass: "A1{x}B2" becomes "A1B2", and "A1{x" becomes "A1" because
        // the unclosed brace takes the rest.
        int x = -1;

        // Strip brace-enclosed sections from the MdC
        // The search goes on where the cut was; a brace that is never closed takes the rest.
        while ((x = txt.indexOf("{", x)) != -1) {
            int x1 = txt.indexOf("}", x);
            txt = txt.substring(0, x) + (x1 == -1 ? "" : txt.substring(x1+1));
        }

        // Strip a backslash followed by digits from the MdC
        x = -1;
        // Each backslash followed by one or more digits is removed along with the digits, so
        // "A1\50-B2" becomes "A1-B2". A backslash followed by anything else, or at the very end,
        // stays. The next search starts one past the cut position.
        while ((x = txt.indexOf("\\", x + 1)) != -1) {
            int x1 = x+1;
            int len = 0;
            if (x1 < txt.length()) {
                if (Character.isDigit(txt.charAt(x1))) {
                    while (((x1 + len) < txt.length()) &&
                            Character.isDigit(txt.charAt(x1 + len))) {
                        len++;
                    }
                }
                if (len != 0) {
                    txt = txt.substring(0, x) + txt.substring(x+len+1);
                }
            }
        }


        // Highlights only in GARDINER mode with a non-empty value. Spans are placed on the
        // stripped text, so their offsets match what the cell shows.
        if (SearchMode.GARDINER.equals(this.searchType) &&
                (this.searchValue != null) && (!"".equals(this.searchValue)) ) {
            SpannableString text = new SpannableString(txt);
            // Splitting on single spaces yields empty parts for doubled spaces, and those parts
            // are skipped.
            String[] parts = this.searchValue.split(" ");
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].length() == 0) {
                    continue;
                }

                x = -1;
                // Searching again from x + 1 finds every hit, overlapping ones too. Only the
                // character after a hit is checked, never the one before it.
                while ((x = txt.indexOf(parts[i], x + 1)) != -1) {
                    boolean match = true;
                    // Hits at the end skip this check. Any other hit counts only if the next
                    // character is an MdC separator, so searching "A1" in "A12-B1" rejects the hit
                    // at 0, where the next character is '2'.
                    if ((x + parts[i].length() < txt.length())) {
                        char after = txt.charAt(x+parts[i].length());
                        if (after != '-' &&
                                after != '&' &&
                                after != '*' &&
                                after != ':' &&
                                after != '(' &&
                                after != '\\') {
                            match = false;
                        }
                    }

                    if (match) {
                        text.setSpan(new BackgroundColorSpan(searchBgColor),
                                x, x + parts[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        text.setSpan(new ForegroundColorSpan(searchFgColor),
                                x, x + parts[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            tv2.setText(text);
        } else {
            tv2.setText(txt);
        }

        t.addView(tr);

        // A twentieth of the current width. Before the first layout the width is 0, so the padding
        // is 0 too.
        int padding = this.getWidth() / 20;
        int wordCount = words.size();

        // A single transliteration row is shown when all words share it
        boolean translitTheSame = true;
        // With a single word the loop never runs and the flag stays true. The first neighboring
        // pair that differs ends the loop.
        for (int i = 1; i < wordCount; i++) {
            if (!((DictionaryWord) words.get(i)).getTransliteration().equals(
                    ((DictionaryWord) words.get(i-1)).getTransliteration())) {
                translitTheSame = false;
                break;
            }
        }
        if (translitTheSame) {
            tr = (TableRow) LayoutInflater.from(this.getContext()).inflate(R.layout.detail_dictionary_row, null);
            tv1 = (TransliterationTextView) tr.findViewById(R.id.title);
            tv1.setTextScale(textScale);
            tv1.setText(R.string.transliteration);
            tv2 = (TransliterationTextView) tr.findViewById(R.id.value);
            tv2.setTextScale(textScale);

            // The shared row shows the first word's transliteration, converted by TranslitPrefs
            // from the COMPUTER scheme.
            txt = TranslitPrefs.transliterate(Transliterator.Scheme.COMPUTER, word.getTransliteration(),
                        this.getContext());

            // Unlike the Gardiner cell, an empty value is not rejected here. It splits into one
            // empty part, which is skipped, so no span is added.
            if (SearchMode.TRANSLITERATION.equals(this.searchType) &&
                    (this.searchValue != null) ) {
                SpannableString text = new SpannableString(txt);
                String[] parts = this.searchValue.split(" ");
                // Exact mode accepts a hit only when it starts the text or follows a character in
                // DictionaryManager.PUNCTUATION, and also ends the text or precedes such a
                // character. For example, "nfr" inside "snfr" is rejected unless that "s" is
                // listed in PUNCTUATION.
                if (this.searchExactMatch) {
                    for (int i = 0; i < parts.length; i++) {
                        if (parts[i].length() == 0) {
                            continue;
                        }

                        int pos = -1;
                        while ((pos = txt.indexOf(parts[i], pos + 1)) != -1) {
                            boolean matched = false;
                            if ( ((pos == 0) || (DictionaryManager.PUNCTUATION.indexOf(txt.charAt(pos - 1)) != -1)) &&
                                    ( ((pos + parts[i].length()) >= txt.length()) ||
                                            (DictionaryManager.PUNCTUATION.indexOf(txt.charAt(pos + parts[i].length())) != -1)) ) {
                                matched = true;
                            }
                            if (matched) {
                                text.setSpan(new BackgroundColorSpan(searchBgColor),
                                        pos, pos + parts[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                text.setSpan(new ForegroundColorSpan(searchFgColor),
                                        pos, pos + parts[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                } else {
                    // Without exact match every occurrence is marked, overlapping ones included:
                    // "aa" in "aaa" is marked at 0 and at 1.
                    for (int i = 0; i < parts.length; i++) {
                        if (parts[i].length() == 0) {
                            continue;
                        }

                        int pos = -1;
                        while ((pos = txt.indexOf(parts[i], pos + 1)) != -1) {
                            text.setSpan(new BackgroundColorSpan(searchBgColor),
                                    pos, pos + parts[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            text.setSpan(new ForegroundColorSpan(searchFgColor),
                                    pos, pos + parts[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                tv2.setText(text);
            } else {
                tv2.setText(txt);
            }

            // Switches the cell to drawing through its own StaticLayout; the requested layout
            // rebuilds that StaticLayout from the text just set.
            tv2.setTransliterationMode(true);
            t.addView(tr);

            if (showPronunciation) {
                tr = (TableRow) LayoutInflater.from(this.getContext()).inflate(R.layout.detail_dictionary_row, null);
                tv1 = (TransliterationTextView) tr.findViewById(R.id.title);
                tv1.setTextScale(textScale);
                tv1.setText(R.string.pronunciation);

                // Pronunciation is derived from the raw transliteration, not from the converted
                // text shown in the row above.
                txt = Transliterator.toEnglishPhonetic(word.getTransliteration());

                tv2 = (TransliterationTextView) tr.findViewById(R.id.value);
                tv2.setTextScale(textScale);

                tv2.setText(txt);
                t.addView(tr);
            }
        }
        // For each word, rows follow in this order: separator line, translation, then
        // transliteration and pronunciation if these differ between words, then type, then info.
        for (int j = 0; j < wordCount; j++) {
            DictionaryWord dw = (DictionaryWord) words.get(j);

            View v = new View(this.getContext());
            v.setBackgroundColor(lineColor);
            v.setPadding(padding, 0, padding * 2, 0);
            // Before the 2-pixel line is added, the row above gets 6 pixels of bottom padding, and
            // the translation row added next gets 6 pixels of top padding, so the line is evenly
            // spaced. setPadding replaces all four sides, so the previous row's other paddings
            // become 0.
            int childIndex = t.getChildCount();
            if (childIndex > 0) {
                View prev = t.getChildAt(childIndex - 1);
                prev.setPadding(0, 0, 0, 6);
            }
            t.addView(v, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, 2));

            tr = (TableRow) LayoutInflater.from(this.getContext()).inflate(R.layout.detail_dictionary_row, null);
            tv1 = (TransliterationTextView) tr.findViewById(R.id.title);
            tv1.setTextScale(textScale);
            tv1.setText(R.string.translation);
            tr.setPadding(0, 6, 0, 0);
            tv2 = (TransliterationTextView) tr.findViewById(R.id.value);
            tv2.setTextScale(textScale);
             // Translation highlighting uses the same exact and non-exact rules as
             // transliteration, but matches against a lowercased copy of the text.
             if (SearchMode.TRANSLATION.equals(this.searchType) &&
                     (this.searchValue != null) ) {
                // One pos is shared by all parts. Each while loop exits with pos back at -1, so
                // every part searches from the start.
                int pos = -1;
                SpannableString text = new SpannableString(dw.getTranslation());
                String[] parts = this.searchValue.split(" ");
                // Only the translation is lowercased, not the search parts, so a part matches
                // regardless of case only if it is already lower case. Offsets found in lcText are
                // applied to the original text.
                String lcText = dw.getTranslation().toLowerCase(Locale.ENGLISH);
                if (this.searchExactMatch) {
                    for (int i = 0; i < parts.length; i++) {
                        if (parts[i].length() == 0) {
                            continue;
                        }

                        while ((pos = lcText.indexOf(parts[i], pos + 1)) != -1) {
                            boolean matched = false;
                            if ( ((pos == 0) || (DictionaryManager.PUNCTUATION.indexOf(lcText.charAt(pos - 1)) != -1)) &&
                                    ( ((pos + parts[i].length()) >= lcText.length()) || (DictionaryManager.PUNCTUATION.indexOf(lcText.charAt(pos + parts[i].length())) != -1)) ) {
                                matched = true;
                            }
                            if (matched) {
                                text.setSpan(new BackgroundColorSpan(searchBgColor),
                                        pos, pos + parts[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                text.setSpan(new ForegroundColorSpan(searchFgColor),
                                        pos, pos + parts[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < parts.length; i++) {
                        if (parts[i].length() == 0) {
                            continue;
                        }

                        while ((pos = lcText.indexOf(parts[i], pos + 1)) != -1) {
                            text.setSpan(new BackgroundColorSpan(searchBgColor),
                                    pos, pos + parts[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            text.setSpan(new ForegroundColorSpan(searchFgColor),
                                    pos, pos + parts[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                tv2.setText(text);
            } else {
                tv2.setText(dw.getTranslation());
            }
            t.addView(tr);

            String type = null;
            if (dw.getType() != null) {
                int index = dw.getType();
                // A negative value is read as an unsigned byte: -2 becomes 254, so the index can
                // reach 255.
                if (index < 0) {
                    index += 256;
                }
                type = DictionaryData.wordTypes[index];
            }

            // When transliterations differ, each word gets its own transliteration and
            // pronunciation rows. These are built and highlighted the same way as the shared row,
            // but from this word.
            if (!translitTheSame) {
                tr = (TableRow) LayoutInflater.from(this.getContext()).inflate(R.layout.detail_dictionary_row, null);
                tv1 = (TransliterationTextView) tr.findViewById(R.id.title);
                tv1.setTextScale(textScale);
                tv1.setText(R.string.transliteration);
                tv2 = (TransliterationTextView) tr.findViewById(R.id.value);
                tv2.setTextScale(textScale);

                txt = TranslitPrefs.transliterate(Transliterator.Scheme.COMPUTER, dw.getTransliteration(),
                        this.getContext());

                if (SearchMode.TRANSLITERATION.equals(this.searchType) &&
                        (this.searchValue != null) ) {
                    SpannableString text = new SpannableString(txt);
                    String[] parts = this.searchValue.split(" ");
                    if (this.searchExactMatch) {
                        for (int i = 0; i < parts.length; i++) {
                            if (parts[i].length() == 0) {
                                continue;
                            }

                            int pos = -1;
                            while ((pos = txt.indexOf(parts[i], pos + 1)) != -1) {
                                boolean matched = false;
                                if ( ((pos == 0) || (DictionaryManager.PUNCTUATION.indexOf(txt.charAt(pos - 1)) != -1)) &&
                                        ( ((pos + parts[i].length()) >= txt.length()) ||
                                                (DictionaryManager.PUNCTUATION.indexOf(txt.charAt(pos + parts[i].length())) != -1)) ) {
                                    matched = true;
                                }
                                if (matched) {
                                    text.setSpan(new BackgroundColorSpan(searchBgColor),
                                            pos, pos + parts[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    text.setSpan(new ForegroundColorSpan(searchFgColor),
                                            pos, pos + parts[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < parts.length; i++) {
                            if (parts[i].length() == 0) {
                                continue;
                            }

                            int pos = -1;
                            while ((pos = txt.indexOf(parts[i], pos + 1)) != -1) {
                                text.setSpan(new BackgroundColorSpan(searchBgColor),
                                        pos, pos + parts[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                text.setSpan(new ForegroundColorSpan(searchFgColor),
                                        pos, pos + parts[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    tv2.setText(text);
                } else {
                    tv2.setText(txt);
                }

                tv2.setTransliterationMode(true);
                t.addView(tr);

                if (showPronunciation) {
                    tr = (TableRow) LayoutInflater.from(this.getContext()).inflate(R.layout.detail_dictionary_row, null);
                    tv1 = (TransliterationTextView) tr.findViewById(R.id.title);
                    tv1.setTextScale(textScale);
                    tv1.setText(R.string.pronunciation);

                    txt = Transliterator.toEnglishPhonetic(dw.getTransliteration());

                    tv2 = (TransliterationTextView) tr.findViewById(R.id.value);
                    tv2.setTextScale(textScale);

                    tv2.setText(txt);
                    t.addView(tr);
                }
            }

            // Type and info rows are added only for non-empty strings.
            if ((type != null) && (!"".equals(type))) {
                tr = (TableRow) LayoutInflater.from(this.getContext()).inflate(R.layout.detail_dictionary_row, null);
                tv1 = (TransliterationTextView) tr.findViewById(R.id.title);
                tv1.setTextScale(textScale);
                tv1.setText(R.string.type);
                tv2 = (TransliterationTextView) tr.findViewById(R.id.value);
                tv2.setTextScale(textScale);

                tv2.setText(type);
                t.addView(tr);
            }

            if ((dw.getInfo() != null) && (!"".equals(dw.getInfo()))) {
                tr = (TableRow) LayoutInflater.from(this.getContext()).inflate(R.layout.detail_dictionary_row, null);
                tv1 = (TransliterationTextView) tr.findViewById(R.id.title);
                tv1.setTextScale(textScale);
                tv1.setText(R.string.info);
                tv2 = (TransliterationTextView) tr.findViewById(R.id.value);
                tv2.setTextScale(textScale);

                tv2.setText(dw.getInfo());
                t.addView(tr);
            }
        }
    }

    /**
     * Runs from both constructors; attrs is not read. Both values are read once, so a later
     * preference change reaches this view only through setTextScale.
     */
    protected void readPreferences(Context context, AttributeSet attrs) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        showPronunciation = prefs.getBoolean("prefPronunciation", false);
        textScale = prefs.getFloat("prefTextSize", 1f);
    }

    /**
     * Stores the entry and rebuilds the chosen table immediately, so the search settings must
     * already be in place.
     */
    public void setEntry(DictionaryEntry entry, boolean firstTable) {
        this.entry = entry;
        populateTable(firstTable);
    }

    public void setSearchExactMatch(boolean searchExactMatch) {
        this.searchExactMatch = searchExactMatch;
    }

    /**
     * The Integer is unboxed and used as an ordinal, so it must be non-null and below the number
     * of SearchMode constants. For example, 0 selects the first declared constant.
     */
    public void setSearchType(Integer searchType) {
        this.searchType = SearchMode.values()[searchType];
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    /**
     * A changed scale rebuilds the table this view holds, once an entry is set. An unchanged
     * value does nothing.
     */
    public void setTextScale(float textScale) {
        boolean changed = textScale != this.textScale;
        this.textScale = textScale;
        if (changed && this.entry != null) {
            // The table to rebuild depends on whether detailTable1 is found in this view; if it is
            // not, detailTable2 is rebuilt.
            setEntry(this.entry, findViewById(R.id.detailTable1) != null);
            this.requestLayout();
        }
    }

    /**
     * TextView that, in transliteration mode, measures and draws its text through its own
     * StaticLayout and TextPaint, using a typeface from TypefaceManager. Otherwise it behaves as a
     * plain TextView, except that setTextScale also resizes its regular paint.
     */
    public static class TransliterationTextView
        extends TextView {
        private TextPaint paint;
        private StaticLayout layout;
        /**
         * Text size of the TextView's own paint at construction. Every scale is applied to this
         * value, so repeated scaling does not compound.
         */
        private float baseTextSize;
        private boolean transliterationMode = false;
        protected float textScale = 1f;

        public TransliterationTextView(Context context) {
            super(context);
            initPaint(context);
        }

        public TransliterationTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initPaint(context);
        }

        /**
         * The separate paint starts at the TextView's size and takes the theme's text_color; it is
         * used only in transliteration mode.
         */
        private void initPaint(Context context) {
            this.paint = new TextPaint();
            this.paint.setTypeface(TypefaceManager.getInstance().getTypeface(context, false));
            baseTextSize = this.getPaint().getTextSize();
            this.paint.setTextSize(baseTextSize);
            TypedValue tv = new TypedValue();
            this.getContext().getTheme().resolveAttribute(R.attr.text_color, tv, true);
            this.paint.setColor(tv.data);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Draws the layout built in onMeasure, so in this mode a measure pass with a positive
            // width must come first.
            if (transliterationMode) {
                canvas.save();
                canvas.translate(0, layout.getLineTop(0));
                layout.draw(canvas);
                canvas.restore();
            } else {
                super.onDraw(canvas);
            }
        }

        @SuppressLint("DrawAllocation")
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (transliterationMode) {
                // The measured width is the spec size minus horizontal padding; the layout wraps
                // to it. The layout's height becomes the measured height and is also set as height
                // and minimum height. A width of 0 or less falls back to normal TextView
                // measuring.
                int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
                if (width > 0) {
                    layout = new StaticLayout(getText(), this.paint, width,
                            Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                    final int h = layout.getHeight();
                    super.setMeasuredDimension(width, h);
                    super.setHeight(h);
                    super.setMinHeight(h);
                    return;
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        public void setTextScale(float textScale) {
            boolean changed = textScale != this.textScale;
            this.textScale = textScale;
            if (changed) {
                // Both paints get the base size times the scale: a base of 20 px at scale 1.5
                // gives 30 px.
                this.getPaint().setTextSize(baseTextSize * textScale);
                this.paint.setTextSize(baseTextSize * textScale);
                requestLayout();
            }
        }

        public void setTransliterationMode(boolean transliterationMode) {
            this.transliterationMode = transliterationMode;
            // Turning the mode off does not request a new layout.
            if (transliterationMode) {
                requestLayout();
            }
        }
    }
}
