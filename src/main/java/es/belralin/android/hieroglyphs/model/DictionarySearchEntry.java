/*
 * A DictionaryWord extended with the index of the dictionary it came from and a flag for user
 * entries; neither field has an XML annotation, and both are read and set only through the
 * accessors.
 */
package es.belralin.android.hieroglyphs.model;

public class DictionarySearchEntry extends DictionaryWord {

	private static final long serialVersionUID = -9052304717790874691L;
	private int dictionaryIndex;
	private boolean userEntry;

	public int getDictionaryIndex() {
		return dictionaryIndex;
	}
	public boolean isUserEntry() {
		return userEntry;
	}
	public void setDictionaryIndex(int dictionaryIndex) {
		this.dictionaryIndex = dictionaryIndex;
	}
	public void setUserEntry(boolean userEntry) {
		this.userEntry = userEntry;
	}
}
