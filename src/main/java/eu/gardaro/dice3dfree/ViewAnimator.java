/*
 * Runs view animations and, when a callback is given, calls it once the animation's duration has
 * passed, timed with a Handler rather than an animation listener. The fade-in and fade-out
 * animations are static and loaded once, then shared by every instance and subclass. fadeIn and
 * fadeOut act on the view given to setView.
 */
package eu.gardaro.dice3dfree;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class ViewAnimator {
	
    private static final String TAG = "ViewAnimator";
    protected Context mContext;
    protected View mView;
    
    /**
     * Handler bound to the looper of the thread that builds this object; it runs the end callbacks
     * on that thread.
     */
    private Handler mPostEventHandler = new Handler();
    
    public interface CallBack {
    	public void callBack();
    }
    
    private class EndAnimationCallBack implements Runnable {
    	CallBack mCallback;
    	
    	EndAnimationCallBack( CallBack callback ){
    		mCallback = callback;
    	}

		@Override
		public void run() {
        	mCallback.callBack();
    	}
    }
    
    private static Animation sFadeIn;
    private static Animation sFadeOut;

    public ViewAnimator( Context context ) {
    	mContext = context;
    	if( sFadeIn == null ){
    		sFadeIn  = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
    	}
    	if( sFadeOut == null ){
    		sFadeOut = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
    	}
    }
    
    public void setView(View view) {
    	mView = view;
    }
 
    protected void animate( View view,Animation animation,CallBack callBack ){
		// Only want to animate if we have something to animate.
		if(view == null) {
			return;
		}
    	// Need to reset before playing.
		animation.reset();
    	// Run animation on image view.
    	Log.i(TAG,"Starting animation");
    	view.startAnimation(animation);
    	if( callBack != null ) {
    		EndAnimationCallBack endCallBack = new EndAnimationCallBack( callBack );
    		mPostEventHandler.removeCallbacks(endCallBack);
    		// The callback fires getDuration milliseconds after start, for example 500 ms for a
    		// 500 ms animation, whether or not the view is still animating.
    		mPostEventHandler.postDelayed(endCallBack, animation.getDuration()); 	
			Log.i(TAG,"CallBack in "+animation.getDuration());
    	}
    }
    
    public void fadeIn(CallBack callBack){
    	Log.i(TAG,"fadeIn()");
    	animate( mView,sFadeIn, callBack);
    }

    public void fadeOut(CallBack callBack){
    	Log.i(TAG,"fadeOut()");
    	animate( mView,sFadeOut,callBack);
    }

}
