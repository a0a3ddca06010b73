/*
 * Tests the bonus rules of YachtSeaPlayerStateTracker. setUp creates two database players, Ann in
 * seat 0 and Bob in seat 1, a LeaderBoard over them and a RewardAnimator drawing into a plain
 * ImageView. It installs these through the static setEnvironment, so every tracker made
 * afterwards, by seat index, shares them. Scoring calls take a callback that counts into
 * mCallBacks, and frames are drawn afterwards so reward animations run out before the checks.
 */
package eu.gardaro.game.yachtsea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import eu.gardaro.dice.DiceSounds;
import eu.gardaro.dice3dfree.R;
import eu.gardaro.dice3dfree.RewardAnimator;
import eu.gardaro.dice3dfree.Screens;
import eu.gardaro.game.LeaderBoard;
import eu.gardaro.players.PlayerDbAdapter;
import eu.gardaro.players.Players;

@RunWith(RobolectricTestRunner.class)
public class YachtSeaPlayerStateTrackerTest {
	private LeaderBoard mLeaderBoard;
	private ImageView mReward;
	/**
	 * JUnit makes a new test instance per test, so the count starts at zero each time.
	 */
	private int mCallBacks;

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		Players.createSingletonInstance(app);
		PlayerDbAdapter db = new PlayerDbAdapter(app).open();
		long[] ids = {db.createPlayer("Ann", 0), db.createPlayer("Bob", 1)};
		db.close();
		mLeaderBoard = new LeaderBoard(ids, app);
		mReward = new ImageView(app);
		RewardAnimator rewards = RewardAnimator.getAnimator(app);
		rewards.setImageView(mReward);
		// Static, so it must run before the trackers are constructed.
		YachtSeaPlayerStateTracker.setEnvironment(mLeaderBoard, rewards, new DiceSounds(app));
	}

	private void score(YachtSeaPlayerStateTracker tracker, int... lines) {
		for (int i = 0; i < lines.length; i++) {
			// Line i gets the i-th value, so the values fill lines from 0 upward.
			tracker.setScore(i, lines[i], () -> mCallBacks++);
		}
		// 5000 frames let any reward animation finish.
		Screens.frames(5000);
	}

	/** 35 once the lines above reach 63, for that player only, and never twice, even while the certificate turns; 62 earns nothing. */
	@Test
	public void aboveLineBonusAtSixtyThree() {
		YachtSeaPlayerStateTracker ann = new YachtSeaPlayerStateTracker(0);
		YachtSeaPlayerStateTracker bob = new YachtSeaPlayerStateTracker(1);
		// 3+6+9+12+20+12=62, one short of the bonus.
		score(ann, 3, 6, 9, 12, 20, 12);
		assertFalse(ann.hasEarnedAboveLineBonus());
		// The shared leader board holds Ann's score under seat 0.
		assertEquals(62, mLeaderBoard.getScore(0));

		// the sixes are scored before the certificate of the line that reached 63 has turned
		score(bob, 3, 10, 15, 20, 15, 24);
		// 3+10+15+20+15 reach 63 before the sixes line.
		assertTrue(bob.hasEarnedAboveLineBonus());
		// Of all twelve setScore calls, only one ran its callback.
		assertEquals(1, mCallBacks);
		assertEquals(35, bob.getBonusScore());
		// 87 from the lines above plus the 35 bonus.
		assertEquals(63 + 24 + 35, bob.getTotalScore());
		assertEquals(62, ann.getTotalScore());
	}

	/** A yacht pays 100 and a goblet only once the yacht line is filled; bronze, then silver. */
	@Test
	public void extraYachtsPayOnceTheYachtLineIsFilled() {
		YachtSeaPlayerStateTracker ann = new YachtSeaPlayerStateTracker(0);
		ann.newYachtSea(() -> mCallBacks++);
		// Before the yacht line is filled, a yacht earns nothing.
		assertEquals(0, ann.getTotalScore());

		ann.setScore(8, 50, () -> mCallBacks++);
		ann.newYachtSea(() -> mCallBacks++);
		Screens.frames(5000);
		// The first paid yacht shows the bronze goblet.
		assertEquals(R.drawable.goblet_bronze, shadowOf(mReward.getDrawable()).getCreatedFromResId());
		ann.newYachtSea(() -> mCallBacks++);
		Screens.frames(5000);
		assertEquals(R.drawable.goblet_silver, shadowOf(mReward.getDrawable()).getCreatedFromResId());
		assertEquals(2, ann.getYachtSeaBonusCount());
		// Of the four calls that took a callback, two ran theirs.
		assertEquals(2, mCallBacks);
		assertEquals(200, ann.getBonusScore());
		// 50 on the yacht line plus two times 100.
		assertEquals(250, ann.getTotalScore());
	}
}
