/*
 * Screen for the dice options, shown as four checkboxes for sounds, vibrations, tilting and
 * shaking. onCreate loads their state from the SystemPreferences singleton, and onPrefrencesCommit
 * writes them back when OK is pressed. Subclasses change the game-specific part by overriding
 * gameSettingsId.
 */
package eu.gardaro.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;

import eu.gardaro.dice.preferences.SystemPreferences;
import eu.gardaro.dice3dfree.R;

public class Preferences extends Activity {
  private static final String TAG       = "Preferences";
  public static final String  kDiceList = "DiceList";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.i(TAG, "onCreate()");

    setContentView(R.layout.preferences);

    CheckBox checkBox = (CheckBox) findViewById(R.id.dice_sounds_checkbox);
    if (null == checkBox) {
      finish();
    }
    checkBox.setChecked(SystemPreferences.getinstance().getSounds());

    checkBox = (CheckBox) findViewById(R.id.dice_vibrations_checkbox);
    checkBox.setChecked(SystemPreferences.getinstance().getVibrations());

    checkBox = (CheckBox) findViewById(R.id.dice_tilt_checkbox);
    checkBox.setChecked(SystemPreferences.getinstance().getTilting());

    checkBox = (CheckBox) findViewById(R.id.dice_shake_checkbox);
    checkBox.setChecked(SystemPreferences.getinstance().getShaking());

    // now add the game specific settings
    final int gameSettingsLayoutId = gameSettingsId();
    // A layout id of 0 keeps the placeholder view. Otherwise the placeholder is removed and the
    // inflated game layout is added at the same child index, so it keeps the same place on screen.
    if (gameSettingsLayoutId != 0) {
      final View stubs = findViewById(R.id.game_specific_settings);
      final ViewGroup parent = (ViewGroup) stubs.getParent();
      final int index = parent.indexOfChild(stubs);
      parent.removeView(stubs);
      final View newChild = getLayoutInflater().inflate(gameSettingsLayoutId, parent, false);
      parent.addView(newChild, index);
    }
    final ImageButton okButton = (ImageButton) findViewById(R.id.button_settings_ok);
    okButton.setOnClickListener(new OkButtonListener());
  }

  /**
   * Copies each checkbox state back into SystemPreferences. Subclasses that override this receive
   * the same intent that was passed to setResult.
   */
  protected void onPrefrencesCommit(Intent intent) {
    Log.i(TAG, "OkButtonListener.onClick()");
    CheckBox checkBox;
    final SystemPreferences systemPreferences = SystemPreferences.getinstance();
    checkBox = (CheckBox) findViewById(R.id.dice_sounds_checkbox);
    systemPreferences.setSounds(checkBox.isChecked());

    checkBox = (CheckBox) findViewById(R.id.dice_vibrations_checkbox);
    systemPreferences.setVibrations(checkBox.isChecked());

    checkBox = (CheckBox) findViewById(R.id.dice_tilt_checkbox);
    systemPreferences.setTilting(checkBox.isChecked());

    checkBox = (CheckBox) findViewById(R.id.dice_shake_checkbox);
    systemPreferences.setShaking(checkBox.isChecked());
  }

  public int gameSettingsId() {
    return R.layout.gamesettings;
  }

  private class OkButtonListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      Log.i(TAG, "OkButtonListener.onClick()");
      Intent intent = getIntent();
      // The result is set before commit and finish, so the caller gets RESULT_OK together with the
      // intent that started this activity.
      setResult(RESULT_OK, intent);
      Preferences.this.onPrefrencesCommit(intent);
      finish();
    }
  }

}
