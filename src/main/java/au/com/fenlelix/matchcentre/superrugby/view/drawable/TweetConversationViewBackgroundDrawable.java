/*
 * Paints a list background: a white fill, an 80-pixel-high band of the shared TWEET_CONVO_LIST_BG
 * gradient across the top, then a 2-pixel line over the band's top edge. Alpha and colour filters
 * are ignored.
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

public class TweetConversationViewBackgroundDrawable extends Drawable
{

  @Override
  public void draw(Canvas canvas)
  {
    Rect bounds = getBounds();
    
    int w = bounds.width();
    
    canvas.drawColor(Color.parseColor("#ffffff"));
    Paint p = new Paint();
    p.setStyle(Paint.Style.FILL);
    ShapeDrawable.ShaderFactory sf2 = LinearGradientFactory.getInstance().getShader(LinearGradientFactory.TWEET_CONVO_LIST_BG);
    p.setShader(sf2.resize(w,80));
    canvas.drawRect(0,0,w,80,p);
    
    Paint lineP = new Paint();
    lineP.setStyle(Paint.Style.FILL);
    lineP.setColor(Color.parseColor("#afafaf"));
    // Drawn after the gradient band so the line stays on top of it; swapping the two drawRect
    // calls would hide the line.
    canvas.drawRect(0,0,w,2,lineP);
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
