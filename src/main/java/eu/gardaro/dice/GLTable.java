package eu.gardaro.dice;

/**
 * The baize: one textured rectangle at height z.
 */
public class GLTable extends GLShape {

	public GLTable(float left, float bottom, float right, float top, float z) {
		super(new float[][] { { left, bottom, z, right, bottom, z, right, top, z, left, top, z } });
	}

	public void setFaceTexture(GLTexture texture) {
		mTextures[0] = texture;
	}
}
