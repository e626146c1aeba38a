/*
 * Draws a black header strip on a SurfaceView with the current page's title in the middle and
 * neighbouring titles peeking in from the edges, sliding them as the pager scrolls. setUpForPage
 * turns a page index and a raw scroll distance into x positions held in mCenterPosition,
 * mLeftPositions and mRightPositions. draw reads those fields and paints every title on the same
 * baseline, mTitlesTop. Both methods are synchronized on this view, because setUpForPage is also
 * called from the activity's Timer thread and the CanvasThread started in surfaceCreated is handed
 * this view. onLayout forces a recalculation whenever the size changes, since every position is
 * derived from getWidth().
 */
package au.com.fenlelix.components.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import au.com.fenlelix.components.threads.CanvasThread;

import java.util.ArrayList;

public class MultiViewPagerHeaderCanvas extends SurfaceView implements SurfaceHolder.Callback
{       
    /**
     * Titles in page order, so index i is the title of page i; draw and setUpForPage index it with
     * mCurrentPage and its neighbours.
     */
    protected ArrayList<String> mTitles = new ArrayList<String>();
    protected int mHeight = 0;
    protected int mCurrentPage = 0;
    /**
     * Raw horizontal scroll distance in pixels over all pages; 0 is treated as the page being at
     * rest rather than as an offset.
     */
    protected int mCurrentDistance = 0;
    
    private float mCenterPosition = 0;
    /**
     * Rebuilt by setUpForPage with one entry per earlier title, at most 2, where index 0 is the
     * nearer one.
     */
    private float[] mLeftPositions;
    private float[] mRightPositions;
    private float mTitlesTop = 0;
    /**
     * Pixels of a neighbouring title left visible at each screen edge when the pager is at rest.
     */
    private final int OVERLAP = 50;
    
    private final int TEXT_HEIGHT = 20;
    
    protected CanvasThread mCanvasThread;

    protected Paint mTitlePaint;

