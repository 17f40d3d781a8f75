/*
 * Overlay view that paints a filled red dot at the last position it was given, or nothing once
 * pointing stops.
 */
package io.quarara;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

final class LaserPointerView extends View {
  private final Paint paint = new Paint();
  private PointF position;

  LaserPointerView(Context context) {
    super(context);
    paint.setColor(Color.RED);
    paint.setStyle(Paint.Style.FILL);
  }

  /**
   * Drawing after super.draw puts the dot above the view's own content, with a fixed radius of 20
   * pixels.
   */
  public void draw(Canvas canvas) {
    super.draw(canvas);
    if (position != null) {
      canvas.drawCircle(position.x, position.y, 20, paint);
    }
  }

  /**
   * The PointF is kept by reference, so later changes to it show at the next redraw.
   */
  public void setLaserPosition(PointF pos) {
    position = pos;
    invalidate();
  }

  public void stopPointing() {
    position = null;
    invalidate();
  }
}
