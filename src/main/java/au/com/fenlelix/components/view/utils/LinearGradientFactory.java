package au.com.fenlelix.components.view.utils;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps named linear-gradient shader factories. Subclasses register theirs in
 * createStandardGradients, which the constructor calls.
 */
public class LinearGradientFactory
{
  private static LinearGradientFactory mInstance = null;

  protected Map<String, ShapeDrawable.ShaderFactory> mShaderFactories = new HashMap<String, ShapeDrawable.ShaderFactory>();

  public static LinearGradientFactory getInstance()
  {
    // Built on first use, unless a subclass constructor has already set it.
    if (mInstance == null)
    {
      mInstance = new LinearGradientFactory();
    }
    return mInstance;
  }

  protected LinearGradientFactory()
  {
    // Constructing a subclass makes it the instance getInstance returns, as long as that happens
    // before the first getInstance call.
    mInstance = this;
    // This runs before a subclass's field initializers, so overrides must not rely on the
    // subclass's own fields.
    createStandardGradients();
  }

  protected void createStandardGradients()
  {
  }

  /**
   * A factory whose shader runs from the top to the bottom of the size it is given (or from left
   * to right when not vertical).
   */
  protected ShapeDrawable.ShaderFactory createShaderFactory(final int[] colors, final float[] positions, final boolean vertical)
  {
    return new ShapeDrawable.ShaderFactory()
    {
      @Override
      public Shader resize(int width, int height)
      {
        // CLAMP extends the end colours past either end. positions may be null to space the
        // colours evenly.
        return new LinearGradient(0, 0, vertical ? 0 : width, vertical ? height : 0, colors, positions, Shader.TileMode.CLAMP);
      }
    };
  }

  /** Null for a name that nothing registered. */
  public ShapeDrawable.ShaderFactory getShader(String name)
  {
    return mShaderFactories.get(name);
  }

  /** A new drawable on each call, painted with the named gradient. */
  public Drawable getGradient(String name)
  {
    // The shader is sized to the bounds only when the drawable has a shape.
    PaintDrawable drawable = new PaintDrawable();
    drawable.setShape(new RectShape());
    drawable.setShaderFactory(getShader(name));
    return drawable;
  }
}
