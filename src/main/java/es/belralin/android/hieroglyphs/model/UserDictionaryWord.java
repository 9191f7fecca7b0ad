/*
 * Defines a user-created dictionary entry, stored under the XML element name word, that compares
 * by value. Two words are equal when translation, transliteration and Manuel de Codage text match
 * and their info is either null on both or equal. hashCode mixes the same fields, so equal words
 * hash alike.
 */
package es.belralin.android.hieroglyphs.model;

import org.simpleframework.xml.Root;

@Root(name = "word")
public class UserDictionaryWord extends DictionaryWord
{
	private static final long serialVersionUID = -3207281570362159454L;

	@Override
	public boolean equals(Object o)
	{
		if (o == this)
			return true;
		if ((o == null) || !(o instanceof UserDictionaryWord))
			return false;
		UserDictionaryWord w = (UserDictionaryWord)o;
		if (!getTranslation().equals(w.getTranslation()))
			return false;
		if (!getTransliteration().equals(w.getTransliteration()))
			return false;
		if (!getManuelDeCodage().equals(w.getManuelDeCodage()))
			return false;
		if ((getInfo() == null && w.getInfo() != null) || (getInfo() != null && w.getInfo() == null))
			return false;
		if (getInfo() != null && !getInfo().equals(w.getInfo()))
			return false;
		return true;
	}

	@Override
	public int hashCode()
	{
		int result = 17;
		// Translation, transliteration and code must be non-null here and in equals, or the calls
		// throw NullPointerException; a null info is simply skipped.
		result = 31 * result + getTranslation().hashCode();
		result = 31 * result + getTransliteration().hashCode();
		result = 31 * result + getManuelDeCodage().hashCode();
		if (getInfo() != null)
			result = 31 * result + getInfo().hashCode();
		return result;
	}
}
