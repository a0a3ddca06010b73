package eu.gardaro.dice;

/**
 * A box with six textured faces. Face i shows texture i, the picture of value i + 1; opposite
 * faces add up to 5 (0 +z, 1 -y, 2 +x, 3 -x, 4 +y, 5 -z), so opposite values add up to 7.
 */
public class Cube extends GLShape {

	public Cube(float x1, float y1, float z1, float x2, float y2, float z2) {
		super(new float[][] {
				{ x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2 },
				{ x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2 },
				{ x2, y1, z1, x2, y2, z1, x2, y2, z2, x2, y1, z2 },
				{ x1, y2, z1, x1, y1, z1, x1, y1, z2, x1, y2, z2 },
				{ x2, y2, z1, x1, y2, z1, x1, y2, z2, x2, y2, z2 },
				{ x1, y2, z1, x2, y2, z1, x2, y1, z1, x1, y1, z1 } });
	}

	/** A copy that shares the face textures and has its own geometry and transform. */
	public Cube(Cube cube) {
		super(cube);
	}

	public void setFaceTexture(int face, GLTexture texture) {
		mTextures[face] = texture;
	}
}
