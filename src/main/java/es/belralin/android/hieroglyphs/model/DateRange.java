/*
 * Serializable class with no fields, so serialized pharaoh data carries it as an empty object.
 */
package es.belralin.android.hieroglyphs.model;

import java.io.Serializable;

/**
 * A pharaoh's dates, the optional date element; none of its content is read.
 */
public class DateRange implements Serializable {

	private static final long serialVersionUID = 7466521335211417493L;
}
