/*
 * Base for the stereo renderers. Most callbacks of the implemented interface are empty here. One
 * callback builds viewMatrix with a look-at whose eye position depends on flipped, then passes
 * lookAtMatrix to the target. Another multiplies the camera's matrix by that viewMatrix into
 * modelViewMatrix, which subclasses then use. RenderThread calls advanceRotation about every 33 ms
 * until it is interrupted, and stopRenderThread interrupts and drops the current thread.
 */
package es.belralin.android.hieroglyph.dictionary.opengl.renderer;

import android.opengl.Matrix;
import android.util.Log;

import b.a.a.a.a.e;
import b.a.a.a.a.j;
import b.a.a.a.a.t;
import b.a.a.a.a.v;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * Common base for the stereo renderers. Holds the view matrices and drives
 * the animation from a background thread.
 */
public class BaseRenderer implements j.d {

  /**
   * Selects the eye position in a(t): (0, 0, 0.01) when true, (0, -1, 0.01) when false.
   */
  protected boolean flipped = false;
  /**
   * Null when no animation thread is running; stopRenderThread resets it to null.
   */
  protected RenderThread renderThread = null;

  /**
   * Written by a(e) as camera matrix times viewMatrix, so it uses whatever viewMatrix the last
   * a(t) call set.
   */
  protected float[] modelViewMatrix = new float[16];
  protected float[] viewMatrix = new float[16];
  protected float[] lookAtMatrix = new float[16];
  protected float[] mvpMatrix = new float[16];
  protected float[] rotatedModelView = new float[16];

  @Override
  public void a(int width, int height) {
  }

  @Override
  public void a() {
  }

  @Override
  public void a(v config) {
  }

  @Override
  public void a(EGLConfig config) {
  }

  @Override 
  public void a(t target) {
    // Both branches look at the origin with +Y as the up vector.
    if (flipped) {
      Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, 0.01f, 0f, 0f, 0f, 0f, 1f, 0f);
    } else {
      Matrix.setLookAtM(viewMatrix, 0, 0.0f, -1.0f, 0.01f, 0f, 0f, 0f, 0f, 1f, 0f);
    }

    target.a(lookAtMatrix, 0);
  }

  @Override
  public void a(e camera) {
    Matrix.multiplyMM(modelViewMatrix, 0, camera.a(), 0, viewMatrix, 0);
  }

  public void toggleAnimation() {
    throw null;
  }

  public void advanceRotation() {
    throw null;
  }

  /**
   * Interrupting does not wait for the thread to end, so one more advanceRotation call can still
   * run after this returns.
   */
  public void stopRenderThread() {
    if (renderThread != null) {
      renderThread.interrupt();
      renderThread = null;
    }
  }
  
  public void onResume() {
  }

  public static class RenderThread extends Thread {

    private final BaseRenderer renderer;

    public RenderThread(BaseRenderer r) {
      renderer = r;
    }

    @Override
    public void run() {
      long ti, time;

      while (true) {
        // The interrupt flag is checked once per tick, so a stop takes effect at the next pass.
        if (Thread.currentThread().isInterrupted()) {
          break;
        }

        ti = System.currentTimeMillis();

        renderer.advanceRotation();

        time = System.currentTimeMillis() - ti;
        // The wait pads each tick to 33 ms, about 30 ticks per second. If advanceRotation took 5
        // ms the thread sleeps 28 ms; at 33 ms or more it does not sleep at all.
        time = 33L - time;
        if (time > 0) {
          try {
            Thread.sleep(time);
          } catch (InterruptedException e) {
            // InterruptedExceptions clear the thread status - restore it.
            Log.i("Hieroglyphs", "Thread InterruptedException");
            Thread.currentThread().interrupt();
          }
        }
      }

      Log.i("Hieroglyphs", "Thread Interrupted");
    }

  }
}
