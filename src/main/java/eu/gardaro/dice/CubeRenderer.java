package eu.gardaro.dice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.Log;

import eu.gardaro.dice.preferences.SystemPreferences;
import eu.gardaro.dice3dfree.Dice3D;
import eu.gardaro.dice3dfree.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CubeRenderer implements GLSurfaceView.Renderer, I_GLTouchHandler {

	private static final String TAG = "CubeRenderer";
	private GLWorld mWorld;
	private I_TableDescriptor mTable;
	private Dice3D mCallback;
	private float mAngle;
	private InputListner mGestureMotionScanner;
	private int mScreenWidth;
	private int mScreenHeight;
	private final float kMaxViewingAngle = (float) (Math.PI / 4);

	private static final boolean kEnablelighting = false;
	private static final float kNearField = 2;
	private static final float kfarField = 100.0f;

	/*
	 * Position of the eye, updated from the device tilt when tilting is
	 * enabled.
	 */
	private float mEyeX = 0;
	private float mEyeY = 0;
	private float mEyeZ;
	private static final float kEyeHeight = 11f;

	// ---------------------------------------------------------------------
	// Construct a Renderer which renders the contents of the world.
	// ---------------------------------------------------------------------
	public CubeRenderer(GLWorld world,
						Dice3D callback,
						int screenWidth,
						int screenHeight,
						InputListner gestureMotionScanner, 
						I_TableDescriptor table) {
		Log.i(TAG, "CubeRenderer()");
		mWorld = world;
		mTable = table;
		mEyeZ = kEyeHeight;
		mCallback = callback;
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
		mGestureMotionScanner = gestureMotionScanner;
	}

	/**
	 * Runs every frame, and the GL state is set again each time because enableShadows and this
	 * path leave different state behind.
	 */
	public void onDrawFrame(GL10 gl) {

		// Advance the animation once per drawn frame
		if (mCallback != null)
			mCallback.animate();

		gl.glDisable(GL10.GL_DITHER);

		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
				GL10.GL_MODULATE);

		gl.glClearColor(0.2f, 0.1f, 0.2f, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		// Must come before mWorld.draw, because setEye resets the modelview matrix to identity and
		// then applies the look-at transform.
		setEye(gl);

		// Useful for optimizations
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// kEnablelighting is a compile-time false, so only the else branch runs.
		if (kEnablelighting) {
			enableShadows(gl);
		} else {
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
					GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
					GL10.GL_CLAMP_TO_EDGE);

			gl.glDisable(GL10.GL_CULL_FACE);

			// shading model, when drawing quad with multiple colors
			gl.glShadeModel(GL10.GL_SMOOTH);
			gl.glEnable(GL10.GL_DEPTH_TEST);
			gl.glDisable(GL10.GL_LIGHTING);
		}
		mWorld.draw(gl);

	}

	/* Read and set the position of the Eye, based upon user input */
	private void setEye(GL10 gl) {
		// ---------------------------------------------------------
		// Use a world system to eye system translation matrix. This is
		// a late rotation which takes account of the eye movements
		// ---------------------------------------------------------
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// One-element arrays serve as out-parameters for getOrientation.
		float rollRadians[] = new float[1];
		float pitchRadians[] = new float[1];

		boolean haveOrientation = mGestureMotionScanner.getOrientation(
				pitchRadians, rollRadians);

		// Without an orientation reading the eye keeps its previous position, which starts at (0,
		// 0, kEyeHeight).
		if (haveOrientation) {
			// rollRadians (in phone based partial rotation) is a rotation about
			// a perpendicular axis.

			// Limit angle beyond which we restrict view
			if (rollRadians[0] > kMaxViewingAngle) {
				rollRadians[0] = kMaxViewingAngle;
			}

			if (rollRadians[0] < -kMaxViewingAngle) {
				rollRadians[0] = -kMaxViewingAngle;
			}

			// pitchRadians (in phone based partial rotation) is a rotation
			// about x axis.

			if (pitchRadians[0] > kMaxViewingAngle) {
				pitchRadians[0] = kMaxViewingAngle;
			}

			if (pitchRadians[0] < -kMaxViewingAngle) {
				pitchRadians[0] = -kMaxViewingAngle;
			}

			 /* If option is selected, set initial position.*/
			 if (SystemPreferences.getinstance().getTilting()) {

				 /* Serve up a sinusoidal response to tilting */
				 if (isLandscape()) {

					 /*
					  * Landscape. Here the customer keeps the phone in
					  * landscape while trying to shake the dice.*/
					 mEyeX = -(float) Math.sin(pitchRadians[0])* kEyeHeight;
					 mEyeY = (float) Math.sin(rollRadians[0])* kEyeHeight;} 
					 else 
					 {
					 /* Portrait.
					  * Here the customer keeps the phone in portrait while
					  * trying to shake the dice */
					 mEyeY = (float) Math.sin(pitchRadians[0]) * kEyeHeight;
					 mEyeX = (float) Math.sin(rollRadians[0]) * kEyeHeight; }

				 /* Eye movement is kept within the state where the entire
				  * case is visible. */
				 mEyeZ = kEyeHeight- Math.max(Math.abs(mEyeY), Math.abs(mEyeX));

				} else {
					// Otherwise put the eye in a fixed position.
					mEyeX = 0;
					mEyeY = 0;
					mEyeZ = kEyeHeight;
				}
		}
		// The up vector follows orientation: -X in landscape and +Y in portrait.
		if (isLandscape()) {

			GLU.gluLookAt(gl,
					mEyeX, mEyeY, mEyeZ, 
					0f, 0f, 0f,
					-1f, 0f, 0.0f);
		} 
		else 
		{
			GLU.gluLookAt(gl, mEyeX, mEyeY, mEyeZ, 0f, 0f, 0f, 0f, 1f, 0.0f);
		}
	}

	public void onSurfaceChanged(GL10 gl, int w, int h) {
		Log.i(TAG, "onSurfaceChanged(" + w + ", " + h + ")");

		gl.glViewport(0, 0, w, h);

		// Must be read before the new width and height are stored, because isLandscape compares
		// the stored size.
		boolean wasLandscape = isLandscape();
		mScreenWidth = w;
		mScreenHeight = h;

		// reorient is called only when the orientation actually flips, not on every size change.
		if (isLandscape()) {
			if (!wasLandscape) {
				// Was portrait now landscape
				Log.i(TAG, "Now Landscape");
				mCallback.reorient();
			}
		} else {
			if (wasLandscape) {
				Log.i(TAG, "Now Portrait");
				// Was Landsape, now portrait
				mCallback.reorient();
			}
		}
		// The projection is rebuilt here because the frustum depends on orientation.
		setViewPort(gl);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.i(TAG, "onSurfaceCreated()");

		// If texture loading runs out of memory, a non-cancelable dialog is shown and its only
		// button ends the process.
		try {
			mWorld.initialiseTextures(gl);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "Out of memory while loading dice textures:"
					+ e.getMessage());

			// This runs on the GL thread, so the dialog is built and shown on the UI thread.
			mCallback.runOnUiThread(new Runnable() {
				public void run() {
					new AlertDialog.Builder(mCallback)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.out_of_memory_title)
							.setMessage(R.string.out_of_memory)
							.setCancelable(false)
							.setPositiveButton(R.string.yes,
									new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog,
												int whichButton) {
											System.exit(-1);
										}
									}).show();
				}
			});
		}

		// The projection is set after textures load, and it is set even when loading failed.
		setViewPort(gl);

		gl.glDisable(GL10.GL_DITHER);

		gl.glActiveTexture(GL10.GL_TEXTURE0);
	}

	/**
	 * Sets up fixed-function lighting, material, culling and depth state, and replaces the clear
	 * color with black.
	 */
	private void enableShadows(GL10 gl) {

		float lightAmbient[] = new float[] { 0.6f, 0.6f, 0.6f, 1.0f };
		float lightDiffuse[] = new float[] { 0.6f, 0.6f, 0.6f, 1.0f };
		float lightSpecular[] = new float[] { 0.9f, 0.9f, 0.9f, 1.0f };
		float lightPosition[] = new float[] { 1.0f, 1.0f, 5.0f, 1.0f };
		float materialAmbient[] = new float[] { 0.6f, 0.6f, 0.6f, 1.0f };
		float materialDiffuse[] = new float[] { 0.6f, 0.6f, 0.6f, 1.0f };
		float materialSpecular[] = new float[] { 0.6f, 0.6f, 0.6f, 1.0f };

		gl.glClearColor(0, 0, 0, 1);
		gl.glClearDepthf(1);

		gl.glEnable(GL10.GL_LIGHTING);

		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT,
				materialAmbient, 0);
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE,
				materialDiffuse, 0);
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR,
				materialSpecular, 0);

		gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, 128.0f);

		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, lightAmbient, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, lightDiffuse, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPECULAR, lightSpecular, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, lightPosition, 0);

		gl.glEnable(GL10.GL_LIGHT0);

		// enable z-buffer (depth)
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glDisable(GL10.GL_TEXTURE);

		gl.glFrontFace(GL10.GL_CW);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		gl.glEnable(GL10.GL_CULL_FACE);

		// normalise normals
		gl.glEnable(GL10.GL_NORMALIZE);

		// shading model, when drawing quad with multiple colors
		gl.glShadeModel(GL10.GL_SMOOTH);

		gl.glClearStencil(0);
	}

	private void setViewPort(GL10 gl) {

		gl.glTranslatef(0.0f, 0.0f, 0.0f);
		gl.glScalef(1f, 1f, 1f);

		// ---------------------------------------------------------
		// Use a world to viewpoint translation matrix that is most convenient
		// for the specific application.
		// ---------------------------------------------------------
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		float Aspect;
		
		// Landscape scales the horizontal and vertical table edges by different factors, while
		// portrait uses one factor for both.
		if (isLandscape()) {

			Aspect = 0.3181818f;
			float Height = 0.11818182f;

			gl.glFrustumf(mTable.getTableLeft() * Aspect,
						  mTable.getTableRight() * Aspect,
						  mTable.getTableBottom() * Height,
						  mTable.getTableTop() * Height, 
						  kNearField,
						  kfarField);

		} else {
			Aspect = 0.18181819f;
			gl.glFrustumf(mTable.getTableLeft() * Aspect,
					mTable.getTableRight() * Aspect,
					mTable.getTableBottom() * Aspect,
					mTable.getTableTop() * Aspect, kNearField, kfarField);
		}
	}

	public void setAngle(float angle) {
		mAngle = angle;
	}

	// ---------------------------------------------------------
	// Retrieve the rotation angle.
	// ---------------------------------------------------------
	public float getAngle() {
		return mAngle;
	}

	/**
	 * Selects shape based on click
	 */
	public int onTouch(float x, float y) {

		// Convert from returned float position common to portrait and
		// landscape, and convert into x,y co-ordinates appropriate for the
		// screen orientation.
		if (isLandscape()) {
			// Rotates the touch into landscape axes. For example, (0.2, 0.3) becomes (0.7, 0.2).
			return onTouchLandscape(1f - y, x);
		} else {
			return onTouchPortrait(x, y);
		}
	}

	/**
	 * Builds a point on a plane between the table and the eye, then casts a ray from the eye
	 * through it to pick a die.
	 */
	private int onTouchLandscape(float x, float y) {
		int shapeId = -1;

		// Unproject
		final float table_w = mTable.getTableLeft();
		final float table_e = mTable.getTableRight();
		final float table_s = mTable.getTableBottom();
		final float table_n = mTable.getTableTop();

		// Fraction of the way from the eye towards the table edges
		final float scale = 0.8181818f;

		// Each edge moves from the table edge toward the eye by the fraction scale. With mEyeX = 0
		// and table_w = -5, view_w = -5 + 0.818 * 5, about -0.91.
		float view_w = (mEyeX - table_w) * scale + table_w;
		float view_e = (mEyeX - table_e) * scale + table_e;
		float view_s = (mEyeY - table_s) * scale + table_s;
		float view_n = (mEyeY - table_n) * scale + table_n;
		float viewZero = mEyeZ * scale;

		final float viewWidth = view_e - view_w;
		final float viewHeight = view_n - view_s;

		// Linear interpolation across the plane: x = 0 gives view_w and x = 1 gives view_e.
		float mx = viewWidth * x + view_w;
		float my = viewHeight * y + view_s;
		float mz = viewZero;

		Log.v(TAG, "onTouchLandscape (x,y,z) = (" + mx + ", " + my + ", " + mz
				+ ")");
		Log.v(TAG, " %=(" + x + ", " + y + ")");
		Log.v(TAG, "Viewport =(" + view_w + ", " + view_s + ") to (" + view_e
				+ ", " + view_n + ")");

		shapeId = mWorld.selectShape(mEyeX, mEyeY, mEyeZ, mx, my, mz);
	
		return shapeId;
	}

	/**
	 * Selects shape based on click
	 * 
	 */
	private int onTouchPortrait(float x, float y) {
		int shapeId = -1;

		// Unproject
		final float table_w = mTable.getTableLeft();
		final float table_e = mTable.getTableRight();
		final float table_s = mTable.getTableBottom();
		final float table_n = mTable.getTableTop();

		// Fraction of the way from the eye towards the table edges
		final float scale = 0.8181818f;

		float view_w = (mEyeX - table_w) * scale + table_w;
		float view_e = (mEyeX - table_e) * scale + table_e;
		float view_s = (mEyeY - table_s) * scale + table_s;
		float view_n = (mEyeY - table_n) * scale + table_n;
		float viewZero = mEyeZ * scale;

		final float viewWidth = view_e - view_w;
		final float viewHeight = view_n - view_s;

		float mx = viewWidth * x + view_w;
		float my = viewHeight * y + view_s;
		float mz = viewZero;

		Log.v(TAG, "onTouchPortrait (x,y,z) = (" + mx + ", " + my + ", " + mz
				+ ")");
		Log.v(TAG, " %=(" + x + ", " + y + ")");
		Log.v(TAG, "Viewport =(" + view_w + ", " + view_s + ") to (" + view_e
				+ ", " + view_n + ")");

		// Call world to see if we're trying to move a particular die
		shapeId = mWorld.selectShape(mEyeX, mEyeY, mEyeZ, mx, my, mz);
		
		return shapeId;
	}
	
	/** Tests if we should handle as a landscape view */
	public boolean isLandscape() {
		return mScreenWidth > mScreenHeight;
	}
	
}