    public MultiViewPagerHeaderCanvas(Context context, int height)
    {
        super(context);
        mHeight = height;
        this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, height));
        getHolder().addCallback(this); 
         
        this.setFocusable(true);
        
        mTitlePaint = new Paint();
        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setColor(Color.parseColor("#CCCCCC"));
        mTitlePaint.setTextSize(TEXT_HEIGHT);
        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setStyle(Paint.Style.FILL);
        mTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTitlePaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mTitlePaint.setFilterBitmap(true);
        
        // Baseline for all titles is half the height plus half the text size, e.g. height 50 gives
        // 25 + 10 = 35; only this constructor sets it.
        mTitlesTop = (float) (mHeight - mHeight * 0.5 + TEXT_HEIGHT * 0.5);
    }

    public MultiViewPagerHeaderCanvas(Context context, AttributeSet attrs) 
    {
        super(context, attrs); 
        
        getHolder().addCallback(this);         
        // Only this constructor leaves mHeight at 0, and surfaceCreated replaces this thread
        // anyway.
        mCanvasThread = new CanvasThread(getHolder(), this); 
        this.setFocusable(true);
        
        mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mTitlePaint.setColor(Color.parseColor("#CCCCCC"));
        mTitlePaint.setTextSize(TEXT_HEIGHT);
        mTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
    {
    }

    public void surfaceCreated(SurfaceHolder holder) 
    {               
        // A new thread is made on each surface creation, because a Thread that has finished cannot
        // be started again.
        mCanvasThread = new CanvasThread(getHolder(), this);         
        mCanvasThread.setRunning(true);        
        mCanvasThread.start();
    }

    public void surfaceDestroyed(SurfaceHolder holder) 
    {
        boolean retry = true;
        // Stop and join before returning, since the surface must not be drawn on after
        // surfaceDestroyed returns; an interrupt just retries the join.
        mCanvasThread.setRunning(false);
        while (retry) 
        {
            try 
            {
                mCanvasThread.join();
                retry = false;
            }
            catch (InterruptedException e) 
            {
                // we will try it again and again...
            }
        }
    }
  
    /**
     * Synchronized with setUpForPage, so the canvas thread never draws a page index with the
     * positions of another page.
     */
    public synchronized void draw(Canvas canvas) 
    {
        canvas.drawColor(Color.BLACK); 
        
        // Left entries are read only when mCurrentPage is at least 1 or 2, matching the array
        // lengths setUpForPage chose for that same page.
        if(mTitles.size() > 0)
        {
            //draw the centre title
            canvas.drawText(mTitles.get(mCurrentPage), mCenterPosition, mTitlesTop, mTitlePaint);
            
            //draw the left title  
            if(mCurrentPage > 0)            
                canvas.drawText(mTitles.get(mCurrentPage - 1), mLeftPositions[0], mTitlesTop, mTitlePaint); 

            //draw the far left title
            if(mCurrentPage > 1)
                canvas.drawText(mTitles.get(mCurrentPage - 2), mLeftPositions[1], mTitlesTop, mTitlePaint);   
            
            //draw the titles to the right
            if(mRightPositions != null && mRightPositions.length > 0)
            {
                // endIndex stops at mCurrentPage + 2, so at most one right title is drawn, at
                // mRightPositions[0].
                int endIndex = Math.min(mTitles.size(), mCurrentPage + 2);
                int j = 0;
                for (int i = mCurrentPage + 1; i < endIndex; i++) 
                {
                    canvas.drawText(mTitles.get(i), mRightPositions[j], mTitlesTop, mTitlePaint);      
                    j++;
                } 
            }
        }
    }
       
    public void addTitle(String name)
    {
        System.out.println("ADD TITLE: " + name);
        // Positions are not recalculated here, so a new title only shows after the next
        // setUpForPage call or layout change.
        mTitles.add(name);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) 
    {
        // Positions depend on getWidth(), so a size change must recompute them even if the page
        // and distance are unchanged.
        if(changed)
            setUpForPage(mCurrentPage, mCurrentDistance, true);
    }
    
    public void setUpForPage(int page, int distance)
    {        
        setUpForPage(page, distance, false);
    }
    
    private synchronized void setUpForPage(int page, int distance, boolean forceCalculation)
    {
        // Skips all work when nothing moved, e.g. repeated scroll callbacks with the same
        // distance.
        if(page != mCurrentPage || distance != mCurrentDistance || forceCalculation)
        {
            mCurrentPage = page;
            mCurrentDistance = distance;
            
            if(mTitles.size() > 0)
            {
                int pageWidth = getWidth(); 
                // distanceAsPercent stays 0 when the distance is 0 (at rest); otherwise it is the
                // scroll past the page start over the page width, e.g. page 1, width 480, distance
                // 720 gives (720 - 480) / 480 = 0.5, and it goes negative when scrolling back.
                float distanceAsPercent = 0;                 
                double pageCenter = pageWidth * 0.5;
                
                //work out the distance over the page
                float distancePostPageOffset = (float) (mCurrentDistance - (mCurrentPage * pageWidth));
                
                //calculate the distance as a percentage of the page(0-1)
                if(mCurrentDistance != 0 && distancePostPageOffset != 0)
                    distanceAsPercent = distancePostPageOffset / pageWidth;
                    
                //centre title
                float centerTextWidth = mTitlePaint.measureText(mTitles.get(mCurrentPage));
                // centerLeft centres the title, and centerLeftRight is where only OVERLAP pixels
                // of it remain at the left edge; the title moves between them in proportion to the
                // scroll, e.g. width 480 and title 100 give 190 and -50, so at 0.5 it sits at 190
                // - 120 = 70.
                float centerLeft = (float) (pageWidth *0.5 - centerTextWidth * 0.5);
                float centerLeftRight = -1 * centerTextWidth + OVERLAP;     
                float distanceAsNumber = (float) ((centerLeft - centerLeftRight) * distanceAsPercent);
                mCenterPosition = centerLeft - distanceAsNumber;        
                
                //left title 
                float startingLeft = OVERLAP;
                
                //how many left positions do we need?
                int numLeftPositions;
                // One left slot per earlier page, capped at two.
                if(mCurrentPage > 1)
                    numLeftPositions = 2;
                else if(mCurrentPage > 0)
                    numLeftPositions = 1;
                else
                    numLeftPositions  = 0;
                
                mLeftPositions = new float[numLeftPositions];
                
                //first left(closest to centre)
                if(mCurrentPage > 0)
                {
                    float textWidth = mTitlePaint.measureText(mTitles.get(mCurrentPage - 1));
                    // At rest the nearer left title ends OVERLAP pixels in from the left edge,
                    // e.g. width 80 starts at -30, and it then shifts by the same amount as the
                    // centre title.
                    startingLeft = startingLeft - (textWidth + distanceAsNumber);
                    mLeftPositions[0] = startingLeft;
                }
                
                //second left(further from centre)
                if(mCurrentPage > 1)
                {
                    float prevTextWidth = mTitlePaint.measureText(mTitles.get(mCurrentPage - 1));
                    float textWidth = mTitlePaint.measureText(mTitles.get(mCurrentPage - 2));
                    // The further title sits another half page, less OVERLAP and half the nearer
                    // title's width, further left, then back by its own width.
                    startingLeft = (float) (startingLeft - ((pageCenter - OVERLAP - (prevTextWidth * 0.5)) + textWidth));
                    mLeftPositions[1] = startingLeft;
                }
                
                //right title 
                float startingRight = pageWidth - OVERLAP;
                // This is the same cap as in draw, so only titles before endIndex get a position.
                int endIndex = Math.min(mTitles.size(), mCurrentPage + 2);
                            
                //how many titles do we need?
                int numRightPositions;
                // One or two slots depending on how many pages follow, though the loop below fills
                // only those before endIndex.
                if((mCurrentPage + 2) < mTitles.size())
                    numRightPositions = 2;
                else if((mCurrentPage + 1) < mTitles.size())
                    numRightPositions = 1;
                else
                    numRightPositions = 0;
                
                mRightPositions = new float[numRightPositions];
                
                float rightTextLeft;
                
                // Right titles start OVERLAP pixels from the right edge and move left by half a
                // page less half the next title's width, scaled by the scroll, e.g. width 480,
                // title 100 and 0.5 give 430 - 95 = 335.
                if((mCurrentPage + 1) < mTitles.size())
                {
                    float rightTextWidth = mTitlePaint.measureText(mTitles.get(mCurrentPage + 1));
                    distanceAsNumber = (float) ((pageCenter - rightTextWidth * 0.5) * distanceAsPercent);

                    startingRight = startingRight - distanceAsNumber;
                }
                
                int j = 0;
                
                for (int i = mCurrentPage + 1; i < endIndex; i++) 
                {                    
                    float rightTextWidth = mTitlePaint.measureText(mTitles.get(i));           
                    rightTextLeft = startingRight;
                    mRightPositions[j] = rightTextLeft;
                    
                    // Each further right title would start half a page less OVERLAP, plus half
                    // this title's width, to the right.
                    startingRight = (float) (startingRight + ((pageCenter - OVERLAP) +  rightTextWidth * 0.5));  
                    
                    j++;
                } 
            }
        }
    }
}
