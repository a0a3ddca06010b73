/*
 * Provides an OpenGL surface that chooses its own EGL configuration and turns screen taps into
 * object selections. The constructor registers the view as its own config chooser. On each
 * touch-down, the tap is converted to fractions of the view size with the origin at the bottom
 * left and passed to the touch handler, and any object index it returns is forwarded to the
 * roller.
 */
package eu.gardaro.dice;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class GLCasinoSurfaceView extends GLSurfaceView implements GLSurfaceView.EGLConfigChooser 
{
	private static final String TAG = "GLCasinoSurfaceView";
	private int kMaxConfigs = 20;
	private I_GLTouchHandler mTouchHandler;
	private I_Roller mRoller;

	public GLCasinoSurfaceView(Context context, I_Roller theRoller) 
	{
		super(context);
		mRoller = theRoller;

		super.setEGLConfigChooser(this);
	}

    @Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
	{
        // Request a 16-bit depth buffer
        int[] attributes = new int[] { EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[kMaxConfigs];
        int[] result = new int[1];
        
        // Asks EGL for up to kMaxConfigs configurations with a depth buffer of at least 16 bits,
        // and the first one returned is used.
        egl.eglChooseConfig(display, attributes, configs, kMaxConfigs, result);
        
        return configs[0];
    }
    
    public void setTouchHandler(I_GLTouchHandler thandler)
    {
    	mTouchHandler = thandler;
    }
    
    @Override
	public boolean onTouchEvent(MotionEvent event) 
	{
        if (mTouchHandler == null)
        {
        	return false;
        }
    	if (event.getAction() == MotionEvent.ACTION_DOWN)
    	{
    		int viewHeight = getHeight();	
    		int viewWidth = getWidth();	
    		float x = event.getX();
    		// Screen y grows downward, so it is flipped. For example, a tap at y=100 in a view 800
    		// pixels high gives 700, which becomes 0.875 after division.
    		float y = viewHeight - event.getY();
    		Log.d(TAG, "x,y=(" + x + ", " + y);
    		Log.d(TAG, "size(" + viewWidth + ", " + viewHeight);
            int touchedObject = mTouchHandler.onTouch(x / viewWidth, y / viewHeight);
            
            // The handler returns -1 when the tap hits no object, and in that case the roller is
            // not told.
            if (touchedObject != -1)
            {
                mRoller.onObjectTouched(touchedObject);
            }
        }
		
		return false;
	}
}
