/*
 * Edits one word of the user dictionary through four text fields: Manuel de Codage,
 * transliteration, translation and info, each attached to its own on-screen keyboard. onCreate
 * loads the word at the passed index, or leaves the fields empty for a new word. Every keyboard
 * text change marks the screen dirty and, for the hieroglyph field, refreshes a live preview.
 * Saving checks the fields in a fixed order, then writes them into the word object inside
 * DictionaryManager's user dictionary list before calling DictionaryDialogs.saveUserWord. The
 * index, the dirty flag and the tutorial state survive recreation through the instance-state
 * bundle.
 */
package es.belralin.android.hieroglyph.dictionary.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.ActionMenuItemView;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import app.dictionary.DictionaryDialogs;
import app.dictionary.DictionaryDialogs.WordAction;
import app.dictionary.ThemeHelper;
import app.keyboard.HieroglyphKeyboard;
import app.keyboard.KeyboardEventListener;
import app.keyboard.KeyboardHelper;
import app.keyboard.ScrollTransliterationKeyboard;
import app.keyboard.ShiftableKeyboard;
import app.util.ToastHelper;
import app.charmap.DictionaryManager;
import app.charmap.Transliterator;
import app.charmap.TypefaceManager;
import app.glyph.MdcParser;
import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.activity.themed.TutorialActivity;
import es.belralin.android.hieroglyph.dictionary.tutorial.PositionListener;
import es.belralin.android.hieroglyph.dictionary.tutorial.TutorialHelper;
import es.belralin.android.hieroglyph.dictionary.tutorial.TutorialHelper.TutorialItem;
import es.belralin.android.hieroglyph.dictionary.view.ZoomView;
import es.belralin.android.hieroglyphs.model.DictionaryEntry;
import es.belralin.android.hieroglyphs.model.UserDictionaryWord;

import java.util.ArrayList;
import java.util.List;

public class UserDetailDictionaryActivity extends TutorialActivity implements PositionListener, KeyboardEventListener {

	/**
	 * Theme id returned by ThemeHelper.applyTheme in onCreate; onResume compares it with the
	 * preferences to decide whether to restart.
	 */
	protected int themeId;

	/**
	 * Position of the edited word in the user dictionary's word list; null means a new word is
	 * being created.
	 */
	protected Integer dictionaryIndex;

	private HieroglyphKeyboard gardinerKeyboard;
	private ScrollTransliterationKeyboard transliterationKeyboard;
	private ShiftableKeyboard translationKeyboard;
	private ShiftableKeyboard infoKeyboard;
	private ZoomView hieroglyphPreview;

	/**
	 * Used only to test whether text parses; the parse result is discarded in both validateInput
	 * and onTextChanged.
	 */
	private final MdcParser hieroglyphChecker = new MdcParser(true);

	/**
	 * Set by any keyboard text change; it enables the save icon and decides whether leaving with
	 * back asks a question first.
	 */
	private boolean dirty = false;

	/**
	 * Writes the current field texts into a UserDictionaryWord and returns it. For an existing
	 * index the word already in the list is changed in place. For a null index a new word is
	 * appended to the list on every call, before its fields are filled.
	 */
	final DictionaryEntry buildEntry() {

		UserDictionaryWord aux;
		
		if (dictionaryIndex != null) {
			// Actualización
			aux = (UserDictionaryWord) DictionaryManager.getInstance().getUserDictionary(this).getWords()
					.get(dictionaryIndex);
		} else {
			// Nueva entrada
			aux = new UserDictionaryWord();
			DictionaryManager.getInstance().getUserDictionary(this).getWords().add(aux);
		}

		EditText transliterationEditText = (EditText) UserDetailDictionaryActivity.this
				.findViewById(R.id.transliterationEditText);

		// Converts the text from the keyboard's display model into the COMPUTER scheme for
		// storage; onCreate applies the reverse conversion when loading.
		aux.setTransliteration(Transliterator.transliterate(this.transliterationKeyboard.getModel(),
				Transliterator.Scheme.COMPUTER, transliterationEditText.getText().toString()));

		EditText gardinerEditText = (EditText) UserDetailDictionaryActivity.this.findViewById(R.id.gardinerEditText);
		aux.setManuelDeCodage(gardinerEditText.getText().toString());

		EditText translationEditText = (EditText) UserDetailDictionaryActivity.this
				.findViewById(R.id.translationEditText);
		aux.setTranslation(translationEditText.getText().toString());

		EditText infoEditText = (EditText) UserDetailDictionaryActivity.this.findViewById(R.id.infoEditText);
		aux.setInfo(infoEditText.getText().toString());

		return aux;

	}

