package eu.gardaro.dice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A solid made of textured quadrilateral faces. Each face is given as four corners
 * (x, y, z, ...) counter-clockwise seen from outside, starting bottom left of its picture. The
 * corners are turned by the transform, then moved by the transposition.
 */
public class GLShape {

	private final float[][] mFaces;
	protected final GLTexture[] mTextures;
	private final GLVertex[] mCorners;
	/** The corners after the transform and transposition: what is drawn and touched. */
	private final GLVertex[] mPlaced;
	M4 mTransform = new M4();
	private float mX, mY, mZ;
	private FloatBuffer mVertexBuffer;
	private FloatBuffer mTextureBuffer;
	private ShortBuffer mIndexBuffer;

	protected GLShape(float[][] faces) {
		mFaces = faces;
		mTextures = new GLTexture[faces.length];
		mCorners = new GLVertex[faces.length * 4];
		mPlaced = new GLVertex[faces.length * 4];
		for (int i = 0; i < mCorners.length; i++) {
			float[] f = faces[i / 4];
			int c = (i % 4) * 3;
			mCorners[i] = new GLVertex(f[c], f[c + 1], f[c + 2]);
			mPlaced[i] = new GLVertex(f[c], f[c + 1], f[c + 2]);
		}
		mTransform.setIdentity();
	}

	/** A copy with its own geometry and transform that shares the face textures. */
	protected GLShape(GLShape shape) {
		this(shape.mFaces);
		System.arraycopy(shape.mTextures, 0, mTextures, 0, mTextures.length);
	}

	/** Builds the vertex, texture-coordinate and index buffers. */
	public void generate() {
		mVertexBuffer = floatBuffer(mPlaced.length * 3);
		mTextureBuffer = floatBuffer(mPlaced.length * 2);
		mIndexBuffer = ByteBuffer.allocateDirect(mTextures.length * 12)
				.order(ByteOrder.nativeOrder()).asShortBuffer();
		for (int f = 0; f < mTextures.length; f++) {
			mTextureBuffer.put(new float[] { 0, 1, 1, 1, 1, 0, 0, 0 });
			short c = (short) (f * 4);
			mIndexBuffer.put(new short[] { c, (short) (c + 1), (short) (c + 2),
					c, (short) (c + 2), (short) (c + 3) });
		}
		mTextureBuffer.position(0);
		mIndexBuffer.position(0);
		place();
	}

	private static FloatBuffer floatBuffer(int floats) {
		return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
	}

	/** The rotation that transform() applies; M4 treats points as rows. */
	public void setTransform(M4 transform) {
		mTransform = transform;
	}

	public void transform() {
		place();
	}

	/** Places the shape's origin at (x, y, z). */
	public void transpose(float x, float y, float z) {
		mX = x;
		mY = y;
		mZ = z;
		place();
	}

	private void place() {
		M4 m = new M4(mTransform);
		m.m[3][0] += mX;
		m.m[3][1] += mY;
		m.m[3][2] += mZ;
		for (int i = 0; i < mCorners.length; i++) {
			m.multiply(mCorners[i], mPlaced[i]);
		}
		if (mVertexBuffer != null) {
			for (GLVertex v : mPlaced) {
				mVertexBuffer.put(v.x).put(v.y).put(v.z);
			}
			mVertexBuffer.position(0);
		}
	}

	/** The face whose outward normal points most along +z. */
	public int getUppermostFaceIndex() {
		int uppermost = 0;
		float best = -2;
		for (int f = 0; f < mTextures.length; f++) {
			GLVertex n = normal(f);
			float up = n.z / (float) Math.sqrt(dot(n, n));
			if (up > best) {
				best = up;
				uppermost = f;
			}
		}
		return uppermost;
	}

	/**
	 * @return how far along the ray e + t * d its nearest crossing of a face lies, or -1 when it
	 *         misses the shape
	 */
	float hit(GLVertex e, GLVertex d) {
		float nearest = -1;
		for (int f = 0; f < mTextures.length; f++) {
			GLVertex n = normal(f);
			GLVertex a = mPlaced[f * 4];
			float t = (n.x * (a.x - e.x) + n.y * (a.y - e.y) + n.z * (a.z - e.z)) / dot(n, d);
			// NaN or infinite when the ray runs along the face
			if (!(t > 0 && t < Float.POSITIVE_INFINITY) || (nearest >= 0 && t >= nearest)) {
				continue;
			}
			GLVertex q = new GLVertex(e.x + t * d.x, e.y + t * d.y, e.z + t * d.z);
			boolean inside = true;
			for (int k = 0; k < 4; k++) {
				inside &= dot(cross(mPlaced[f * 4 + k], mPlaced[f * 4 + (k + 1) % 4], q), n) >= 0;
			}
			if (inside) {
				nearest = t;
			}
		}
		return nearest;
	}

	/** Uploads the face textures to this GL. */
	void loadTextures(GL10 gl) {
		for (GLTexture t : mTextures) {
			if (t != null) {
				t.load(gl);
			}
		}
	}

	public void draw(GL10 gl) {
		if (mVertexBuffer == null) {
			generate();
		}
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);
		for (int f = 0; f < mTextures.length; f++) {
			if (mTextures[f] != null) {
				mTextures[f].bind(gl);
			}
			mIndexBuffer.position(f * 6);
			gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
		}
		mIndexBuffer.position(0);
	}

	/** Outward normal of face f, not of unit length. */
	private GLVertex normal(int f) {
		return cross(mPlaced[f * 4], mPlaced[f * 4 + 1], mPlaced[f * 4 + 3]);
	}

	/** (a - o) x (b - o) */
	private static GLVertex cross(GLVertex o, GLVertex a, GLVertex b) {
		float ax = a.x - o.x, ay = a.y - o.y, az = a.z - o.z;
		float bx = b.x - o.x, by = b.y - o.y, bz = b.z - o.z;
		return new GLVertex(ay * bz - az * by, az * bx - ax * bz, ax * by - ay * bx);
	}

	private static float dot(GLVertex a, GLVertex b) {
		return a.x * b.x + a.y * b.y + a.z * b.z;
	}
}
