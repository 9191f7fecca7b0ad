package es.belralin.android.hieroglyphs.opengl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * The TextureManager class loads bitmap resources once and creates
 * OpenGL textures from them on demand.
 *
 * Texture handles can be invalidated when the OpenGL context is lost;
 * they are re-created from the loaded bitmaps on the next request.
 *
 * Bitmaps are registered with registerBitmap().
 */
public class TextureManager {

    /**
     * Maximum number of textures that can be managed
     */
    private static final int MAX_TEXTURE = 5;
    /**
     * Singleton pattern instance
     */
    static private TextureManager instance = null;
    /**
     * Stacks to track loaded textures and bitmaps
     */
    private int[] resourceIds = new int[MAX_TEXTURE];
    /**
     * The three arrays are parallel: index i of each describes the same registered resource, for i
     * below count.
     */
    private Bitmap[] bitmaps = new Bitmap[MAX_TEXTURE];
    private int[] textureHandles = new int[MAX_TEXTURE];
    /**
     * Stack count
     */
    private int count = 0;
    /**
     * Settings used for loading maps from the resources
     */
    private BitmapFactory.Options options = new BitmapFactory.Options();

    private TextureManager() {
        // No bitmaps loaded and no textures created yet
        for (int i = 0; i < MAX_TEXTURE; i++) {
            bitmaps[i] = null;
            // -1 marks a slot with no texture yet; getTexture() creates one when it finds this
            // value.
            textureHandles[i] = -1;
        }
    }

    /**
     * Create the requested texture (internal use only).
     *
     * @param bitmap
     *            the bitmap for the texture to be linked
     * @return the new texture name
     */
    private int createTexture(Bitmap bitmap) {
        int[] textureHandle = new int[1];

        // Generate, bind, create texture for a bitmap, and set up filters
        GLES20.glGenTextures(1, textureHandle, 0);
        // glGenTextures writes the new texture name into element 0 of the array.
        int textureId = textureHandle[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // Linear filtering for minification
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                               GLES20.GL_LINEAR);

        // Linear filtering for magnification
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                               GLES20.GL_LINEAR);

        // Repeat the texture in both directions
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_REPEAT);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_REPEAT);

        // Uploads the bitmap into whichever texture is bound, so it must come after glBindTexture
        // above. It needs a current OpenGL context on the calling thread.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, /* level */0, bitmap, 0);

        return textureId;
    }

    /**
     * Gets the singleton instance of this class, creating it if needed.
     *
     * @return the TextureManager instance
     */
    public static TextureManager getInstance() {
        if (instance == null) {
            instance = new TextureManager();
        }
        return instance;
    }

    /**
     * Retrieves the OpenGl texture for a bitmap resource, creating it on first use.
     * The bitmap must be registered with registerBitmap() before calling this method.
     *
     * @param imageId
     *            the drawable resource ID of the bitmap
     * @return the OpenGL texture handle
     * @throws IllegalArgumentException
     *            if the bitmap is unregistered
     */
    public int getTexture(int imageId) {
        // Query for an existent texture handle
        for (int i = 0; i < count; i++) {
            // If the bitmap resource matches this positions bitmap reference
            if (resourceIds[i] == imageId) {
                // If the texture hasn't been created, throw an exception if the bitmap is not loaded, otherwise create the texture
                if (textureHandles[i] == -1) {
                    // decodeResource returns null when the resource cannot be decoded, so a
                    // registered ID can still have no bitmap.
                    if (bitmaps[i] == null) {
                        throw new IllegalArgumentException("TextureManager: unregistered bitmap "
                                + Integer.toHexString(imageId));
                    }
                    // The handle is cached and returned on later calls until invalidateAll() sets
                    // it back to -1.
                    textureHandles[i] = createTexture(bitmaps[i]);
                }
                // Return the handle of the texture
                return textureHandles[i];
            }
        }
        // Reached when the ID was never registered, including when nothing is registered at all.
        throw new IllegalArgumentException("TextureManager: unregistered bitmap "
                + Integer.toHexString(imageId));
    }

    /**
     * Loads the specified image into the manager.
     *
     * @param res the resources to load from
     * @param imageId the ID of the image to load in the resources file
     * @return true on success, false on no room
     */
    public boolean registerBitmap(Resources res, int imageId) {
        int i;

        // Verify if this image was loaded before
        for (i = 0; i < count; i++) {
            if (resourceIds[i] == imageId) {
                // A repeated ID reports success without decoding the bitmap again or taking
                // another slot.
                return true;
            }
        }

        // Verify room
        if (count >= MAX_TEXTURE) {
            // Once MAX_TEXTURE (5) IDs are held, new IDs are refused; existing entries are never
            // replaced.
            return false;
        }

        // Commit the resource to the stack
        resourceIds[count] = imageId;

        // Maps should not be optimized
        options.inSampleSize = 1;
        // Turning off density scaling keeps the bitmap at the resource's own pixel size.
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888; // 32 bits per pixel

        // Load the bitmap resource from the given file ID
        bitmaps[count] = BitmapFactory.decodeResource(res, imageId, options);

        // Increase stack counter
        count++;

        return true;
    }

    /**
     * Marks all textures as not created, so they are re-created from the
     * loaded bitmaps on the next getTexture() call.  This method should be
     * called when the OpenGL context has been lost.
     */
    public void invalidateAll() {
        // Invalidate the texture handle for each registered map
        for (int i = 0; i < count; i++) {
            // Only the handles are reset. The bitmaps stay loaded, so textures can be rebuilt
            // without decoding resources again.
            textureHandles[i] = -1;
        }
    }

}
