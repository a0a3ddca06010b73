package eu.gardaro.game;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import eu.gardaro.dice3dfree.Dice3D;
import eu.gardaro.dice3dfree.R;
import eu.gardaro.dice3dfree.Screens;
import eu.gardaro.game.farkle.FarkleSettings;
import eu.gardaro.game.yachtsea.YachtSeaSettings;

/** Yacht Sea and Farkle on the host's default screen (320 x 470 dp, portrait), with real text sizes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DefaultScreenFitTest {
	/** Asserts that the view is shown at its full size, cut by neither its parents nor the screen. */
	private static void assertWhole(View view) {
		Rect shown = new Rect();
		String name = view.toString();
		assertTrue(name + " is hidden", view.isShown() && view.getGlobalVisibleRect(shown));
		int width = view.getWidth();
		int height = view.getHeight();
		// the size that the view asks for: its given size, else what its content needs
		view.measure(spec(view.getLayoutParams().width), spec(view.getLayoutParams().height));
		assertTrue(name + " is cut: " + shown, shown.width() == width && shown.height() == height
				&& width >= view.getMeasuredWidth() && height >= view.getMeasuredHeight());
	}

	private static int spec(int size) {
		return size >= 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.UNSPECIFIED;
	}

	@Test
	public void settingsRowsShowEveryButtonWithItsWord() {
		YachtSeaSettings yachtSea = Screens.next(Screens.table(R.id.newgame_yachtsea), YachtSeaSettings.class);
		FarkleSettings farkle = Screens.next(Screens.table(R.id.newgame_farkle), FarkleSettings.class);
		for (Activity settings : new Activity[] {yachtSea, farkle}) {
			ViewGroup row = (ViewGroup) settings.findViewById(R.id.acceptPlayersButton).getParent();
			for (int i = 0; i < row.getChildCount(); i++) {
				assertWhole(row.getChildAt(i));
			}
		}
	}

	@Test
	public void unfoldedYachtSeaScoreCardKeepsItsBottomRowOnScreen() {
		Dice3D table = Screens.table(R.id.newgame_yachtsea);
		Screens.choosePlayers(table, Screens.next(table, YachtSeaSettings.class), 0);
		Screens.frames(5000);
		table.findViewById(R.id.toggleScoreBoardMore).performClick();
		Screens.frames(2000);
		assertWhole(table.findViewById(R.id.toggleScoreBoardLess));
		assertWhole(table.findViewById(R.id.yc_scoreBoardpt4));
	}
}