	/**
	 * Result codes of validateInput; the three error codes each name the first field that failed,
	 * and the info field is never checked.
	 */
	private final static int USER_WORD_OK = 0x01;
	private final static int USER_WORD_INVALID_MDC = 0x02;
	private final static int USER_WORD_INVALID_TRANSLITERATION = 0x03;
	private final static int USER_WORD_INVALID_TRANSLATION = 0x04;

	/**
	 * Checks run in order Manuel de Codage, transliteration, translation, and the first failure is
	 * returned. So if both the hieroglyph and translation fields are blank, only
	 * USER_WORD_INVALID_MDC is reported.
	 */
	private int validateInput() {

		// Check valid hieroglyphs
		EditText gardinerEditText = (EditText) UserDetailDictionaryActivity.this.findViewById(R.id.gardinerEditText);
		// Trimming makes whitespace-only input count as empty, e.g. "   " fails here without
		// reaching the parser.
		boolean empty = gardinerEditText.getText().toString().trim().length() == 0;
		if (empty) {
			return USER_WORD_INVALID_MDC;
		} else {
			// Check that the code can be parsed
			try {
				// Any exception thrown by the parser, of whatever type, marks the code invalid.
				this.hieroglyphChecker.parse(gardinerEditText.getText().toString());
			} catch (Exception efe) {
				return USER_WORD_INVALID_MDC;
			}
		}

		// Check transliteration
		EditText transliterationEditText = (EditText) UserDetailDictionaryActivity.this
				.findViewById(R.id.transliterationEditText);
		empty = transliterationEditText.getText().toString().trim().length() == 0;
		if (empty) {
			return USER_WORD_INVALID_TRANSLITERATION;
		}

		// Check translation
		EditText translationEditText = (EditText) UserDetailDictionaryActivity.this
				.findViewById(R.id.translationEditText);
		empty = translationEditText.getText().toString().trim().length() == 0;
		if (empty) {
			return USER_WORD_INVALID_TRANSLATION;
		}

		return USER_WORD_OK;
	}

	/**
	 * Builds the tutorial steps: one general text, then one step per action view when the menu
	 * views exist. When any exist, the first three are used, so this branch requires at least
	 * three of them.
	 */
	@Override
	public void onIndexSelected(int index) {
		List<TutorialItem> items = new ArrayList<TutorialItem>();

		items.add(new TutorialItem(getResources().getString(R.string.tutorial_user_detail_1)));
		List<ActionMenuItemView> menuItems = getMenuItems();
		if (menuItems.size() > 0) {
			items.add(new TutorialItem(menuItems.get(0),
					getResources().getString(R.string.tutorial_user_detail_2)));
			items.add(new TutorialItem(menuItems.get(1),
					getResources().getString(R.string.tutorial_user_detail_3)));
			items.add(new TutorialItem(menuItems.get(2),
					getResources().getString(R.string.tutorial_menu)));
		}

		TutorialHelper.showTutorial(this, items, index);

	}

	@Override
	protected void applyPreferences(SharedPreferences prefs) {
	}

	/**
	 * Closing a keyboard moves focus to the next field in the chain hieroglyphs → transliteration
	 * → translation → info. Closing the info keyboard ends the chain without moving focus.
	 */
	@Override
	public void onClose(KeyboardHelper keyboard) {

		if (keyboard == this.gardinerKeyboard) {

			if (this.gardinerKeyboard.isVisible()) {
				this.gardinerKeyboard.hide();
				((EditText) UserDetailDictionaryActivity.this.findViewById(R.id.transliterationEditText))
						.requestFocus();
			}

		}

		if (keyboard == this.transliterationKeyboard) {

			if (this.transliterationKeyboard.isVisible()) {
				this.transliterationKeyboard.hide();
				((EditText) UserDetailDictionaryActivity.this.findViewById(R.id.translationEditText)).requestFocus();
			}

		}

		if (keyboard == this.translationKeyboard) {

			if (this.translationKeyboard.isVisible()) {
				this.translationKeyboard.hide();
				((EditText) UserDetailDictionaryActivity.this.findViewById(R.id.infoEditText)).requestFocus();
			}

		}

		if (keyboard == this.infoKeyboard) {

			if (this.infoKeyboard.isVisible()) {
				this.infoKeyboard.hide();
			}

		}

	}

