/*
 * Paints a footer background: a solid fill over the whole canvas, then a 35-pixel-high band across
 * the top using the shared factory's LADDER_FOOTER gradient. Alpha and colour filters are ignored.
 */
package au.com.fenlelix.matchcentre.superrugby.view.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

import au.com.fenlelix.matchcentre.superrugby.view.utils.LinearGradientFactory;

public class ListViewFooterDrawable extends Drawable
{
  @Override
  public void draw(Canvas canvas)
  {
    Rect bounds = getBounds();    
    int w = bounds.width();
    canvas.drawColor(Color.parseColor("#5a5b5b"));
    
    Paint p = new Paint();
    p.setStyle(Paint.Style.FILL);
    ShapeDrawable.ShaderFactory sf2 = LinearGradientFactory.getInstance().getShader(LinearGradientFactory.LADDER_FOOTER);
    // resize builds a shader sized to the band, and the gradient's last stop is the same colour as
    // the solid fill underneath.
    p.setShader(sf2.resize(w,35));
    canvas.drawRect(0,0,w,35,p);
  }

  @Override
  public void setAlpha(int alpha)
  {
  }

  @Override
  public void setColorFilter(ColorFilter cf)
  {
  }

  @Override
  public int getOpacity()
  {
    return PixelFormat.UNKNOWN;
  }

}
