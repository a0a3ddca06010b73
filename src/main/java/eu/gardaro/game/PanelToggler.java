package eu.gardaro.game;

import android.view.View;

import java.util.ArrayList;

/**
 * A Flipper like group can be used to switch between a number of panels.
 * Only one panel will be visible at a time. For each panel there must be
 * a switch button that toggles. When the last panel is toggled, the
 * first will be switched on.
 * 
 */
public abstract class PanelToggler implements View.OnClickListener {

  /**
   * mPanels and mButtons run in parallel: index i of each belongs to the same panel, and addPanel
   * keeps them in step.
   */
  int                   mVisiblePanelIndex = 0;
  ArrayList<View>       mPanels            = new ArrayList<View>();
  ArrayList<View>       mButtons           = new ArrayList<View>();

  /**
   * adds a new PanelToggler thing to the list.
   * 
   * @param panel
   * @param switchButton
   */
  public void addPanel(final View panel, final View switchButton) {
    mPanels.add(panel);
    mButtons.add(switchButton);
    // Every switch button shares this listener, so any click advances to the next panel, whichever
    // button was pressed.
    switchButton.setOnClickListener(this);
  }

  private void nextPanel() {
    // With no panels added this throws IndexOutOfBoundsException.
    mPanels.get(mVisiblePanelIndex).setVisibility(View.INVISIBLE);
    mButtons.get(mVisiblePanelIndex).setVisibility(View.INVISIBLE);
    ++mVisiblePanelIndex;
    // Wraps after the last panel; with 3 panels, index 2 goes to 0.
    if (mVisiblePanelIndex == mPanels.size()) {
      mVisiblePanelIndex = 0;
    }
    mPanels.get(mVisiblePanelIndex).setVisibility(View.VISIBLE);
    mButtons.get(mVisiblePanelIndex).setVisibility(View.VISIBLE);
  }

  @Override
  public void onClick(View v) {
    nextPanel();
  }

  public void onDiceSettled() {
    // The shown panel is hidden first; pointing at the last panel then makes nextPanel wrap, so
    // panel 0 alone is shown after the dice settle.
    mPanels.get(mVisiblePanelIndex).setVisibility(View.INVISIBLE);
    mButtons.get(mVisiblePanelIndex).setVisibility(View.INVISIBLE);
    mVisiblePanelIndex = mPanels.size() - 1;
    nextPanel();
  }

  public void tidyMemory() {
    if (null != mPanels) {
      ArrayList<View> rip = new ArrayList<View>();
      for (View v: mPanels) {
        rip.add(v);
      }
      mPanels.removeAll(rip);
    }
    mPanels = null;
    if (null != mButtons) {
      ArrayList<View> rip = new ArrayList<View>();
      for (View v: mButtons) {
        rip.add(v);
      }
      mButtons.removeAll(rip);
    }
    mButtons = null;
  }
}
