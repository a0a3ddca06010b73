package eu.gardaro.dice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A drawable used as a texture. It may be made on any thread; the drawable is decoded and uploaded
 * on the GL thread, once for each GL context.
 */
public class GLTexture {

	private static final String TAG = "GLTexture";
	private final Context mContext;
	private final int mDrawableId;
	private final int[] mName = new int[1];
	/** The GL the texture was last uploaded to, or null before the first upload. */
	private GL10 mGl;

	public GLTexture(Context context, int drawableId) {
		mContext = context.getApplicationContext();
		mDrawableId = drawableId;
	}

	/**
	 * Decodes the drawable into a power-of-two RGBA image and uploads it, unless it is already
	 * uploaded to this GL.
	 */
	void load(GL10 gl) {
		if (gl == mGl) {
			return;
		}
		Log.d(TAG, "load(" + mDrawableId + ")");
		Drawable drawable = ContextCompat.getDrawable(mContext, mDrawableId);
		int w = powerOfTwo(drawable.getIntrinsicWidth());
		int h = powerOfTwo(drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(new Canvas(bitmap));
		int[] argb = new int[w * h];
		bitmap.getPixels(argb, 0, w, 0, 0, w, h);
		bitmap.recycle();
		// Big-endian ints 0xRRGGBBAA give the bytes R, G, B, A that GL_RGBA reads.
		ByteBuffer pixels = ByteBuffer.allocateDirect(w * h * 4);
		for (int p : argb) {
			pixels.putInt((p << 8) | (p >>> 24));
		}
		pixels.position(0);

		gl.glGenTextures(1, mName, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mName[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, w, h, 0, GL10.GL_RGBA,
				GL10.GL_UNSIGNED_BYTE, pixels);
		mGl = gl;
	}

	/** Makes this the texture that the following draw calls use. */
	void bind(GL10 gl) {
		load(gl);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mName[0]);
	}

	/** The smallest power of two not below n (1 for drawables without a size). */
	private static int powerOfTwo(int n) {
		return Integer.highestOneBit(Math.max(n, 1) * 2 - 1);
	}
}
