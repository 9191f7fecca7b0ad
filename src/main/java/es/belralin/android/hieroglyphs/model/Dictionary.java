/*
 * Holds the dictionary entry list for both storage forms: Serializable for the Java-serialized
 * main dictionary, and @Root so Simple XML can write and read it as the user dictionary. The
 * getter and setter hand the same list in and out.
 */
package es.belralin.android.hieroglyphs.model;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The word list. The main dictionary is read by Java serialization; the user dictionary is this
 * class's XML, whose words are read back as UserDictionaryWord. An empty list writes no words and
 * reads back as null.
 */
@Root
public class Dictionary implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the serialized dictionary asset readable as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 2760469413538542307L;

	/**
	 * inline=true puts each word element directly under the root with no wrapping list element,
	 * and required=false lets a document with no word elements load.
	 */
	@ElementList(inline=true, entry="word", type=UserDictionaryWord.class, required=false)
	private List<DictionaryEntry> words;

	public List<DictionaryEntry> getWords() {
		return words;
	}
	public void setWords(List<DictionaryEntry> words) {
		this.words = words;
	}
}
