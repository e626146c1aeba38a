package au.com.fenlelix.components.threads;

import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Draws a SurfaceView's canvas over and over while running: locks the canvas, has the view draw
 * it, and posts it, about every 20ms.
 */
public class CanvasThread extends Thread {

	private static final long FRAME_TIME = 20;

	private final SurfaceHolder mSurfaceHolder;
	private final SurfaceView mView;
	private volatile boolean mRun = false;

	public CanvasThread(SurfaceHolder surfaceHolder, SurfaceView view) {
		mSurfaceHolder = surfaceHolder;
		mView = view;
	}

	public void setRunning(boolean run) {
		mRun = run;
	}

	@Override
	public void run() {
		while (mRun) {
			Canvas c = null;
			try {
				c = mSurfaceHolder.lockCanvas(null);
				if (c != null) {
					// Other code synchronizing on the holder is kept out while the frame draws.
					synchronized (mSurfaceHolder) {
						mView.draw(c);
					}
				}
			} finally {
				// Done in finally, so a draw that throws still releases the canvas.
				if (c != null) {
					mSurfaceHolder.unlockCanvasAndPost(c);
				}
			}
			try {
				Thread.sleep(FRAME_TIME);
			} catch (InterruptedException e) {
				// An interrupt ends the thread even while mRun is still true.
				return;
			}
		}
	}
}
