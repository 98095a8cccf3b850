/*
 * Adapts a Flutter SurfaceProducer to RenderTarget, forwarding every call straight to the
 * producer, which keeps the surface and its size.
 */
package app.platformview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Surface;

import io.flutter.view.TextureRegistry;

@TargetApi(Build.VERSION_CODES.Q)
public class SurfaceProducerRenderTarget implements RenderTarget {
  public static final String TAG = "SurfaceProducerRenderTarget";

  /**
   * Nulled by release. Every method but isReleased dereferences it, so the others cannot be called
   * after release.
   */
  public TextureRegistry.SurfaceProducer surfaceProducer;

  public SurfaceProducerRenderTarget(TextureRegistry.SurfaceProducer surfaceProducer) {
    this.surfaceProducer = surfaceProducer;
  }

  @Override
  public long getId() {
    return surfaceProducer.id();
  }

  @Override
  public void setSize(int width, int height) {
    // No local size is kept; getWidth and getHeight read the size back from the producer.
    surfaceProducer.setSize(width, height);
  }

  @Override
  public boolean isReleased() {
    return surfaceProducer == null;
  }

  @Override
  public int getHeight() {
    return surfaceProducer.getHeight();
  }

  @Override
  public Surface getSurface() {
    return surfaceProducer.getSurface();
  }

  @Override
  public int getWidth() {
    return surfaceProducer.getWidth();
  }

  @Override
  public void release() {
    surfaceProducer.release();
    // Cleared after the producer is released so that isReleased reports true.
    surfaceProducer = null;
  }

  @Override
  public void scheduleFrame() {
    surfaceProducer.scheduleFrame();
  }
}
