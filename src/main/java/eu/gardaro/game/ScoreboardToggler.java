/*
 * Folds the scoreboard views away to a small tab and unfolds them again when either arrow control
 * in the overlay is clicked. An mVisible flag records the state, and the overlay's scoreboard area
 * fades in or out through a RewardAnimator. When folding, the views are hidden in the animation's
 * end callback, while onDiceSettled hides them at once. setViews must be called before any of
 * these, because they all loop over mScoreboard.
 */
package eu.gardaro.game;

import android.content.Context;
import android.util.Log;
import android.view.View;

import eu.gardaro.dice3dfree.R;
import eu.gardaro.dice3dfree.RewardAnimator;
import eu.gardaro.dice3dfree.ViewAnimator;

import java.util.ArrayList;

/**
 * One can fold up the scoreboards view into a small tab and unfold it again.
 */

public abstract class ScoreboardToggler implements View.OnClickListener {
  protected static final String TAG = "ScoreboardToggler";
  private boolean mVisible = false;
  private View mOverlay; // that thing with the arrows
  protected RewardAnimator mSlideAnimator;
  private ArrayList<View> mScoreboard; // the user readable things

  public ScoreboardToggler(final View overlay) {
    mOverlay = overlay;
    final View overlayToggleMore = mOverlay.findViewById(R.id.toggleScoreBoardMore);
    final View overlayToggleless = mOverlay.findViewById(R.id.toggleScoreBoardLess);
    overlayToggleMore.setOnClickListener(this);
    overlayToggleless.setOnClickListener(this);
    // getContext is called here, inside the superclass constructor, before any subclass field
    // initialisers have run, so the override cannot depend on them.
    mSlideAnimator = RewardAnimator.getAnimator(getContext());
  }

  protected void setViews(ArrayList<View> scoreboard) {
    mScoreboard = scoreboard;
  }

  public abstract Context getContext();

  /**
   * Folds the board at once, without animation, and shows the "more" arrow again.
   */
  public void onDiceSettled() {
    mVisible = false;
    for (View w: mScoreboard) {
      w.setVisibility(View.GONE);
    }
    final View overlayToggleMore = mOverlay.findViewById(R.id.toggleScoreBoardMore);
    overlayToggleMore.setVisibility(View.VISIBLE);
  }

  @Override
  public void onClick(View v) {
    Log.i(TAG, "onClick() mVisible:" + mVisible);
    final View overlayToggleMore = mOverlay.findViewById(R.id.toggleScoreBoardMore);
    if (!mVisible) {
      mVisible = true;
      overlayToggleMore.setVisibility(View.INVISIBLE);
      onUnfoldScoreboard();
    } else {
      // The flag is cleared right after the fade-out starts; the scoreboard views are hidden
      // later, by AnimCbInvisible.
      onFoldUpScoreboard();
      mVisible = false;
      overlayToggleMore.setVisibility(View.VISIBLE);
    }
  }

  public void onUnfoldScoreboard() {
    Log.i(TAG, "onUnfoldScoreboard");
    for (View w: mScoreboard) {
      w.setVisibility(View.VISIBLE);
    }
    View twilight = mOverlay.findViewById(R.id.scoreboardOverlay);
    mSlideAnimator.setView(twilight);
    mSlideAnimator.fadeIn(null);
  }

  public void onFoldUpScoreboard() {
    View twilight = mOverlay.findViewById(R.id.scoreboardOverlay);
    mSlideAnimator.setView(twilight);
    // The callback hides the scoreboard views with GONE once the fade-out finishes.
    mSlideAnimator.fadeOut(new AnimCbInvisible());
  }

  private class AnimCbInvisible implements ViewAnimator.CallBack {
    @Override
    public void callBack() {
      Log.i(TAG, "AnimCbInvisible.CallBack()");
      for (View w: mScoreboard) {
        w.setVisibility(View.GONE);
      }
    }
  }

  public boolean isScoreboardVisible() {
    return mVisible;
  }

  public void tidyMemory() {
    if (null != mScoreboard) {
      ArrayList<View> rip = new ArrayList<View>();
      for (View v: mScoreboard) {
        rip.add(v);
      }
      mScoreboard.removeAll(rip);
    }
    mScoreboard = null;
    mOverlay = null;
    mSlideAnimator = null;
  }

}
