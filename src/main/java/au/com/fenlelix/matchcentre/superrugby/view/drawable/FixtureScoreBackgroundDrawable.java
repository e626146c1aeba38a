/*
 * Draws a shield bitmap, set with setShield, one dip below the top of the bounds. setHome chooses
 * its x: 0 for false, or bounds width minus bitmap width for true, capped at 0. With no shield
 * nothing is drawn, and alpha and colour filters are ignored.
 */
package au.com.fenlelix.matchcentre.superrugby.view.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class FixtureScoreBackgroundDrawable extends Drawable
{
  private BitmapDrawable mShield;
  private float mDensityScale = 0;
  private boolean mHome = true;
  private DisplayMetrics mDm;
  
  public FixtureScoreBackgroundDrawable(Context context)
  {
    super();
    mDensityScale = context.getResources().getDisplayMetrics().density;    
    
    Resources r = context.getResources();
    mDm = r.getDisplayMetrics();
  }
  
  @Override
  public void draw(Canvas canvas)
  {
    Rect bounds = getBounds();
    int w = bounds.width();
    
    // One dip converted to pixels with the display metrics; at density 2.0 this gives 2 px.
    int topOffset = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1,mDm);
    
    if(mShield != null)
    {
      int left;
      if(mHome)
      {
        // home side: align the shield's right edge with the right of the bounds
        left = mShield.getBitmap().getWidth();
        left-=w;
        left *= -1;
      }
      else
      {
        left = 0;
      }
      
      // Caps left at 0. A 300 px shield in 200 px bounds gives -100, so its right edge lands at
      // 200. A 120 px shield gives 80, which becomes 0, so it starts at the left edge.
      left = Math.min(left, 0);
      
      canvas.drawBitmap(mShield.getBitmap(), left, topOffset, null);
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
    return PixelFormat.TRANSLUCENT;
  }

  public void setShield(BitmapDrawable shieldDrawable)
  {
    mShield = shieldDrawable;
  }

  public void setHome(boolean val)
  {
    mHome = val;
  }

}
