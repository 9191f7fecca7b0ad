// Stand-in for the simple-xml fork's org.simpleframework.xml.SerializerProgress: the reader/writer
// calls progress() once for each object of one of getProgressClasses() (or a subclass); reset and
// onError are called by the app only.
package org.simpleframework.xml;

public interface SerializerProgress {
	Class<?>[] getProgressClasses();
	void progress();
	void reset(int totalCount, int progressCount);
	void onError();
}
