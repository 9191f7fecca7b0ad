/*
 * Stand-in for the native "hieroglyph" library (a renderer: the glyph and tomb meshes and their draw
 * calls), so that Glyphs.foundLibrary() is true and the renderers' Java code runs. It declares a few
 * objects (gallery object 3 is a colour object, the rest textured) and draws nothing: there is no
 * GPU where it runs. Built by the pom with gcc for the JVM that runs the tests.
 */
#include <jni.h>

#define GALLERY_OBJECTS 4
#define COLOR_OBJECT 3
#define TOMB_OBJECTS 6

JNIEXPORT void JNICALL Java_es_belralin_android_hieroglyph_dictionary_opengl_Glyphs_drawNativeObject(
        JNIEnv *env, jclass cls, jint objectIndex, jint positionAttr, jint normalAttr, jint texCoordAttr,
        jint textureLoc, jint textureId, jboolean vflip) {
}

JNIEXPORT void JNICALL Java_es_belralin_android_hieroglyph_dictionary_opengl_Glyphs_drawNativeTombObject(
        JNIEnv *env, jclass cls, jint objectIndex, jint positionAttr, jint normalAttr, jint texCoordAttr,
        jint textureLoc, jint textureId) {
}

JNIEXPORT void JNICALL Java_es_belralin_android_hieroglyph_dictionary_opengl_Glyphs_drawNativeColorObject(
        JNIEnv *env, jclass cls, jint objectIndex, jint positionAttr, jint normalAttr, jint texCoordAttr,
        jint colorAttr) {
}

JNIEXPORT void JNICALL Java_es_belralin_android_hieroglyph_dictionary_opengl_Glyphs_drawNativeNormals(
        JNIEnv *env, jclass cls, jint objectIndex, jint positionAttr) {
}

/* Fills NativeObjectData.numObjects and isColorObject (allocated on the Java side). */
JNIEXPORT void JNICALL Java_es_belralin_android_hieroglyph_dictionary_opengl_Glyphs_getObjectData(
        JNIEnv *env, jclass cls, jobject data) {
    jclass dataClass = (*env)->GetObjectClass(env, data);
    jfieldID numField = (*env)->GetFieldID(env, dataClass, "numObjects", "I");
    jfieldID colorField = (*env)->GetFieldID(env, dataClass, "isColorObject", "[Z");
    jbooleanArray colors = (jbooleanArray) (*env)->GetObjectField(env, data, colorField);
    jboolean isColor = JNI_TRUE;
    (*env)->SetIntField(env, data, numField, GALLERY_OBJECTS);
    (*env)->SetBooleanArrayRegion(env, colors, COLOR_OBJECT, 1, &isColor);
}

JNIEXPORT jint JNICALL Java_es_belralin_android_hieroglyph_dictionary_opengl_Glyphs_getObjectTombNum(
        JNIEnv *env, jclass cls) {
    return TOMB_OBJECTS;
}