	/**
	 * Any keyboard marks the screen dirty and rebuilds the options menu so the save icon becomes
	 * enabled. For the hieroglyph keyboard the preview shows the text only when it parses;
	 * otherwise it is cleared to an empty string.
	 */
	@Override
	public void onTextChanged(KeyboardHelper keyboard, String text) {
		this.dirty = true;
		supportInvalidateOptionsMenu();

		if (keyboard == this.gardinerKeyboard) {
			try {
				this.hieroglyphChecker.parse(text);
				this.hieroglyphPreview.setHieroglyphs(text);
			} catch (Exception efe) {
				this.hieroglyphPreview.setHieroglyphs("");
			}

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// Request 101 returns the chosen hieroglyph text in the Intent's action string, which is
		// handed to the hieroglyph keyboard for insertion.
		case 101:

			if (resultCode == RESULT_OK && data != null) {
				String hieroglyphString = data.getAction();
				this.gardinerKeyboard.insertText(hieroglyphString);
			}

			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}

	}

	/**
	 * A back press first hides every visible keyboard and stops there. Only when none was visible
	 * does it continue: unchanged data finishes at once, while dirty data opens a dialog.
	 */
	@Override
	public void onBackPressed() {
		boolean closedKeyboard = false;

		if (this.gardinerKeyboard != null && this.gardinerKeyboard.isVisible()) {
			this.gardinerKeyboard.hide();
			closedKeyboard = true;
		}

		if (this.transliterationKeyboard != null && this.transliterationKeyboard.isVisible()) {
			this.transliterationKeyboard.hide();
			closedKeyboard = true;
		}

		if (this.translationKeyboard != null && this.translationKeyboard.isVisible()) {
			this.translationKeyboard.hide();
			closedKeyboard = true;
		}

		if (this.infoKeyboard != null && this.infoKeyboard.isVisible()) {
			this.infoKeyboard.hide();
			closedKeyboard = true;
		}

		if (!closedKeyboard) {

			if (this.dirty) {
				TypedValue typedValue = new TypedValue();
				UserDetailDictionaryActivity.this.getTheme().resolveAttribute(R.attr.alertDialogHieroglyphs, typedValue,
						true);

				AlertDialog.Builder builder;
				// Valid input offers to save (yes saves, no finishes). Invalid input offers to
				// discard instead (yes finishes, no cancels), since it could not be saved.
				if (this.validateInput() == USER_WORD_OK) {
					builder = new AlertDialog.Builder(new ContextThemeWrapper(this, typedValue.resourceId));

					builder.setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.save_user_word)
							.setMessage(R.string.save_user_word_question)
							.setPositiveButton(android.R.string.yes, new SaveClickListener(UserDetailDictionaryActivity.this))
							.setNegativeButton(android.R.string.no, new FinishDialogClickListener(UserDetailDictionaryActivity.this)).show();

				} else {
					builder = new AlertDialog.Builder(new ContextThemeWrapper(this, typedValue.resourceId));

					builder.setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.save_user_discard)
							.setMessage(R.string.save_user_word_discard)
							.setPositiveButton(android.R.string.yes, new UserDetailFinishClickListener(UserDetailDictionaryActivity.this))
							.setNegativeButton(android.R.string.no, new CancelListener(UserDetailDictionaryActivity.this)).show();

				}
			} else {
				finish();
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the layout is inflated
		// with it.
		this.themeId = ThemeHelper.applyTheme(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_detail_dictionary);

		Bundle extras = null;
		boolean showTutorial = false;
		if (savedInstanceState == null) {
			extras = getIntent().getExtras();
			if (extras != null) {
				this.dictionaryIndex = extras.getInt("paramDictionaryIndex");
			}
		} else {
			// On recreation -1 is the stored marker for a new word and is mapped back to null.
			this.dictionaryIndex = savedInstanceState.getInt("paramDictionaryIndex");
			if (this.dictionaryIndex == -1) {
				this.dictionaryIndex = null;
			}
			showTutorial = savedInstanceState.getBoolean("help");
			this.dirty = savedInstanceState.getBoolean("dirty");
		}

		UserDictionaryWord word = null;
		if (this.dictionaryIndex != null) {
			word = (UserDictionaryWord) DictionaryManager.getInstance().getUserDictionary(this).getWords()
					.get(this.dictionaryIndex);
		}

		this.hieroglyphPreview = (ZoomView) this.findViewById(R.id.hieroPreview);
		// Field values are copied from the word only on a fresh start. After recreation the
		// EditTexts keep their own restored text, and onRestoreInstanceState redraws the preview.
		if (word != null && savedInstanceState == null) {
			this.hieroglyphPreview.setHieroglyphs(word.getManuelDeCodage());
		}

		final ScrollView scrollParent = (ScrollView) findViewById(R.id.scrollView);
		final View extraKeyboardContainer = findViewById(R.id.containerLayout);

		this.transliterationKeyboard = new ScrollTransliterationKeyboard(this, scrollParent, extraKeyboardContainer, R.id.transliterationKeyboardView,
				R.xml.transliteration_edit_kbd, this);

		EditText transliterationEditText = (EditText) extraKeyboardContainer
				.findViewById(R.id.transliterationEditText);
		transliterationEditText.setTypeface(TypefaceManager.getInstance().getTypeface(this));

		// Refreshes the model before the stored transliteration is converted below with
		// getModel().
		this.transliterationKeyboard.refreshModel();

		if (word != null && word.getTransliteration() != null && savedInstanceState == null) {
			transliterationEditText.setText(Transliterator.transliterate(Transliterator.Scheme.COMPUTER,
					this.transliterationKeyboard.getModel(), word.getTransliteration()));
		}

		this.transliterationKeyboard.attachTo(transliterationEditText);

		EditText gardinerEditText = (EditText) extraKeyboardContainer.findViewById(R.id.gardinerEditText);
		this.gardinerKeyboard = new HieroglyphKeyboard(this, scrollParent, extraKeyboardContainer,
				R.id.gardinerKeyboardView, R.xml.gardiner_edit_kbd, this);
		this.gardinerKeyboard.attachTo(gardinerEditText);
		if (word != null && savedInstanceState == null) {
			gardinerEditText.setText(word.getManuelDeCodage());
		}

		EditText translationEditText = (EditText) extraKeyboardContainer.findViewById(R.id.translationEditText);
		this.translationKeyboard = new ShiftableKeyboard(this, scrollParent, extraKeyboardContainer,
				R.id.translationKeyboardView, R.xml.normal_edit_kbd, R.xml.symbols_edit_kbd, this);
		this.translationKeyboard.attachTo(translationEditText);
		if (word != null && savedInstanceState == null) {
			translationEditText.setText(word.getTranslation());
		}

		EditText infoEditText = (EditText) extraKeyboardContainer.findViewById(R.id.infoEditText);
		this.infoKeyboard = new ShiftableKeyboard(this, scrollParent, extraKeyboardContainer, R.id.infoKeyboardView,
				R.xml.normal_edit_kbd, R.xml.symbols_edit_kbd, this);
		this.infoKeyboard.attachTo(infoEditText);
		if (word != null && savedInstanceState == null) {
			infoEditText.setText(word.getInfo());
		}

		if (showTutorial) {

			// The tutorial that was open before recreation is reopened after 250 ms, using the
			// saved bundle, which also holds helpIndex.
			new Handler().postDelayed(new TutorialRestoreRunnable(this, savedInstanceState), 250);
		}

	}

