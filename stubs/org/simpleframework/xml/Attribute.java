// Stand-in for simple-xml's org.simpleframework.xml.Attribute (see Root): a field written as an
// attribute named after the field; only the members the app uses.
package org.simpleframework.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * simple-xml's Attribute also declares name and empty.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Attribute {
	boolean required() default true;
}
