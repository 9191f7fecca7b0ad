// Stand-in for the simple-xml fork's org.simpleframework.xml.Serializer, with the progress overloads
// the app calls; implemented by core.Persister.
package org.simpleframework.xml;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * simple-xml's Serializer also declares validate methods and strict-flag read overloads.
 */
public interface Serializer {
	<T> T read(Class<? extends T> type, InputStream source) throws Exception;
	<T> T read(Class<? extends T> type, InputStream source, SerializerProgress progress) throws Exception;
	<T> T read(Class<? extends T> type, String source) throws Exception;
	<T> T read(Class<? extends T> type, String source, SerializerProgress progress) throws Exception;
	void write(Object source, OutputStream out) throws Exception;
	void write(Object source, OutputStream out, SerializerProgress progress) throws Exception;
}
