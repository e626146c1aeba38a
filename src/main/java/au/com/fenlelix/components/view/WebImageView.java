package au.com.fenlelix.components.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.fenlelix.components.R;
import au.com.fenlelix.components.model.webImageLoader.WebImageLoadQue;
import au.com.fenlelix.components.model.webImageLoader.WebImageLoadQueListener;

/**
 * Shows a default image and overlays a bitmap fetched through WebImageLoadQue. The bitmap is
 * resized to fit the larger side of the default image.
 */
public class WebImageView extends RelativeLayout implements WebImageLoadQueListener
{
	protected WebImageLoadQue mCache;
	protected ImageView mDefaultImage;
	protected ImageView mWebImageView;
	protected Animation mFadeInAnim;
	
	private String mSrc = "";
	protected boolean mFadeAnimInProgress = false;
	
	protected Drawable mFailedImage = null;
	
	private boolean mLoaded = false;
	
	private long mId = 0;
	
	private boolean mAnimateOnLoad = true;
	
	//we need to rescale web images if we couldn't at the time we originally got the image. This occurs if the scaling fails on bitmap load (perhaps the default image has not been measured yet)
	private Bitmap mImageToScaleOnMeasure;
	/**
	 * Set once the default image has a non-zero size, so a failed scale is retried on measure at
	 * most once.
	 */
	private boolean mIsMeasured = false;
	private boolean mScaleImageOnMeasure = false;	
	
	/**
	 * Create a new WebImageView using java and not xml. You will need to load the src using load()
	 * @param context
	 */
	public WebImageView(Context context) 
	{
		super(context);
		
		this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		
	    init(context);
	}
	
	public WebImageView(Context context, AttributeSet attrs) 
	{
		super(context, attrs); 
		
		init(context);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WebImageView);
		
		int N = a.getIndexCount();
		
