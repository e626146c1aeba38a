/*
 * Draws a shield, set through setShield, in two steps: it is copied into an offscreen bitmap the
 * size of the bounds, then drawn onto the canvas shifted by the same padding on both axes. With no
 * shield nothing is drawn.
 */
package au.com.fenlelix.matchcentre.superrugby.view.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class MyTeamTopBackgroundDrawable extends Drawable
{
  private BitmapDrawable mShield;
  
  public void setShield(BitmapDrawable val)
  {
    mShield = val;
  }

  @Override
  public void draw(Canvas canvas)
  {
    Rect bounds = getBounds();
    
    int h = bounds.height();
    int w = bounds.width();
    
    if(mShield != null)
    {
      int shieldHeight = mShield.getIntrinsicHeight();
      
      Canvas shieldCanvas = new Canvas();
      // A new bitmap is allocated on every draw, and createBitmap throws IllegalArgumentException
      // when the bounds have zero width or height.
      Bitmap shieldBM = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      shieldCanvas.setBitmap(shieldBM);
      shieldCanvas.drawBitmap(mShield.getBitmap(), 0, 0, null);
      
      
      // Half the spare height, used for both x and y: bounds 100 high with a 60-high shield give
      // 20, and a taller shield gives a negative shift.
      float padding = (float)((h - shieldHeight) * 0.5);
      canvas.drawBitmap(shieldBM, padding, padding, null);
    }    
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
