/*
 * Builds ready-to-start view animations: slides that bring a view in from, or take it out to, one
 * edge of its parent, fades, and a set that plays several together. Each factory returns a new
 * Animation, replacing a null duration with 500 ms and a null interpolator with a new
 * AccelerateInterpolator, so callers may pass null for either. Distances are RELATIVE_TO_PARENT,
 * so 1.0 is one full parent width or height.
 */
package au.com.fenlelix.components.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

/**
 * Holds no state: every method is static and no fields exist, so each call builds an independent
 * animation.
 */
public class AnimationUtils {

    /**
     * Slides a view in from one parent width to the right to its laid-out place, with X going from
     * +1.0 to 0 and Y staying 0. With a 400 px wide parent, the view starts 400 px to the right.
     */
    public static Animation inFromRightAnimation( Integer duration , Interpolator interpolator ){

        Animation inFromRight = null;

        // Only null gets the 500 ms default; zero or any other value is passed to setDuration as
        // given.
        if ( duration == null ){
            duration = 500;
        }

        if ( interpolator == null ){
            // A fresh interpolator is built on each call, so the returned animations never share
            // one.
            interpolator = new AccelerateInterpolator( );
        }

        // The arguments run fromX, toX, fromY, toY, each after its type, and only the X pair
        // differs here.
        inFromRight = new TranslateAnimation( Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f );
        inFromRight.setDuration( duration );
        inFromRight.setInterpolator( interpolator );

        return ( inFromRight );

    }

    /**
     * Mirrors inFromRightAnimation: X goes from -1.0, one parent width to the left, to 0.
     */
    public static Animation inFromLeftAnimation( Integer duration , Interpolator interpolator ){

        Animation inFromLeft = null;

        if ( duration == null ){
            duration = 500;
        }

        if ( interpolator == null ){
            interpolator = new AccelerateInterpolator( );
        }

        inFromLeft = new TranslateAnimation( Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f );
        inFromLeft.setDuration( duration );
        inFromLeft.setInterpolator( interpolator );

        return ( inFromLeft );

    }

    /**
     * Y goes from -1.0, one parent height above, down to 0, while X stays put.
     */
    public static Animation inFromTopAnimation( Integer duration , Interpolator interpolator ){

        Animation inFromTop = null;

        if ( duration == null ){
            duration = 500;
        }

        if ( interpolator == null ){
            interpolator = new AccelerateInterpolator( );
        }

        inFromTop = new TranslateAnimation( Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f );
        inFromTop.setDuration( duration );
        inFromTop.setInterpolator( interpolator );

        return ( inFromTop );

    }

    public static Animation inFromBottomAnimation( Integer duration , Interpolator interpolator ){

        Animation inFromBottom = null;

        if ( duration == null ){
            duration = 500;
        }

        if ( interpolator == null ){
            interpolator = new AccelerateInterpolator( );
        }

        // Y goes from +1.0 (one parent height below) up to 0.
        inFromBottom = new TranslateAnimation( Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f );
        inFromBottom.setDuration( duration );
        inFromBottom.setInterpolator( interpolator );

        return ( inFromBottom );

    }

    /**
     * Moves the view from its place to one parent width right, with X going from 0 to +1.0.
     * Nothing here sets fill-after, so when the animation ends the view is drawn at its layout
     * position again unless the caller hides it.
     */
    public static Animation outToRightAnimation( Integer duration , Interpolator interpolator ){

        Animation outtoRight = null;

        if ( duration == null ){
            duration = 500;
        }

        if ( interpolator == null ){
            interpolator = new AccelerateInterpolator( );
        }

        outtoRight = new TranslateAnimation( Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f );
        outtoRight.setDuration( duration );
        outtoRight.setInterpolator( interpolator );

        return ( outtoRight );

    }

    /**
     * X goes from 0 to -1.0, so the view leaves by the left edge.
     */
    public static Animation outToLeftAnimation( Integer duration , Interpolator interpolator ){

        Animation outtoLeft = null;

        if ( duration == null ){
            duration = 500;
        }

        if ( interpolator == null ){
            interpolator = new AccelerateInterpolator( );
        }

        outtoLeft = new TranslateAnimation( Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f );
        outtoLeft.setDuration( duration );
        outtoLeft.setInterpolator( interpolator );

        return ( outtoLeft );

    }

    /**
     * Y goes from 0 to +1.0, one parent height down, so the view leaves by the bottom edge.
     */
    public static Animation outToBottomAnimation( Integer duration , Interpolator interpolator ){

        Animation outToBottom = null;

        if ( duration == null ){
            duration = 500;
        }

        if ( interpolator == null ){
            interpolator = new AccelerateInterpolator( );
        }

        outToBottom = new TranslateAnimation( Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f );
        outToBottom.setDuration( duration );
        outToBottom.setInterpolator( interpolator );

        return ( outToBottom );

    }

    /**
     * Y goes from 0 to -1.0, so the view leaves by the top edge.
     */
    public static Animation outToTopAnimation( Integer duration , Interpolator interpolator ){

        Animation outToTop = null;

        if ( duration == null ){
            duration = 500;
        }

        if ( interpolator == null ){
            interpolator = new AccelerateInterpolator( );
        }

        outToTop = new TranslateAnimation( Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f );
        outToTop.setDuration( duration );
        outToTop.setInterpolator( interpolator );

        return ( outToTop );

    }


    /**
     * Alpha runs from fully opaque (1.0) to fully transparent (0.0). With the defaults the fade
     * takes 500 ms and starts slowly, because AccelerateInterpolator speeds up toward the end.
     */
    public static Animation fadeOutAnim( Integer duration , Interpolator interpolator ){

        if ( duration == null ){
            duration = 500;
        }

        if ( interpolator == null ){
            interpolator = new AccelerateInterpolator( );
        }

        Animation anim = new AlphaAnimation( 1.0f , 0.0f );
        anim.setInterpolator(interpolator);
        anim.setDuration( duration );
        return ( anim );

    }

    /**
     * Reverses fadeOutAnim, taking alpha from 0.0 to 1.0 with the same null defaults.
     */
    public static Animation fadeInAnimation( Integer duration , Interpolator interpolator ){

        if ( duration == null ){
            duration = 500;
        }

        if ( interpolator == null ){
            interpolator = new AccelerateInterpolator( );
        }

        Animation anim = new AlphaAnimation( 0.0f , 1.0f );
        anim.setInterpolator(interpolator);
        anim.setDuration( duration );
        return ( anim );

    }

    /**
     * Adds the animations to one AnimationSet in array order so they play together. When
     * sharedinterpolator is true, the set's interpolator drives every child; a non-null argument
     * is installed, while null leaves the set's own default. When it is false, each child keeps
     * the interpolator it was built with. The set gets no duration here, so each child keeps its
     * own. A null array throws NullPointerException in the loop, and an empty array gives an empty
     * set.
     */
    public static AnimationSet combineAnimations( Animation[] animations , boolean sharedinterpolator , Interpolator interpolator ) {

        AnimationSet animSet =  new AnimationSet( sharedinterpolator );

        if ( sharedinterpolator && interpolator != null ) {
            animSet.setInterpolator(interpolator );
        }

        for ( Animation anim : animations ) {
            animSet.addAnimation( anim );
        }

        return ( animSet );

    }

}
