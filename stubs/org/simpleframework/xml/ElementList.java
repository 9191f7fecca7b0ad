// Stand-in for simple-xml's org.simpleframework.xml.ElementList (see Root): a List field whose items
// are entry elements, directly in the parent when inline, else in an element named after the field.
package org.simpleframework.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * simple-xml's ElementList also declares name, data and empty.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ElementList {
	boolean inline() default false;
	/** Item element name; empty means the item class's Root name. */
	String entry() default "";
	/** Item class; void means the list's type argument. */
	Class<?> type() default void.class;
	boolean required() default true;
}
