/*
 * Settings screen for Yacht Sea. It supplies the base settings activity with its layout and the
 * name of the game class to launch, and it wires the help button so a tap opens YachtSeaHelp.
 */
package eu.gardaro.game.yachtsea;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import eu.gardaro.dice3dfree.R;
import eu.gardaro.game.DefaultGameSettings;

public class YachtSeaSettings extends DefaultGameSettings {

    private static final String TAG       = "YachtSeaSettings";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate()");

        // The lookup runs after super.onCreate; if the button is not found, help is null and the
        // next line throws.
        ImageButton help = (ImageButton) findViewById(R.id.yachtsea_help_button);

        help.setOnClickListener(new HelpListener());
    }

    @Override
    public String getGameClass() {
        // The fully qualified class name of YachtSea, returned as a string.
        return YachtSea.class.getName();
    }

    @Override
    public int getLayout() {
        return R.layout.yachtsea_settings;
    }

    private class HelpListener implements View.OnClickListener {

        public void onClick(View v) {

            Log.i(TAG, "HelpListener.onClick");

            Context context = getApplicationContext();

            // An explicit intent built on the application context that opens the help activity.
            Intent intent = new Intent(context, YachtSeaHelp.class);
            startActivity(intent);
        }

    }

}
