/*
 * Draws one native glyph object at a time with GLES 2.0, cycling through the objects the native
 * library reports. onSurfaceCreated compiles three shader programs (object, normals and debug
 * points), reads the object data and starts an AnimationThread. That thread calls advanceFrame
 * about 30 times per second to move the spin angle and pan offsets. onDrawFrame runs on the GL
 * thread and builds model, view and projection matrices from that shared state. Touch input
 * changes the same state through rotateBy, setZoom and stepObject. Because those mutators and
 * onDrawFrame are synchronized on the renderer, they cannot run in the middle of a frame.
 */
package es.belralin.android.hieroglyph.dictionary.opengl;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import app.charmap.ResourceReader;

import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyphs.opengl.ShaderLoader;
import es.belralin.android.hieroglyphs.opengl.TextureManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ObjectRenderer implements GLSurfaceView.Renderer {

    /**
     * When true, the first onSurfaceChanged pushes baseZ further back if the surface is landscape.
     * The flag is cleared after that first call either way.
     */
    private boolean introPending;
    /**
     * When true, the renderer moves on to the next object after each full revolution. When false,
     * onSurfaceCreated picks a random starting object instead.
     */
    private boolean autoAdvance;
    private Resources resources;

    private float[] projectionMatrix = new float[16];
    private int mvpLoc;
    private int useColorLoc;
    private int mvMatrixLoc;

    private int normalsProgram;
    private int normalsPositionAttr;
    private int normalsMvpLoc;

    private int pointsProgram;
    private int pointsMvpLoc;
    private int pointsPositionAttr;

    private float[] modelMatrix = new float[16];
    private int positionAttr;
    private int normalAttr;
    private int colorAttr;

    private int lightPosLoc;

    private int applyDiffusionLoc;
    private int texCoord;
    private int textureLoc;

    private int objectProgram;
    private float[] viewMatrix = new float[16];
    private float[] mvMatrix = new float[16];
    private float[] mvpMatrix = new float[16];
    private float[] tempModelMatrix = new float[16];
    /**
     * Holds the accumulated drag rotation. It is reset to identity in onSurfaceCreated and
     * post-multiplied onto the object's and the points' model matrices.
     */
    private float[] rotationMatrix = new float[16];

    /**
     * Camera distance before zoom, which setZoom scales. For example, zoom 2 with the initial
     * baseZ gives z = -6.3.
     */
    private float baseZ = -3.15f;
    private float zPosition = baseZ;

    /**
     * Two points on the z axis, half a unit either side of the model origin, drawn when showPoints
     * is set.
     */
    private final float[] pointVertices = new float[] {
            0.f, 0.f, -0.5f,
            0.f, 0.f, 0.5f
    };

    /**
     * The same two points in homogeneous form. Each frame they are transformed into eye space and
     * uploaded as the two light positions.
     */
    private final float[] normalVertices = new float[] {
            0.f, 0.f, -0.5f, 1.f,
            0.f, 0.f,  0.5f, 1.f
    };

    /**
     * Two vec4 results, at offsets 0 and 4, holding the light points after the model transform.
     */
    private final float[] modelVectors = new float[8];

    /**
     * The same two points after the view transform as well, and the values sent to u_LightPos.
     */
    private final float[] viewVectors  = new float[8];

    private FloatBuffer vertexBuffer;

    /**
     * Pan offsets bounce between their min and max, stepping once per advanceFrame. They only
     * matter while panEnabled is set, and then they move the light positions and the debug points,
     * not the object itself.
     */
    private float panX = 0.0f;
    private float panXMax = 1.0f;
    private float panXMin = -1.0f;
    private float panXStep = 0.01f;
    private float panY = 0.0f;
    private float panYMax = 1.0f;
    private float panYMin = -1.0f;
    private float panYStep = 0.02f;

    private Glyphs.NativeObjectData objectData;
    private boolean diffusionEnabled = false;
    private boolean showPoints = false;
    private boolean showNormals = false;
    private boolean showObject = true;
    private boolean rotateEnabled = true;
    private boolean spinning = true;
    private boolean tiltEnabled = false;
    private boolean panEnabled = false;

    /**
     * Set in onSurfaceChanged for portrait surfaces. It adds a 180-degree turn about x to every
     * model matrix and is passed to native drawing as the vertical flip flag.
     */
    private boolean flipped = false;

    /**
     * One texture shared by all objects. Indexing with objectIndex % length always yields 0
     * because the array has one slot.
     */
    private int[] textureIds = new int[1];

    private AnimationThread animationThread;
    private int objectIndex = 0;
    /**
     * Direction of the last manual step, which both stepObject and auto-advance follow.
     */
    private boolean forward = true;

    private float rotationAngle = 0f;
    /**
     * Completed turns of the current object. Only auto-advance reads it.
     */
    private int revolutions = 0;

    /**
     * Registers the stone texture bitmap with the shared TextureManager now. Its GL texture id is
     * fetched later, in onSurfaceCreated.
     */
    public ObjectRenderer(Resources res, boolean autoAdvance, boolean introPending) {
        this.resources = res;
        this.autoAdvance = autoAdvance;
        this.introPending = introPending;
        TextureManager manager = TextureManager.getInstance();
        manager.registerBitmap(res, R.drawable.stone2);
    }

    public int getObjectIndex() {
        return objectIndex;
    }

    public synchronized void setRotationAngle(float angle) {
        this.rotationAngle = angle;
    }

    /**
     * Post-multiplies the rotations into rotationMatrix: deltaX degrees about y, then deltaY
     * degrees about x. Each turn is therefore applied in the object's current frame.
     */
    public synchronized void rotateBy(float deltaX, float deltaY) {
        Matrix.rotateM(rotationMatrix, 0, deltaX, 0, 1, 0);
        Matrix.rotateM(rotationMatrix, 0, deltaY, 1, 0, 0);
    }

    public synchronized void setObjectIndex(int objectIndex) {
        this.objectIndex = objectIndex;
    }

    public synchronized void setDiffusionEnabled(boolean diffusionEnabled) {
        this.diffusionEnabled = diffusionEnabled;
    }

    /**
     * Larger zoom moves the object farther away, because zoom multiplies a negative depth.
     */
    public synchronized void setZoom(float zoom) {
        zPosition = baseZ * zoom;
    }

    public synchronized void setSpinning(boolean spinning) {
        this.spinning = spinning;
    }

    public boolean isDiffusionEnabled() {
        return diffusionEnabled;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public boolean isSpinning() {
        return spinning;
    }

    /**
     * Wraps with modulo; for example, index 4 of 5 objects becomes 0. The spin is reset so the new
     * object starts at angle 0. Before onSurfaceCreated sets objectData, it only records the
     * direction.
     */
    public synchronized void nextObject() {
        forward = true;
        if (objectData != null) {
            objectIndex++;
            objectIndex %= objectData.numObjects;
            revolutions = 0;
            rotationAngle = 0;
        }
    }

    /**
     * Not synchronized. The interrupt ends the loop in AnimationThread.run after its current tick
     * or sleep.
     */
    public void stopAnimation() {
        if (animationThread != null) {
            animationThread.interrupt();
            animationThread = null;
        }
    }

    /**
     * Going below 0 wraps to the last index; for example, 0 of 5 becomes 4. The modulo afterwards
     * leaves in-range values unchanged.
     */
    public synchronized void previousObject() {
        forward = false;
        if (objectData != null) {
            objectIndex--;
            if (objectIndex < 0) {
                objectIndex = objectData.numObjects - 1;
            }
            objectIndex %= objectData.numObjects;
            revolutions = 0;
            rotationAngle = 0;
        }
    }

    /**
     * Calls other synchronized methods on the same object, which works because Java monitors are
     * reentrant.
     */
    public synchronized void stepObject() {
        if (forward) {
            nextObject();
        } else {
            previousObject();
        }
    }

    /**
     * Pan follows diffusion, so enabling diffusion also starts the light positions drifting.
     */
    public synchronized void toggleDiffusion() {
        diffusionEnabled = !diffusionEnabled;
        panEnabled = diffusionEnabled;
    }

    public synchronized void toggleSpinning() {
        spinning = !spinning;
    }

    /**
     * Adds one degree per tick while spinning, and restarts the angle at 0 after it passes 360.
     * With autoAdvance, the first completed revolution moves one object in the current direction
     * and resets the count, so each object gets a single turn. objectData is read without a check,
     * so this relies on onSurfaceCreated setting it before the thread starts.
     */
    public synchronized void advanceFrame() {
        if (spinning) {
            rotationAngle += 1f;
            if (rotationAngle > 360) {
                ++revolutions;

                if (revolutions == 1 && autoAdvance) {
                    int numObjects = objectData.numObjects;
                    if (forward) {
                        ++objectIndex;
                        objectIndex %= numObjects;
                    } else {
                        --objectIndex;
                        if (objectIndex < 0) {
                            objectIndex = numObjects - 1;
                        }
                        objectIndex %= numObjects;
                    }
                    // end of the loop
                    revolutions = 0;
                }
                rotationAngle = 0;
            }
        }
        // Panning advances whether or not spinning is on. The step's sign flips only once the
        // value is past a bound, so panX runs slightly beyond 1 before heading back.
        panX += panXStep;
        if (panX < panXMin) {
            panXStep = -panXStep;
        }
        if (panX > panXMax) {
            panXStep = -panXStep;
        }
        panY += panYStep;
        if (panY < panYMin) {
            panYStep = -panYStep;
        }
        if (panY > panYMax) {
            panYStep = -panYStep;
        }
    }

    /**
     * Each frame computes the two light positions first, then draws whichever of the object,
     * normals and points passes are enabled. Each pass builds its own model matrix from the
     * current translation, flip, spin and tilt.
     */
    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // This first model matrix includes pan and is used only to place the two light points. The
        // object gets its own matrix, without pan, below.
        Matrix.setIdentityM(modelMatrix, 0);
        if (panEnabled) {
            Matrix.translateM(modelMatrix, 0, panX, panY, zPosition);
        } else {
            Matrix.translateM(modelMatrix, 0, 0, 0, zPosition);
        }

        if (flipped) {
            Matrix.rotateM(modelMatrix, 0, 180f, 1f, 0f, 0f);
        }
        if (rotateEnabled) {
            Matrix.rotateM(modelMatrix, 0, rotationAngle, 0f, 1f, 0f);
            if (tiltEnabled) {
                Matrix.rotateM(modelMatrix, 0, rotationAngle / 2.0f, 1f, 0f, 0f);
            }
        }

        // Transforms each light point into eye space, model first and then view. Offsets 0 and 4
        // select the two vec4s.
        Matrix.multiplyMV(modelVectors, 0, modelMatrix, 0, normalVertices, 0);
        Matrix.multiplyMV(viewVectors, 0, viewMatrix, 0, modelVectors, 0);
        Matrix.multiplyMV(modelVectors, 4, modelMatrix, 0, normalVertices, 4);
        Matrix.multiplyMV(viewVectors, 4, viewMatrix, 0, modelVectors, 4);

        if (showObject) {

            GLES20.glUseProgram(objectProgram);

            // Uploads both transformed points as a two-element vec4 array uniform.
            GLES20.glUniform4fv(lightPosLoc, 2, viewVectors, 0);

            GLES20.glDisableVertexAttribArray(positionAttr);
            GLES20.glDisableVertexAttribArray(normalAttr);
            GLES20.glDisableVertexAttribArray(colorAttr);
            GLES20.glDisableVertexAttribArray(texCoord);

            Matrix.setIdentityM(modelMatrix, 0);
            Matrix.translateM(modelMatrix, 0, 0, 0, zPosition);

            if (flipped) {
                Matrix.rotateM(modelMatrix, 0, 180f, 1f, 0f, 0f);
            }
            if (rotateEnabled) {
                Matrix.rotateM(modelMatrix, 0, rotationAngle, 0f, 1f, 0f);
                if (tiltEnabled) {
                    Matrix.rotateM(modelMatrix, 0, rotationAngle / 2.0f, 1f, 0f, 0f);
                }
            }

            // multiplyMM must not write into one of its inputs, so the model matrix is copied
            // first. The drag rotation is then applied on the right, giving translation × flip ×
            // spin × tilt × drag rotation.
            System.arraycopy(modelMatrix, 0, tempModelMatrix, 0, 16);
            Matrix.multiplyMM(modelMatrix, 0, tempModelMatrix, 0, rotationMatrix, 0);
            Matrix.multiplyMM(mvMatrix, 0, viewMatrix, 0, modelMatrix, 0);

            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvMatrix, 0);

            GLES20.glUniformMatrix4fv(mvMatrixLoc, 1, false, mvMatrix, 0);
            GLES20.glUniformMatrix4fv(mvpLoc, 1, false, mvpMatrix, 0);

            float applyDiffusion = diffusionEnabled ? 1.0f : 0.0f;
            GLES20.glUniform1f(applyDiffusionLoc, applyDiffusion);
            // isColorObject chooses per-vertex color drawing over the stone texture. u_UseColor is
            // set to 1 or 0 to match the chosen draw call.
            if (objectData.isColorObject[objectIndex]) {
                GLES20.glUniform1f(useColorLoc, 1.0f);
                Glyphs.drawNativeColorObject(objectIndex, positionAttr, normalAttr, texCoord, colorAttr);
            } else {
                GLES20.glUniform1f(useColorLoc, 0.0f);
                Glyphs.drawNativeObject(objectIndex, positionAttr, normalAttr, texCoord, textureLoc, textureIds[objectIndex % textureIds.length], flipped);
            }
        }
        // The normals pass applies neither the drag rotation nor pan, unlike the object and points
        // passes.
        if (showNormals) {
            GLES20.glUseProgram(normalsProgram);
            Matrix.setIdentityM(modelMatrix, 0);
            Matrix.translateM(modelMatrix, 0, 0, 0, zPosition);
            if (flipped) {
                Matrix.rotateM(modelMatrix, 0, 180f, 1f, 0f, 0f);
            }
            if (rotateEnabled) {
                Matrix.rotateM(modelMatrix, 0, rotationAngle, 0f, 1f, 0f);
                if (tiltEnabled) {
                    Matrix.rotateM(modelMatrix, 0, rotationAngle / 2.0f, 1f, 0f, 0f);
                }
            }
            Matrix.multiplyMM(mvMatrix, 0, viewMatrix, 0, modelMatrix, 0);
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvMatrix, 0);
            GLES20.glUniformMatrix4fv(normalsMvpLoc, 1, false, mvpMatrix, 0);
            // Line width is set through the GL10 handle that the renderer callback receives.
            gl.glLineWidth(1.0f);

            Glyphs.drawNativeNormals(objectIndex, normalsPositionAttr);
        }
        if (showPoints) {
            GLES20.glUseProgram(pointsProgram);
            Matrix.setIdentityM(modelMatrix, 0);
            if (panEnabled) {
                Matrix.translateM(modelMatrix, 0, panX, panY, zPosition);
            } else {
                Matrix.translateM(modelMatrix, 0, 0, 0, zPosition);
            }
            if (flipped) {
                Matrix.rotateM(modelMatrix, 0, 180f, 1f, 0f, 0f);
            }
            if (rotateEnabled) {
                Matrix.rotateM(modelMatrix, 0, rotationAngle, 0f, 1f, 0f);
                if (tiltEnabled) {
                    Matrix.rotateM(modelMatrix, 0, rotationAngle / 2.0f, 1f, 0f, 0f);
                }
            }
            System.arraycopy(modelMatrix, 0, tempModelMatrix, 0, 16);
            Matrix.multiplyMM(modelMatrix, 0, tempModelMatrix, 0, rotationMatrix, 0);
            Matrix.multiplyMM(mvMatrix, 0, viewMatrix, 0, modelMatrix, 0);
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvMatrix, 0);
            // Unbinding the array buffer makes the attribute read from the client-side
            // vertexBuffer.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glVertexAttribPointer(pointsPositionAttr, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(pointsPositionAttr);
            GLES20.glUniformMatrix4fv(pointsMvpLoc, 1, false, mvpMatrix, 0);
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 2);
            GLES20.glDisableVertexAttribArray(pointsPositionAttr);
        }

        // Reads a single error flag per frame, and only logs when one is set.
        int error;
        if ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("hiero app", "GLES20 error 0x" + Integer.toHexString(error) );
        }
    }

    /**
     * Sets a perspective frustum with near plane 1 and far plane 1000. In portrait, y spans -1..1
     * and x narrows by width / height, so 1080x1920 gives x within about ±0.5625, and the scene is
     * marked flipped. In landscape, x spans -1..1 and y narrows by height / width, with bottom
     * positive and top negative, which inverts y.
     */
    @Override
    public void onSurfaceChanged(GL10 glUnused, int w, int h) {
        GLES20.glViewport(0, 0, w, h);
        float right;
        float left;
        float top;
        float bottom;
        if (h > w) {
            flipped = true;
            float aspectY = (float)w / (float)h;
            left  = -aspectY;
            right =  aspectY;
            bottom = -1f;
            top    = 1f;
        } else {
            flipped = false;
            float aspectX = (float)h / (float)w;
            left = -1f;
            right = 1f;
            bottom = aspectX; // flipped
            top = -aspectX;
        }
        // Only the first change while introPending counts. In landscape the camera moves back by
        // three times the aspect ratio: for example, 1920x1080 gives bottom 0.5625 and baseZ -3.15
        // - 1.6875 = -4.8375. Resetting zPosition also discards any zoom set so far.
        if (introPending) {
            if (!flipped) {
                // bottom holds the landscape aspect ratio here
                baseZ -= (bottom * 3f);
                zPosition = baseZ;
            }
            introPending = false;
        }
        Matrix.frustumM(projectionMatrix, 0, left, right, bottom, top, 1f, 1000);
    }

    /**
     * Runs whenever the GL context is created, so all program, uniform and attribute handles are
     * looked up again here. It also starts a new AnimationThread.
     */
    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {

        GLES20.glClearColor(0f, 0f, 0f, 1f);

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);

        // Eye at z = -1, looking toward z = -5, with y up.
        Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, -1.0f, 0f, 0f, -5f, 0f, 1f, 0f);

        // The drag rotation resets whenever the surface is created again.
        Matrix.setIdentityM(rotationMatrix, 0);

        String vertexShader = ResourceReader.readRawResource(resources, R.raw.hiero_vertex);
        String fragmentShader = ResourceReader.readRawResource(resources, R.raw.hiero_fragment);

        int vs = ShaderLoader.loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        int fs = ShaderLoader.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

        objectProgram = ShaderLoader.createProgram(vs, fs);

        mvpLoc = GLES20.glGetUniformLocation(objectProgram, "u_MVP");

        lightPosLoc = GLES20.glGetUniformLocation(objectProgram, "u_LightPos");
        mvMatrixLoc = GLES20.glGetUniformLocation(objectProgram, "u_MVMatrix");

        positionAttr = GLES20.glGetAttribLocation(objectProgram, "a_Position");
        normalAttr = GLES20.glGetAttribLocation(objectProgram, "a_Normal");
        colorAttr = GLES20.glGetAttribLocation(objectProgram, "a_Color");

        useColorLoc = GLES20.glGetUniformLocation(objectProgram, "u_UseColor");
        applyDiffusionLoc = GLES20.glGetUniformLocation(objectProgram, "u_ApplyDiffusion");

        texCoord = GLES20.glGetAttribLocation(objectProgram, "a_TexCoordinate");
        textureLoc = GLES20.glGetUniformLocation(objectProgram, "u_Texture");

        vertexShader = ResourceReader.readRawResource(resources, R.raw.test_normals_vertex);
        fragmentShader = ResourceReader.readRawResource(resources, R.raw.test_normals_fragment);

        vs = ShaderLoader.loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        fs = ShaderLoader.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        normalsProgram = ShaderLoader.createProgram(vs, fs);
        normalsPositionAttr = GLES20.glGetAttribLocation(normalsProgram, "a_Position");
        normalsMvpLoc = GLES20.glGetUniformLocation(normalsProgram, "u_MVPMatrix");

        vertexShader = ResourceReader.readRawResource(resources, R.raw.point_vertex_shader);
        fragmentShader = ResourceReader.readRawResource(resources, R.raw.point_fragment_shader);

        vs = ShaderLoader.loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        fs = ShaderLoader.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        pointsProgram = ShaderLoader.createProgram(vs, fs);
        pointsPositionAttr = GLES20.glGetAttribLocation(pointsProgram, "a_Position");
        pointsMvpLoc = GLES20.glGetUniformLocation(pointsProgram, "u_MVPMatrix");

        // 72 bytes holds 18 floats. Six point coordinates are written, and position(0) rewinds the
        // buffer so the attribute pointer starts at the first one.
        vertexBuffer = ByteBuffer.allocateDirect(72)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(pointVertices).position(0);

        // objectData has to be set before the thread starts, because advanceFrame dereferences it.
        objectData = Glyphs.getObjectData();
        textureIds[0] = TextureManager.getInstance().getTexture(R.drawable.stone2);

        // Picks a random starting object when auto-advance is off.
        if (! autoAdvance) {
            objectIndex = Math.abs(new Random().nextInt()) % objectData.numObjects;
        }
        animationThread = new AnimationThread(this);
        animationThread.start();
    }

    /**
     * Ticks advanceFrame against a target of 1000 / 30 = 33 ms, sleeping only for the part of the
     * tick not used. For example, a 5 ms tick is followed by a 28 ms sleep.
     */
    public static class AnimationThread extends Thread {
        private final ObjectRenderer renderer;
        public AnimationThread(ObjectRenderer renderer) {
            this.renderer = renderer;
        }
        @Override
        public void run() {
            long delayMillis = 1000 / 30; // 30fps
            while (!isInterrupted()) {
                long start = System.currentTimeMillis();
                renderer.advanceFrame();
                long end = System.currentTimeMillis();
                long delay = (end - start);
                delay = delayMillis - delay;
                if (delay > 0) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException ie) {
                        // Restoring the interrupt flag lets the while condition see it and end the
                        // loop.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }
}
