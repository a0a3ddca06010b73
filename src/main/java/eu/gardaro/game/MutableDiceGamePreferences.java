/*
 * Supplies the new-dice game settings layout by overriding gameSettingsId.
 */
package eu.gardaro.game;

import eu.gardaro.dice3dfree.R;

public class MutableDiceGamePreferences extends GamePreferences {

  @Override
  public int gameSettingsId() {
    return R.layout.gamesettingsnewdice;
  }

}
