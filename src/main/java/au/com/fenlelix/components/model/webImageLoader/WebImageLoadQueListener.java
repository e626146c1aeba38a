package au.com.fenlelix.components.model.webImageLoader;

import android.graphics.Bitmap;

/**
 * loadedFromCache is called synchronously inside load. loaded is called later when the download
 * completes, with null if it failed.
 */
public interface WebImageLoadQueListener {

	/**
	 * Called from the web image load que when the image is loaded from cache
	 * 
	 * @param bitmap
	 */
	public void loadedFromCache (Bitmap bitmap);

	/**
	 * Called from the web image load que once the image is loaded, but not from cache
	 * 
	 * @param bitmap
	 */
	public void loaded (Bitmap bitmap);

}
