package eu.gardaro.dice;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GLWorldTest {

	private static Cube die() {
		return new Cube(-0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f);
	}

	/** A quarter turn (row vectors) that takes axis a to axis b. */
	private static int uppermostAfterQuarterTurn(int a, int b) {
		M4 turn = new M4();
		turn.setIdentity();
		turn.m[a][a] = 0;
		turn.m[b][b] = 0;
		turn.m[a][b] = 1;
		turn.m[b][a] = -1;
		Cube cube = die();
		cube.setTransform(turn);
		cube.transform();
		return cube.getUppermostFaceIndex();
	}

	@Test
	public void quarterTurnsBringUpTheFaceTheyTurnUp() {
		assertEquals(4, uppermostAfterQuarterTurn(1, 2)); // about x: +y comes up
		assertEquals(3, uppermostAfterQuarterTurn(2, 0)); // about y: -x comes up
	}

	@Test
	public void touchPicksTheDieThenTheBaizeThenNothing() {
		GLWorld world = new GLWorld();
		Cube first = die();
		Cube second = new Cube(first);
		first.transpose(-2, 3, 0);
		second.transpose(1, -2, 0);
		world.addShape(first);
		world.addShape(second);
		world.addShape(new GLTable(-5, -8, 5, 8, -0.5f));
		world.generate();
		// Points halfway from the eye to the top of the second die, to (3, 2) and to (6, 0) on the baize
		assertEquals(1, world.selectShape(0, 0, 11, 0.5f, -1, 5.75f));
		assertEquals(2, world.selectShape(0, 0, 11, 1.5f, 1, 5.25f));
		assertEquals(-1, world.selectShape(0, 0, 11, 3, 0, 5.25f));
	}
}