	/**
	 * Tints and enables the three top-level items. Delete is active only for an existing word and
	 * save only when dirty; disabled icons are drawn grey. The overflow submenu is filled by
	 * ActivityMenuHelper with the tutorial entry passed as invisible.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		getMenuInflater().inflate(R.menu.user_detail, menu);

		TypedValue typedValue = new TypedValue();
		this.getTheme().resolveAttribute(R.attr.icon_color, typedValue, true);

		MenuItem iconItem = menu.getItem(0);
		Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_action_clear);
		// A null index marks a new word, which has nothing to delete, so the clear icon is grey
		// and disabled.
		icon.setColorFilter(this.dictionaryIndex == null ? Color.GRAY : typedValue.data, PorterDuff.Mode.SRC_ATOP);
		iconItem.setEnabled(this.dictionaryIndex != null);
		iconItem.setIcon(icon);

		iconItem = menu.getItem(1);
		icon = ContextCompat.getDrawable(this, R.drawable.ic_action_save);
		icon.setColorFilter(this.dirty ? typedValue.data : Color.GRAY, PorterDuff.Mode.SRC_ATOP);
		iconItem.setIcon(icon);
		iconItem.setEnabled(this.dirty);

		iconItem = menu.getItem(2);
		icon = ContextCompat.getDrawable(this, R.drawable.ic_action_more);
		icon.setColorFilter(typedValue.data, PorterDuff.Mode.SRC_ATOP);
		iconItem.setIcon(icon);

		// Add menu items.
		SubMenu overflow = iconItem.getSubMenu();

		int[] invisible = new int[] { R.id.action_tutorial };

		ActivityMenuHelper.inflateMenu(this, getMenuInflater(), overflow, invisible);

		ActivityMenuHelper.tintMenuIcons(overflow, this, typedValue.data);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.action_save_word:

			// A validation failure shows a toast and focuses the offending field, so nothing is
			// written to the dictionary list.
			int validationCode = validateInput();
			EditText wordEdittext;
			switch (validationCode) {
			case USER_WORD_INVALID_MDC:
				ToastHelper.show(this, getString(R.string.user_dictionary_invalid_mdc));
				wordEdittext = (EditText) UserDetailDictionaryActivity.this.findViewById(R.id.gardinerEditText);
				wordEdittext.requestFocus();
				break;

			case USER_WORD_INVALID_TRANSLITERATION:
				ToastHelper.show(this, getString(R.string.user_dictionary_invalid_tranliteration));
				wordEdittext = (EditText) UserDetailDictionaryActivity.this
						.findViewById(R.id.transliterationEditText);
				wordEdittext.requestFocus();
				break;
			case USER_WORD_INVALID_TRANSLATION:
				ToastHelper.show(this, getString(R.string.user_dictionary_invalid_translation));
				wordEdittext = (EditText) UserDetailDictionaryActivity.this.findViewById(R.id.translationEditText);
				wordEdittext.requestFocus();
				break;

			case USER_WORD_OK:
				// buildEntry changes the shared word list before the save call, and a null index
				// selects ADD, otherwise UPDATE.
				final DictionaryEntry aux = UserDetailDictionaryActivity.this.buildEntry();
				try {
					DictionaryDialogs.saveUserWord(this, aux, (dictionaryIndex == null ? WordAction.ADD : WordAction.UPDATE),
							new SaveDoneCallback(UserDetailDictionaryActivity.this));
					// Cleared only once saveUserWord has been called without throwing.
					this.dirty = false;
				} catch (Exception e) {
					// On failure dirty stays true, so the save icon stays enabled and back still
					// asks about unsaved changes.
					ToastHelper.show(this, getString(R.string.user_dictionary_save_fail));
				}
				break;

			default:
				break;

			}
			return true;

		// Deletion is not done here; the confirmation dialog's yes button hands it to
		// DeleteConfirmListener.
		case R.id.action_delete_word:
			TypedValue typedValue = new TypedValue();
			UserDetailDictionaryActivity.this.getTheme().resolveAttribute(R.attr.alertDialogHieroglyphs, typedValue,
					true);

			new AlertDialog.Builder(new ContextThemeWrapper(this, typedValue.resourceId))
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.delete_user_word)
					.setMessage(R.string.delete_user_word_question)
					.setPositiveButton(android.R.string.yes, new DeleteConfirmListener(UserDetailDictionaryActivity.this))
					.setNegativeButton(android.R.string.no, new CancelListener(UserDetailDictionaryActivity.this)).show();

			return true;

		default:
			// Every other item, including the overflow entries, goes to ActivityMenuHelper first
			// and falls back to the superclass only if unhandled.
			if (ActivityMenuHelper.handleMenuItem(item, -1, this, this)) {
				return true;
			}
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Redraws the preview from the restored hieroglyph text, because onCreate skips setting it
	 * when there is saved state.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			EditText gardinerEditText = (EditText) UserDetailDictionaryActivity.this.findViewById(R.id.gardinerEditText);
			this.hieroglyphPreview.setHieroglyphs(gardinerEditText.getText().toString());
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Restarts this activity if the theme in the preferences no longer matches the one applied
		// in onCreate.
		this.restartIfThemeChanged(this.themeId, prefs, UserDetailDictionaryActivity.class);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A Bundle cannot hold a null int, so a new word is written as -1; onCreate turns it back
		// into null.
		outState.putInt("paramDictionaryIndex", this.dictionaryIndex == null ? -1 : dictionaryIndex);
		outState.putBoolean("dirty", this.dirty);
		outState.putBoolean("help", tutorialShowing);
		// The tutorial step index is read from TutorialHelper.
		outState.putInt("helpIndex", TutorialHelper.getCurrentIndex());
	}

}
