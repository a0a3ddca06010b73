// Stand-in for the device's OpenGL under Robolectric (not the app's code): a shadow of GLSurfaceView
// that does what its GL thread does for the renderer, on the main looper, with a GL10 that draws nothing.
package eu.gardaro.stubs.gl;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL10Ext;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceViewStandIn extends ShadowGLSurfaceView {
	private static final long kFrameMillis = 16;
	private static int sNextTextureName = 1;

	@RealObject private GLSurfaceView mView;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTick = this::tick;
	private final GL10 mGl = newGl();
	private GLSurfaceView.Renderer mRenderer;
	private boolean mPaused;
	private boolean mCreated;
	private int mWidth = -1;
	private int mHeight = -1;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		// A second call just replaces the renderer, where GLSurfaceView throws
		// IllegalStateException.
		mRenderer = renderer;
		post();
		// like the GL thread, which waits for the surface: a view attached later starts drawing then
		mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				post();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
	}

	@Implementation
	protected void onPause() {
		mPaused = true;
		mHandler.removeCallbacks(mTick);
	}

	@Implementation
	protected void onResume() {
		mPaused = false;
		post();
	}

	private void post() {
		mHandler.removeCallbacks(mTick);
		mHandler.post(mTick);
	}

	private void tick() {
		if (mPaused || mRenderer == null || !mView.isAttachedToWindow()) {
			return;
		}
		if (!mCreated) {
			// The EGLConfig argument is null here; GLSurfaceView passes the config it chose.
			mRenderer.onSurfaceCreated(mGl, null);
			mCreated = true;
		}
		DisplayMetrics display = mView.getResources().getDisplayMetrics();
		int width = mView.getWidth() > 0 ? mView.getWidth() : display.widthPixels;
		int height = mView.getHeight() > 0 ? mView.getHeight() : display.heightPixels;
		if (width != mWidth || height != mHeight) {
			mWidth = width;
			mHeight = height;
			mRenderer.onSurfaceChanged(mGl, width, height);
		}
		mRenderer.onDrawFrame(mGl);
		// Frames repeat every 16 ms on the main looper whatever render mode is set, where
		// GLSurfaceView in RENDERMODE_WHEN_DIRTY draws only when asked via requestRender.
		mHandler.postDelayed(mTick, kFrameMillis);
	}

	/** Answers every call with its type's default; glGenTextures hands out new names. */
	private static GL10 newGl() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] {GL10.class, GL10Ext.class, GL11.class, GL11Ext.class, GL11ExtensionPack.class},
				(proxy, method, args) -> {
					if (method.getName().equals("glGenTextures")) {
						for (int i = 0; i < (Integer) args[0]; i++) {
							((int[]) args[1])[(Integer) args[2] + i] = sNextTextureName++;
						}
					}
					Class<?> type = method.getReturnType();
					if (type == boolean.class) return false;
					if (type == int.class) return 0;
					if (type == float.class) return 0f;
					if (type == String.class) return "";
					return null;
				});
	}
}
