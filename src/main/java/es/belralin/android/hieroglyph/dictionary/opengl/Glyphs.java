/*
 * Java bridge to the native hieroglyph library. The static initializer tries to load the library
 * once and records the outcome instead of throwing, so callers can check foundLibrary before using
 * any native method. getObjectData allocates a holder and passes it to native code to fill with
 * the object count and per-object color flags. The draw methods take shader attribute and uniform
 * locations from the caller's active program.
 */
package es.belralin.android.hieroglyph.dictionary.opengl;

public class Glyphs {
    private static boolean foundLibrary;
    static {
        try {
            System.loadLibrary("hieroglyph");
            foundLibrary = true;
        } catch (Throwable e) {
            foundLibrary = false;
        }
    }
    public static boolean foundLibrary() {
        return foundLibrary;
    }

    public static class NativeObjectData {
        public int numObjects;
        public boolean[] isColorObject;
        public NativeObjectData() {
            // Fixed capacity of 25 flags. ObjectRenderer indexes this array by object index, so it
            // has to hold at least numObjects entries.
            isColorObject = new boolean[25];
        }
    }

    public static native void drawNativeObject(int objectIndex,
                                               int positionAttr,
                                               int normalAttr,
                                               int texCoordAttr,
                                               int textureLoc,
                                               int textureIds,
                                               boolean vflip);

    public static native void drawNativeTombObject(int objectIndex,
                                               int positionAttr,
                                               int normalAttr,
                                               int texCoordAttr,
                                               int textureLoc,
                                               int textureIds);

    private static native void getObjectData(NativeObjectData objectData);

    /**
     * Allocates a fresh holder on each call, so callers own the result.
     */
    public static NativeObjectData getObjectData() {
        NativeObjectData objData = new NativeObjectData();
        getObjectData(objData);
        return objData;
    }

    public static int getNumObjectsTomb() {
        return getObjectTombNum();
    }

    private static native int getObjectTombNum();

    public static native void drawNativeColorObject(int objectIndex,
                                                    int positionAttr,
                                                    int normalAttr,
                                                    int texCoordAttr,
                                                    int colorAttr);

    public static native void drawNativeNormals(int objectIndex, int positionAttr);
}
