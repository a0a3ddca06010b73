package eu.gardaro.dice;

import android.util.Log;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * The shapes on the table, in index order: the dice first, then the table itself.
 */
public class GLWorld {

	private static final String TAG = "GLWorld";
	private final ArrayList<GLShape> mShapes = new ArrayList<GLShape>();

	public void addShape(GLShape shape) {
		mShapes.add(shape);
	}

	/** A shape put in this way builds its buffers when it is first drawn. */
	public void replaceShape(int index, GLShape shape) {
		mShapes.set(index, shape);
	}

	public int shapeCount() {
		return mShapes.size();
	}

	/** Call once all shapes are added. */
	public void generate() {
		for (GLShape shape : mShapes) {
			shape.generate();
		}
	}

	public void draw(GL10 gl) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		for (GLShape shape : mShapes) {
			shape.draw(gl);
		}
	}

	/** Uploads every shape's textures; needed for each new GL surface. */
	public void initialiseTextures(GL10 gl) {
		Log.i(TAG, "initialiseTextures()");
		for (GLShape shape : mShapes) {
			shape.loadTextures(gl);
		}
	}

	/**
	 * Casts the ray from the eye through (x, y, z).
	 *
	 * @return the index of the nearest shape it hits (a die before the table under it), or -1
	 */
	public int selectShape(float eyeX, float eyeY, float eyeZ, float x, float y, float z) {
		GLVertex eye = new GLVertex(eyeX, eyeY, eyeZ);
		GLVertex ray = new GLVertex(x - eyeX, y - eyeY, z - eyeZ);
		int selected = -1;
		float nearest = 0;
		for (int i = 0; i < mShapes.size(); i++) {
			float t = mShapes.get(i).hit(eye, ray);
			if (t >= 0 && (selected == -1 || t < nearest)) {
				selected = i;
				nearest = t;
			}
		}
		Log.d(TAG, "selectShape()=" + selected);
		return selected;
	}
}
