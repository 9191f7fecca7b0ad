package es.belralin.android.hieroglyph.dictionary.opengl.renderer;

import android.app.Activity;
import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import b.a.a.a.a.e;
import b.a.a.a.a.t;
import b.a.b.a.a.a.d;

import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.opengl.Glyphs;
import es.belralin.android.hieroglyphs.opengl.ShaderLoader;
import es.belralin.android.hieroglyphs.opengl.TextureManager;

import javax.microedition.khronos.egl.EGLConfig;

import app.charmap.ResourceReader;

/**
 * Renderer for the textured tomb model, optionally rotating.
 */
public class TombRenderer extends BaseRenderer {

  private float[] modelCopy = new float[16];

  //OpenGL will point to the appropriate vector components after glGetAttribLocation
  private int program;
  private int mvMatrixUniform, mvpUniform, lightPosUniform;
  private int positionAttrib, normalAttrib, colorAttrib;
  private int useColorUniform; //specifies whether to use the (r,g,b) color array or not
  private float[] lightMatrix = new float[16];
  private float[] rotationMatrix = new float[16];
  private float[] lightViewMatrix = new float[16];

  private boolean canRotate = false;
  private volatile boolean rotating = true;

  // Textured objects
  private int texCoordAttrib, textureUniform, lightMatrixUniform;
  private int[] textureIds;
  private int numObjects = 0;

  private d lightPosition = new d(0.0, 0.0, 0.0);

  private Resources resources;

  /**
   * The rotating argument sets both the starting state and canRotate, so a renderer built with
   * false can never be toggled into rotating. The five drawables registered here are the ones the
   * texture table in a(EGLConfig) uses.
   */
  public TombRenderer(Activity activity, boolean rotating) {
    this.resources = activity.getResources();
    this.rotating = rotating;
    this.canRotate = rotating;

    TextureManager.getInstance().registerBitmap(resources, R.drawable.tut_1);
    TextureManager.getInstance().registerBitmap(resources, R.drawable.tut_2);
    TextureManager.getInstance().registerBitmap(resources, R.drawable.tut_3);
    TextureManager.getInstance().registerBitmap(resources, R.drawable.tut_4);
    TextureManager.getInstance().registerBitmap(resources, R.drawable.stone2);
  }

  @Override
  public void a(e camera) {
    super.a(camera);

    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

    // Both branches overwrite the modelViewMatrix that super.a(camera) just computed.
    if (!rotating)
      Matrix.setIdentityM(modelViewMatrix, 0);

    // Offset model by vector
    if (rotating) {
      Matrix.setIdentityM(rotationMatrix, 0);

      // rotationMatrix is identity here, so this copies lightViewMatrix, which a(t) fills.
      Matrix.multiplyMM(modelViewMatrix, 0, lightViewMatrix, 0, rotationMatrix, 0);
      Matrix.translateM(modelViewMatrix, 0, (float) lightPosition.a, (float) lightPosition.b, (float) lightPosition.c);
    } else {
      Matrix.translateM(modelViewMatrix, 0, (float) lightPosition.a, (float) lightPosition.b, (float) lightPosition.c);
    }

    // Calculate perspective projection matrix
    float[] perspective = camera.a(0.1f, 100f);

    //Enable use of the GLES20 Program
    GLES20.glUseProgram(program);

    // Light viewMatrix
    Matrix.setIdentityM(lightMatrix, 0);
    Matrix.setIdentityM(rotationMatrix, 0);

    Matrix.multiplyMM(lightMatrix, 0, lightViewMatrix, 0, rotationMatrix, 0);
    GLES20.glUniformMatrix4fv(lightMatrixUniform, 1, false, lightMatrix, 0);

    // Set the light position
    if (rotating) {
      // If light is linked to modelView, use opengl origin
      GLES20.glUniform3f(lightPosUniform, 0f, 0f, 0f);
    } else {
      // When not rotating, the light uses the same offset the model was translated by.
      GLES20.glUniform3f(lightPosUniform, (float) lightPosition.a, (float) lightPosition.b, (float) lightPosition.c);
    }

    //Set the rotation matrix (rotate around Y axis)
    Matrix.setIdentityM(rotationMatrix, 0);
    // The Y rotation by rotationAngle is applied only when rotating is false. In rotating mode the
    // model follows lightViewMatrix instead.
    if (!rotating) {
      Matrix.rotateM(rotationMatrix, 0, rotationAngle, 0.0f, 1.0f, 0.0f);
    }

    //Apply rotation to translated matrix 
    System.arraycopy(modelViewMatrix, 0, modelCopy, 0, 16);
    // modelViewMatrix is left untouched; the rotated result goes to rotatedModelView.
    Matrix.multiplyMM(rotatedModelView, 0, modelCopy, 0, rotationMatrix, 0);

    //Calculate the projection and view transformation
    Matrix.multiplyMM(mvpMatrix, 0, perspective, 0, rotatedModelView, 0);

    //Remember, these matrices are column-major
    GLES20.glUniformMatrix4fv(mvMatrixUniform, 1, false, rotatedModelView, 0);
    GLES20.glUniformMatrix4fv(mvpUniform, 1, false, mvpMatrix, 0);

    //Disable vertex arrays
    GLES20.glDisableVertexAttribArray(positionAttrib);
    GLES20.glDisableVertexAttribArray(normalAttrib);
    GLES20.glDisableVertexAttribArray(colorAttrib);
    GLES20.glDisableVertexAttribArray(texCoordAttrib);

    //Draw with textures rather than the color array
    GLES20.glUniform1f(useColorUniform, 0);

    //Use texture unit 1
    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);

