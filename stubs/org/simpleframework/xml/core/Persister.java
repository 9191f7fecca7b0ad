// Stand-in for the simple-xml fork's org.simpleframework.xml.core.Persister: reads and writes the
// classes annotated with Root/Element/ElementList/Attribute by reflection over their fields (names
// default to the field name), with the JDK's DOM parser; reports progress per counted object.
package org.simpleframework.xml.core;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.SerializerProgress;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class Persister implements Serializer {

	@Override
	public <T> T read(Class<? extends T> type, InputStream source) throws Exception {
		return read(type, source, null);
	}

	@Override
	public <T> T read(Class<? extends T> type, InputStream source, SerializerProgress progress) throws Exception {
		return read(type, new InputSource(source), progress);
	}

	@Override
	public <T> T read(Class<? extends T> type, String source) throws Exception {
		return read(type, source, null);
	}

	@Override
	public <T> T read(Class<? extends T> type, String source, SerializerProgress progress) throws Exception {
		return read(type, new InputSource(new StringReader(source)), progress);
	}

	private <T> T read(Class<? extends T> type, InputSource source, SerializerProgress progress) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source).getDocumentElement();
		return type.cast(readValue(type, root, progress));
	}

	@Override
	public void write(Object source, OutputStream out) throws Exception {
		write(source, out, null);
	}

	@Override
	public void write(Object source, OutputStream out, SerializerProgress progress) throws Exception {
		Writer writer = new OutputStreamWriter(out, "UTF-8");
		writeValue(writer, nameOf(source.getClass()), source, progress, "");
		writer.flush();
	}

	/** The Root name, else the simple class name with a lower-case first letter. */
	private static String nameOf(Class<?> type) {
		Root root = type.getAnnotation(Root.class);
		if (root != null && root.name().length() > 0) return root.name();
		String name = type.getSimpleName();
		return Character.toLowerCase(name.charAt(0)) + name.substring(1);
	}

	private static boolean isText(Class<?> type) {
		return type.isPrimitive() || type.isEnum() || type == String.class || type == Character.class
				|| type == Boolean.class || Number.class.isAssignableFrom(type);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object fromText(Class<?> type, String text) {
		if (type == String.class) return text;
		if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(text.trim());
		if (type == char.class || type == Character.class) return text.charAt(0);
		if (type == byte.class || type == Byte.class) return Byte.valueOf(text.trim());
		if (type == short.class || type == Short.class) return Short.valueOf(text.trim());
		if (type == int.class || type == Integer.class) return Integer.valueOf(text.trim());
		if (type == long.class || type == Long.class) return Long.valueOf(text.trim());
		if (type == float.class || type == Float.class) return Float.valueOf(text.trim());
		if (type == double.class || type == Double.class) return Double.valueOf(text.trim());
		if (type.isEnum()) return Enum.valueOf((Class<Enum>) type, text.trim());
		throw new IllegalArgumentException("not a text type: " + type);
	}

	/** Annotated fields, superclass fields first. */
	private static List<Field> fieldsOf(Class<?> type) {
		List<Field> fields = type.getSuperclass() == null ? new ArrayList<Field>() : fieldsOf(type.getSuperclass());
		for (Field f : type.getDeclaredFields()) {
			if (f.isAnnotationPresent(org.simpleframework.xml.Element.class) || f.isAnnotationPresent(ElementList.class)
					|| f.isAnnotationPresent(Attribute.class)) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	private static Class<?> itemType(Field f) {
		ElementList list = f.getAnnotation(ElementList.class);
		if (list.type() != void.class) return list.type();
		return (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
	}

	private static String entryName(Field f) {
		String entry = f.getAnnotation(ElementList.class).entry();
		return entry.length() > 0 ? entry : nameOf(itemType(f));
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> result = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name)) result.add((Element) n);
		}
		return result;
	}

	private static void count(Object value, SerializerProgress progress) {
		if (progress == null || progress.getProgressClasses() == null) return;
		for (Class<?> c : progress.getProgressClasses()) {
			if (c.isInstance(value)) {
				progress.progress();
				return;
			}
		}
	}

	private static Object readValue(Class<?> type, Element element, SerializerProgress progress) throws Exception {
		if (isText(type)) return fromText(type, element.getTextContent());
		// Unlike simple-xml's Persister, which can also build an object through a constructor
		// whose parameters carry the annotations, this stub needs a no-argument constructor and
		// sets the fields afterwards.
		Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		Object object = constructor.newInstance();
		// Child elements with no matching field are ignored here, whereas simple-xml's Persister
		// throws on them in its default strict mode.
		for (Field f : fieldsOf(type)) {
			// Names always come from the field, because these stub annotations have no name
			// member; in simple-xml, name() can override it.
			String name = f.getName();
			Object value = null;
			boolean required;
			if (f.isAnnotationPresent(Attribute.class)) {
				required = f.getAnnotation(Attribute.class).required();
				if (element.hasAttribute(name)) value = fromText(f.getType(), element.getAttribute(name));
			} else if (f.isAnnotationPresent(ElementList.class)) {
				ElementList list = f.getAnnotation(ElementList.class);
				required = list.required();
				List<Element> holder = list.inline() ? null : children(element, name);
				if (list.inline() || !holder.isEmpty()) {
					List<Element> entries = children(list.inline() ? element : holder.get(0), entryName(f));
					if (!list.inline() || !entries.isEmpty()) {
						List<Object> items = new ArrayList<Object>();
						for (Element e : entries) items.add(readValue(itemType(f), e, progress));
						value = items;
					}
				}
			} else {
				required = f.getAnnotation(org.simpleframework.xml.Element.class).required();
				List<Element> found = children(element, name);
				if (!found.isEmpty()) value = readValue(f.getType(), found.get(0), progress);
			}
			if (value != null) {
				f.set(object, value);
			} else if (required) {
				throw new Exception("Missing " + name + " in " + element.getNodeName());
			}
		}
		count(object, progress);
		return object;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void writeValue(Writer out, String name, Object value, SerializerProgress progress, String indent) throws Exception {
		out.write(indent + "<" + name);
		if (isText(value.getClass())) {
			out.write(">" + escape(String.valueOf(value)) + "</" + name + ">\n");
			return;
		}
		List<Field> fields = fieldsOf(value.getClass());
		for (Field f : fields) {
			if (f.isAnnotationPresent(Attribute.class) && f.get(value) != null) {
				out.write(" " + f.getName() + "=\"" + escape(String.valueOf(f.get(value))) + "\"");
			}
		}
		out.write(">\n");
		String inner = indent + "   ";
		for (Field f : fields) {
			Object fieldValue = f.get(value);
			if (fieldValue == null || f.isAnnotationPresent(Attribute.class)) continue;
			if (f.isAnnotationPresent(ElementList.class)) {
				boolean inline = f.getAnnotation(ElementList.class).inline();
				if (!inline) out.write(inner + "<" + f.getName() + ">\n");
				for (Object item : (List<?>) fieldValue) {
					writeValue(out, entryName(f), item, progress, inline ? inner : inner + "   ");
				}
				if (!inline) out.write(inner + "</" + f.getName() + ">\n");
			} else {
				writeValue(out, f.getName(), fieldValue, progress, inner);
			}
		}
		out.write(indent + "</" + name + ">\n");
		count(value, progress);
	}
}
