/*
 * Plays a rotate or pulse animation on one ImageView after setting its picture for a reward, using
 * ViewAnimator's animate for timing and the end callback. A single instance is created lazily and
 * returned to every caller. Its animations and drawables sit in static fields loaded on first
 * construction. setImageView must be called before rotate or pulse; otherwise both do nothing and
 * the callback is never posted.
 */
package eu.gardaro.dice3dfree;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class RewardAnimator extends ViewAnimator {

    private static final String TAG = "RewardAnimator";
    /**
     * Target for reward animations, separate from ViewAnimator's mView, which fadeIn and fadeOut
     * use.
     */
    private ImageView mImageView;

    private static RewardAnimator sSingleton = null;
    
    /**
     * Only the context given on the first call builds the instance; context arguments on later
     * calls are ignored.
     */
    public static RewardAnimator getAnimator( Context context ) {
    	if( sSingleton == null ) {
    		sSingleton = new RewardAnimator(context);
    	}
    	return sSingleton;
    }
    
    private static Animation sRotate;
    private static Animation sPulse;
    private static Animation sSlide;
    private static Animation sDummy;
    
    private static Drawable sCertificateImage;
    private static Drawable sHotDiceImage;
    private static Drawable sFarkledImage;
    
    private static Drawable sGoldImage;
    private static Drawable sSilverImage;
    private static Drawable sBronzeImage;
    
    public enum REWARD_ID { kCertificate,kHotDice, kFarkled, kGold, kSilver, kBronze };
    
    /**
     * Each resource is loaded only while its static field is null, so any later construction
     * reuses what the first one loaded. The drawables use mContext, which the ViewAnimator
     * constructor has already set from context.
     */
    private RewardAnimator( Context context ) {
    	super( context );
    	if( sRotate == null ) {
    	  sRotate = AnimationUtils.loadAnimation(context,R.anim.rotate);
    	}
    	if( sPulse == null ) {
      	  sPulse = AnimationUtils.loadAnimation(context,R.anim.pulse);
        }
    	if( sSlide == null ) {
      	  sSlide = AnimationUtils.loadAnimation(context,R.anim.slide);
        }
    	if( sDummy == null ) {
      	  sDummy = AnimationUtils.loadAnimation(context,R.anim.dummy);
        }  	
    	
    	if(sCertificateImage == null) {
    	  sCertificateImage = ContextCompat.getDrawable(mContext, R.drawable.certificate);
    	}
    	if(sHotDiceImage == null) {
      	  sHotDiceImage = ContextCompat.getDrawable(mContext, R.drawable.fk_hotdice);
      	}
    	if(sFarkledImage == null) {
      	  sFarkledImage = ContextCompat.getDrawable(mContext, R.drawable.farkled);
      	}
    	if(sGoldImage == null) {
      	  sGoldImage = ContextCompat.getDrawable(mContext,R.drawable.goblet_gold);
      	}
    	if(sSilverImage == null) {
        	  sSilverImage = ContextCompat.getDrawable(mContext,R.drawable.goblet_silver);
        }
    	if(sBronzeImage == null) {
        	  sBronzeImage = ContextCompat.getDrawable(mContext,R.drawable.goblet_bronze);
        }
		
	}

    /**
     * Sets the view used for this animation.
     * @param imageView Must be an image view as we will set the image when animating.
     */
    public void setImageView(ImageView imageView) {
    	mImageView = imageView;
    }
    
    /**
     * Picks the drawable for the reward; kCertificate, and any value without its own case, keeps
     * the certificate image. With no image view set, it returns without changing anything.
     */
    private void installImage(REWARD_ID reward) {
    	if(mImageView == null){
    		return;
    	}
    	
    	Log.i(TAG,"installing image");
    	Drawable drawable = sCertificateImage;
    	switch (reward) {
    	  case kBronze:
  	    	Log.i(TAG,"installing Bronze");
    		drawable = sBronzeImage;
    		break;
    	  case kFarkled:
  	    	Log.i(TAG,"installing Farkled");
    		drawable = sFarkledImage;
    		break;
    	  case kGold:
   	    	Log.i(TAG,"installing Gold");
    		drawable = sGoldImage;
    		break;
    	  case kHotDice:
    	    Log.i(TAG,"installing HotDice");
    		drawable = sHotDiceImage;
    		break;
    	  case kSilver:
   	    	Log.i(TAG,"installing Silver");
    		drawable = sSilverImage;
    		break;
		default:
			break;
    	}
    	Log.i(TAG,"setting image view");
    	mImageView.setImageDrawable(drawable);
    }
    
    /**
     * rotate and pulse differ only in the animation played. Because animate returns early on a
     * null view, with no image view there is neither an animation nor a callback.
     */
    public void rotate(REWARD_ID reward,CallBack callBack){
    	Log.i(TAG,"rotate()");
    	installImage(reward);
    	animate( mImageView, sRotate,callBack);
    }
    
    public void pulse(REWARD_ID reward,CallBack callBack){
    	installImage(reward);
    	animate( mImageView,sPulse,callBack);
    }
}
