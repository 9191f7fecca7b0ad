// Stand-in for simple-xml's org.simpleframework.xml.Root (the project uses a fork with progress
// reporting that no registry serves): marks a class as an XML element; only the members the app uses.
package org.simpleframework.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * simple-xml's Root also declares strict.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Root {
	/** Element name; empty means the class name with a lower-case first letter. */
	String name() default "";
}
