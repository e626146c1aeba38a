/*
 * Extends the pager activity with a header canvas above the pages, gives each added page a title
 * and keeps the header in step with the pager. Scroll callbacks from mHoriPager pass the raw
 * distance straight to the header for the current page. snapToPage either jumps the header to the
 * target page or animates it there with a Timer. The Timer steps the distance every FRAME_RATE
 * milliseconds and, once the animation is complete, switches mCurrentPage and resets the distance
 * to 0.
 */
package au.com.fenlelix.components.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Scroller;

import au.com.fenlelix.components.events.HorizontalPagerListener;

import java.util.Timer;
import java.util.TimerTask;

public class MultiViewPagerWithHeadersActivity extends MultiViewPagerActivity implements HorizontalPagerListener
{      
    protected MultiViewPagerHeaderCanvas mHeader;
    protected Scroller mHeaderScroller;
    /**
     * This is the page the header is centred on; it changes only when a snap completes, while
     * scrolls change just the distance.
     */
    protected int mCurrentPage = 0;
    protected int mCurrentDistance = 0;
    
    private final int FRAME_RATE = 20;
    private float mPercentComplete = 0;
    private float mPercentStep = 1;
    private Timer mAnimTimer = new Timer();
    private int mAnimDistance = 0;
    private int mAnimNextPage;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);        
        // The header is 50 pixels high and is inserted first in the main layout, so it sits above
        // the pages.
        mHeader = new MultiViewPagerHeaderCanvas(this, 50);
        mMainLayout.addView(mHeader, 0);
        mHoriPager.addScrollListener(this);
    }        
    
    @Override
    public void addView(View view)
    {
        // An empty title keeps the header's title list the same length and order as the pages.
        addView(view, "");
    }
    
    public void addView(View view, String name)
    {
        super.addView(view);
        
        mHeader.addTitle(name);
    }
    
    @Override
    public void snapToPage(int pageIndex, int duration) 
    {   
        if(duration > 0 && duration >= FRAME_RATE)
        {                                           
            mPercentComplete = 0;
            // Fraction of the animation per tick, e.g. a 300 ms snap gives 20 / 300 ≈ 0.067, so
            // about 15 ticks move the header before the final snapping tick.
            mPercentStep = (float)FRAME_RATE / duration;
            mAnimNextPage = pageIndex;
            // Distance still to travel to the target page's offset, e.g. width 480, scrolled 600
            // and target page 1 give (600 - 480) * -1 = -120.
            mAnimDistance = (mCurrentDistance - (mHeader.getWidth() * pageIndex)) * -1;              
            
            killAnimTimer();  
            
            // A cancelled Timer cannot schedule tasks again, so each animation gets a new one.
            mAnimTimer = new Timer();            
            mAnimTimer.schedule(new AnimationTask(), 0, FRAME_RATE);
        }
        else
        {
            //do a snap, ending any running animation so it cannot move the header back later
            killAnimTimer();
            mCurrentPage = pageIndex;
            mHeader.setUpForPage(pageIndex, 0);
        }
    }
    
    protected void killAnimTimer()
    {
        if(mAnimTimer != null)
        { 
            mAnimTimer.cancel();
            mAnimTimer.purge();
        }
    }
    
    private class AnimationTask extends TimerTask
    {
        public void run()
        {
            if(mPercentComplete < 1)
            {                                
                // Interpolates from the last scroll distance toward the target offset, while the
                // header stays on the old page until the end.
                int dist = (int) (mCurrentDistance + (mAnimDistance * mPercentComplete));
                System.out.println("dist: " + dist + " " + mCurrentPage + " " + mAnimDistance);
                mHeader.setUpForPage(mCurrentPage, dist);
                mPercentComplete += mPercentStep;
            }
            else
            {
                //animation finished
                System.out.println("ANIM SNAP");
                // Cancelling from inside the task stops further runs before the header is snapped
                // to the target page with distance 0.
                killAnimTimer();
                mCurrentPage = mAnimNextPage;
                mHeader.setUpForPage(mCurrentPage, 0);
            }
        }
    }
    
    @Override
    public void scroll(int distance) 
    {   
        System.out.println("SCROLLED " + distance);
        mCurrentDistance = distance;
        
        mHeader.setUpForPage(mCurrentPage, distance);
    }  
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        if(mHoriPager != null)
            mHoriPager.removeScrollListener(this); 
    }
}