    //Draw the vertex array onscreen
    for (int i = 0; i < numObjects; i++) {
      // The texture is bound on unit 1, which glActiveTexture selected above.
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, TextureManager.getInstance().getTexture(textureIds[i]));
      Glyphs.drawNativeTombObject(i, positionAttrib, normalAttrib, texCoordAttrib,
        textureUniform, TextureManager.getInstance().getTexture(textureIds[i]));
    }

    // glGetError returns one queued error per call, so any further errors are reported on later
    // frames.
    final int error = GLES20.glGetError();
    if (error != GLES20.GL_NO_ERROR) {
      Log.d("Hieroglyphs", "GLES20 error 0x" + Integer.toHexString(error));
    }
  }

  @Override
  public void a(t target) {
    super.a(target);
    
    target.a(lightViewMatrix, 0);
  }

  @Override
  public void a(EGLConfig config) {
    //Set the background clear color to black
    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

    //enable the depth test
    GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    // LEQUAL lets a fragment at equal depth pass, so a later coplanar object draws over an earlier
    // one.
    GLES20.glDepthFunc(GLES20.GL_LEQUAL);

    String vertexShader,  fragmentShader;
    int vertexShaderId, fragmentShaderId;

    vertexShader = ResourceReader.readRawResource(resources, R.raw.collision2_vertex);
    fragmentShader = ResourceReader.readRawResource(resources, R.raw.collision2_fragment);

    //Compile the shaders and attach them to the program. Then link the
    //program so that shaders are associated with the respective attributes

    vertexShaderId = ShaderLoader.loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
    fragmentShaderId = ShaderLoader.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
    // Uniform and attribute locations can only be looked up after linking. A name the shaders do
    // not use returns -1, and GL ignores uniform calls at -1.
    program = ShaderLoader.createProgram(vertexShaderId, fragmentShaderId);

    //Save uniform locations
    mvpUniform = GLES20.glGetUniformLocation(program, "u_MVP");
    lightPosUniform = GLES20.glGetUniformLocation(program, "u_LightPos");
    this.lightMatrixUniform = GLES20.glGetUniformLocation(program, "u_LightMatrix");
    mvMatrixUniform = GLES20.glGetUniformLocation(program, "u_MVMatrix");

    //Save attribute locations
    positionAttrib = GLES20.glGetAttribLocation(program, "a_Position");
    normalAttrib = GLES20.glGetAttribLocation(program, "a_Normal");
    colorAttrib = GLES20.glGetAttribLocation(program, "a_Color");
    useColorUniform = GLES20.glGetUniformLocation(program, "u_UseColor");
    texCoordAttrib = GLES20.glGetAttribLocation(program, "a_TexCoordinate");
    textureUniform = GLES20.glGetUniformLocation(program, "u_Texture");

    // Texture objects
    numObjects = Glyphs.getNumObjectsTomb();
    textureIds = new int[numObjects];
    // Object i gets textures[i % 6]. With eight objects, objects 6 and 7 reuse tut_3 and tut_1.
    int[] textures = {R.drawable.tut_3, R.drawable.tut_1, R.drawable.tut_2, R.drawable.tut_4, R.drawable.stone2, R.drawable.stone2};
    for (int i = 0; i < numObjects; i++)
      textureIds[i] = textures[i % textures.length];

    // A thread started earlier (by onResume) is stopped first, so only one advances the rotation.
    stopRenderThread();
    renderThread = new RenderThread(this);
    renderThread.start();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Invalidate the cached textures
    TextureManager.getInstance().invalidateAll();

    stopRenderThread();
    renderThread = new RenderThread(this);
    renderThread.start();
  }

  /**
   * Synchronize rotation to thread.
   */
  @Override
  public synchronized void toggleAnimation() {
    // This is a no-op when the renderer was constructed with rotating false.
    if (canRotate) {
      rotating = !rotating;
    }
  }

  private volatile float rotationAngle = 0f;

  /**
   * Run from a background thread. Synchronize rotationAngle for the rendering
   * thread.
   */
  @Override
  public synchronized void advanceRotation() {
    // At 0.25° per tick and about 30 ticks a second this is about -7.5°/s, one turn in 48 s. Java
    // % keeps the dividend's sign, so the angle stays in (-360, 0].
    rotationAngle -= 0.25f;
    rotationAngle %= 360f;
  }

}
