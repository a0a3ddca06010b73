/*
 * Lets the user choose players for a new game from every stored player, shown as a selectable
 * list. Accepting with no player selected shows a dialog and keeps the screen open; otherwise the
 * selected ids go back to the caller in the result Intent, with the RaceTo100 class name marking
 * which game to create. The help button opens RaceTo100Help with the game's instructions.
 */
package eu.gardaro.game.raceto100;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import eu.gardaro.dice3dfree.Dice3D;
import eu.gardaro.dice3dfree.R;
import eu.gardaro.players.Player;
import eu.gardaro.players.PlayerListAdapter;
import eu.gardaro.players.PlayerListElement;
import eu.gardaro.players.Players;

import java.util.ArrayList;

public class RaceTo100Settings extends Activity {
    private static final String TAG = "JustRollEmSettings";
    /**
     * Key for the selected player ids; RaceTo100 reads and writes the same key in its saved state.
     */
    public  static final String kPlayerIds = "PlayerIDs";
    PlayerListAdapter mAdapter;
    GridView mSelectionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Log.i(TAG, "onCreate()");
            setContentView(R.layout.raceto100_settings);

            Players playerMethods = Players.getSingletonInstance(this);
            ArrayList<Player> playerList = playerMethods.getAllPlayers();
            mAdapter = new PlayerListAdapter(this, playerList, R.layout.player_list_selectable_element);

        ListView list = (ListView)findViewById(R.id.playerListView);
        list.setAdapter( mAdapter );
		ImageButton acceptPlayers = (ImageButton) findViewById(R.id.acceptPlayersButton);
		acceptPlayers.setOnClickListener(new AcceptPlayersListener());
		ImageButton helpButton = (ImageButton) findViewById(R.id.raceto100_help_button);
		helpButton.setOnClickListener(new HelpListener());
    }

	private class AcceptPlayersListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The launching Intent is reused as the result, so any extras it already carried are
			// returned as well.
			Intent intent = getIntent();
			int totalSelected = 0;
			// A first pass counts the selections so the id array can be sized exactly.
			for(int count = 0; count < mAdapter.getCount(); count++) {
				if (mAdapter.getItem(count).isSelected()) {
					totalSelected++;
				}
			}
			// With zero players there is nothing to start; the dialog's OK only dismisses it and
			// the activity stays open.
			if (totalSelected == 0) {
				Resources r = getResources();
				String message = r.getString(R.string.minimum_one_player);
				AlertDialog.Builder alert = new AlertDialog.Builder(RaceTo100Settings.this);
				alert.setMessage(message).setPositiveButton(r.getString(R.string.OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//dismiss dialog and do nothing
					}
				});
				alert.show();
			} else {
				// A second pass copies ids in list order, e.g. selections at rows 0 and 2 of four
				// give a two-element array holding those two players' ids.
				long [] playerList = new long [totalSelected];
				int selectionIndex = 0;
				for(int count = 0 ; count < mAdapter.getCount(); count++) {
					PlayerListElement element = mAdapter.getItem(count);
					if (element.isSelected()) {
						playerList[selectionIndex] = element.getPlayer().getId();
						selectionIndex++;
					}
				}
				intent.putExtra(kPlayerIds, playerList);
				intent.putExtra(Dice3D.kNewlyCreatedGame, RaceTo100.class.getName());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}
	
	private class HelpListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Resources resources = getResources();
			Context context = getApplicationContext();    
			Intent helpIntent = new Intent(context,RaceTo100Help.class);
			helpIntent.putExtra(RaceTo100Help.kInstructionsText, resources.getString(R.string.instructions_raceto100));
			helpIntent.putExtra(Dice3D.kNewlyCreatedGame, RaceTo100.class.getName());
			startActivity(helpIntent);
		}

	}
}