		for (int i = 0; i < N; ++i) 
		{
		    int attr = a.getIndex(i);
		    switch (attr) 
		    {
		    case R.styleable.WebImageView_webImageMaxHeight:
		    	int maxHeight = (int) a.getDimension(attr, -1);
		    	mWebImageView.setMaxHeight(maxHeight);
		    	mDefaultImage.setMaxHeight(maxHeight);
		        break;
		    case R.styleable.WebImageView_webImageMaxWidth:
		    	int maxWidth = (int) a.getDimension(attr, -1);
		    	
		    	// Max width is applied only when the attribute actually gave a dimension.
		    	if(maxWidth != -1)
		    	{
		    		mWebImageView.setMaxWidth(maxWidth);
		    		mDefaultImage.setMaxWidth(maxWidth);
		    	}
		        break;
		    case R.styleable.WebImageView_webImageOnFail:
		    	mFailedImage = a.getDrawable(attr);
		    	break;
		    }
		} 
	}
	
	public String getSrc()
	{
		return mSrc;
	}
	
	/**
	 * Initialise the ImageViews and animations ready for displaying the image
	 * @param context
	 */
	private void init(Context context)
	{		
		// Random number from 0 to 10000, so two views can get the same value.
		mId = Math.round(Math.random() * 10000); 
		
	    //prepare animations
	    mFadeInAnim = AnimationUtils.loadAnimation(context, R.anim.fadein);
	    mFadeInAnim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationEnd(Animation animation) { mFadeAnimInProgress = false; }

			@Override
			public void onAnimationRepeat(Animation animation) { mFadeAnimInProgress = true; }

			@Override
			public void onAnimationStart(Animation animation) { mFadeAnimInProgress = true; }
		});
	    
	    //create an imageview to display default image
	  	mDefaultImage = new ImageView(context);
		
	    RelativeLayout.LayoutParams defaultLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    defaultLP.addRule(RelativeLayout.CENTER_IN_PARENT);
	    mDefaultImage.setLayoutParams(defaultLP);
	    mDefaultImage.setAdjustViewBounds(true);
	    
	    //create an imageview to display the loaded image
		mWebImageView = new ImageView(context);
		mWebImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		RelativeLayout.LayoutParams webImageLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		webImageLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		webImageLP.addRule(RelativeLayout.ALIGN_LEFT, mDefaultImage.getId());
		webImageLP.addRule(RelativeLayout.ALIGN_RIGHT, mDefaultImage.getId());
		webImageLP.addRule(RelativeLayout.ALIGN_TOP, mDefaultImage.getId());
		webImageLP.addRule(RelativeLayout.ALIGN_BOTTOM, mDefaultImage.getId());
		mWebImageView.setLayoutParams(webImageLP);
		
		mWebImageView.setAdjustViewBounds(true);  
		
		this.addView(mDefaultImage);
		this.addView(mWebImageView);
		
		// Until something loads, only the default image is shown.
		mWebImageView.setVisibility(View.INVISIBLE);
		mDefaultImage.setVisibility(View.VISIBLE);
	}
	
	public void setImageCache(WebImageLoadQue cache)
	{
		mCache = cache;
	}
	
	/**
	 * Load a bitmap from the web and display once loaded
	 * @param src
	 */
	public void load(String src)
	{		
		if(mCache != null)
		{  
			//we only want to animate if it's a different src we are trying to load and not the same one again
			mAnimateOnLoad = !mSrc.equals(src);
			mSrc = src;
			
			// The loader calls loaded or loadedFromCache on this view when done.
			mCache.load(src, this);
		}
	}
	
	/**
	 * Load the image if it is already cached
	 * @param src
	 */
	public void loadIfCached(String src)
	{
		if(mCache != null)
		{ 
			mAnimateOnLoad = !mSrc.equals(src);
			mSrc = src;
			
			mCache.loadIfCached(src, this);
		}
	}
	
	/**
	 * Remove the loaded image and just show default
	 */
	public void reset()
	{
		mWebImageView.setVisibility(View.INVISIBLE);
	    mDefaultImage.setVisibility(View.VISIBLE);
	    
	    //if a request is still in process, stop listening to it
	    if(mCache != null)
            mCache.removeListener(this);
	}
	
	/**
	 * Set the drawable for the default image
	 * @param drawable
	 */
	public void setDefaultDrawable(Drawable drawable)
	{
		mDefaultImage.setImageDrawable(drawable);
	}
	
	@Override
	public void loaded(Bitmap bitmap) 
	{
		mLoaded = true;
		
		//if the bitmap is null we try to show the failed image
		if(bitmap != null)
	    {		
			mWebImageView.setImageBitmap(bitmap);
			setWebImageToScale(bitmap); 
			
	        mWebImageView.setVisibility(View.VISIBLE);
	        // The default image stays visible under the web image.
	        mDefaultImage.setVisibility(View.VISIBLE);
	        
	        // A repeat load of the same src, or a fade already running, shows the image without
	        // restarting the fade.
	        if(mFadeAnimInProgress == false && mAnimateOnLoad)
	     	   mWebImageView.startAnimation(mFadeInAnim);
	        else
	     	   mWebImageView.setVisibility(View.VISIBLE);
	    }
	    else
	    {
	    	if(mFailedImage != null)
	    	{	    		
	    		mWebImageView.setImageDrawable(mFailedImage);
	    		mWebImageView.setVisibility(View.VISIBLE);
	    		mDefaultImage.setVisibility(View.VISIBLE);
	    		
	    		// The failed image fades in even when mAnimateOnLoad is false.
	    		if(mFadeAnimInProgress == false)
	    			mWebImageView.startAnimation(mFadeInAnim);
	    	}
	    }
	}
	
	@Override
	public void loadedFromCache(Bitmap bitmap) 
	{
	    // A cached image is shown straight away without the fade. A null bitmap would throw in
	    // setWebImageToScale.
	    mWebImageView.setImageBitmap(bitmap);
	    setWebImageToScale(bitmap);
	    mWebImageView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The animation causes the image to scale so we need to change the size of the imageview instead 
	 * so the image doesn't scale incorrectly
	 */
	private void setWebImageToScale(Bitmap bitmap)
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		if(width > 0 && height > 0)
		{
			//determine what is bigger, width or height of default image
			int h = mDefaultImage.getHeight();
			int w = mDefaultImage.getWidth();
			// The larger side of the default image becomes a square bound.
			int bounding = h > w ? h : w;  
			
			//determine scale factors
			float xScale = (float)bounding/width;
			float yScale = (float)bounding/height;
			// The smaller factor keeps the whole bitmap inside the bound. For example, bound 200
			// and a 400x100 bitmap give scales 0.5 and 2; 0.5 makes it 200x50.
			float scale = xScale <= yScale ? xScale : yScale; 		
			
			//create a matrix to scale the image so it fits in the default images container
		    Matrix matrix = new Matrix();
		    matrix.postScale(scale, scale);
		    
		    try 
		    {
		    	//scale the image
		    	Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			   
		    	//create a new drawable with the new bitmap
		    	BitmapDrawable result = new BitmapDrawable(scaledBitmap);
		    	   
		    	//size the imageview to the scaled image
		    	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mWebImageView.getLayoutParams();
		    	// The view is fixed to the scaled pixel size so the fade animation does not
		    	// rescale the image.
		    	lp.width = scaledBitmap.getWidth();
		    	lp.height = scaledBitmap.getHeight();
		    	mWebImageView.setLayoutParams(lp);
			   
		    	//set the web imageview's image
		    	mWebImageView.setImageDrawable(result);
		    }
		    catch(IllegalArgumentException e)
		    {
		    	//in the event the scaling of the bitmap fails we set up a variable to scale the bitmap on measure because we need to know the real size of mDefaultImage
		    	//the scaling can fail if mDefaultImage has a 0 height and width
		    	mImageToScaleOnMeasure = bitmap;

		    	//once measured we don't want to flag the image to be scaled or else we will create a loop
		    	if(mIsMeasured == false)
		    		mScaleImageOnMeasure = true;
		    }
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    
	    //determine what is bigger, width or height of default image
		int h = mDefaultImage.getHeight();
		int w = mDefaultImage.getWidth();
		int bounding = h > w ? h : w;  
		
		// Only a real non-zero size counts as measured.
		if(bounding > 0)
			mIsMeasured = true;
	    
	    //if we have flagged to scale the bitmap, try again
	    if(mScaleImageOnMeasure)
	    {
	    	//reset the flags
	    	mScaleImageOnMeasure = false;
	    	
	    	//scale the image
	    	setWebImageToScale(mImageToScaleOnMeasure);
	    }
	}
}
