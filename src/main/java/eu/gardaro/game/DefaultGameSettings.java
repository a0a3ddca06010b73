/*
 * Lets the user pick players for a new game from a list of all stored players, add a new player
 * through a separate editing activity, and hand the chosen player ids back to the caller.
 * Subclasses supply the screen layout and the game class name. The layout must hold the player
 * list, the accept button and the add-player button that onCreate looks up. Adding a player is a
 * round trip: AddPlayerListener starts the editor for a result, and onActivityResult stores the
 * returned player and appends it to the adapter.
 */
package eu.gardaro.game;

import android.app.Activity;
import android.app.AlertDialog;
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
import eu.gardaro.players.PlayerDbAdapter;
import eu.gardaro.players.PlayerListAdapter;
import eu.gardaro.players.PlayerListElement;
import eu.gardaro.players.PlayerModifyCreate;
import eu.gardaro.players.Players;

import java.util.ArrayList;

public abstract class DefaultGameSettings extends Activity {
	/**
	 * Extra key under which the selected player ids go back as a long array, in list order.
	 */
	public static final String kPlayerIds = "PlayerIDs";
	private static final short kDefaultIconIndex = 24; 
	private static final String TAG = "DefaultGameSettings";
	
	protected int mPlayerCount = 0;
	PlayerListAdapter mAdapter;
	GridView mSelectionView;
	private Players mPlayers;

	/**
	 * Any OK result is treated as a newly created player, whatever the request code. The name and
	 * icon index come back from the editor, the player is created in the database, and its image
	 * is resolved through the shared Players instance set in onCreate.
	 */
	@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			if (resultCode == RESULT_OK) {
				String newPlayerName = data.getExtras().getString(PlayerModifyCreate.kPlayerName);
				short newIconIndex = data.getExtras().getShort(PlayerModifyCreate.kImageIndex);
				PlayerDbAdapter db = new PlayerDbAdapter(getApplicationContext());
				db.open();
		   		Player thisPlayer = db.getNewPlayer(newPlayerName,
		   				newIconIndex,
		   				mPlayers.getImage(newIconIndex));
		    	db.close();
		    	// Appending and notifying shows the new player at the end of the current list
		    	// without rebuilding the adapter.
		    	mAdapter.add(new PlayerListElement(thisPlayer));
		    	mAdapter.notifyDataSetChanged();	
			}
		}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate()");
		
		setContentView(getLayout());

		mPlayers = Players.getSingletonInstance(this);
		ArrayList<Player> allPlayers = mPlayers.getAllPlayers();
		mAdapter = new PlayerListAdapter(this,
				allPlayers,
				R.layout.player_list_selectable_element);
		ListView selectionView = (ListView)findViewById(R.id.playerListView);
		selectionView.setAdapter(mAdapter);
		
		ImageButton acceptButton = (ImageButton)findViewById(R.id.acceptPlayersButton);
		acceptButton.setOnClickListener(new AcceptPlayersListener());

		ImageButton insertButton = (ImageButton)findViewById(R.id.button_add_player);
		insertButton.setOnClickListener(new AddPlayerListener());
	}

	/**
	 * A first pass counts the selected rows to size the id array, and a second pass fills it. With
	 * none selected, an alert explains the minimum and the activity stays open. Otherwise the ids
	 * and the game class name are put on the launching intent and returned as the OK result.
	 * Example: rows A, B and C with A and C selected give a two-element array holding A's id, then
	 * C's.
	 */
	private class AcceptPlayersListener implements 	View.OnClickListener {
		@Override
		public void onClick(View v) {	
			Log.i(TAG, "AcceptPlayersListener.onClick");
			Intent intent = getIntent();
			
			mPlayerCount = 0;
			for(int cc=0; cc < mAdapter.getCount(); cc++) {
				if (mAdapter.getItem(cc).isSelected()) {
					mPlayerCount++;
				}
			}
			if (mPlayerCount==0) {
				Resources res = getResources();
				String alertMessage = res.getString(R.string.minimum_one_player);
		        new AlertDialog.Builder(DefaultGameSettings.this)
		        .setMessage(alertMessage)
		        .setPositiveButton(res.getString(R.string.OK),
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                    }
		                })
		         .show();
		         return;
			}
			long[] playerIds = new long[mPlayerCount];
			int numberOfPlayers = mAdapter.getCount();
			for(int cc=0, inUse=0; cc < numberOfPlayers; cc++) {
				PlayerListElement thisPlayer = mAdapter.getItem(cc);
				if (thisPlayer.isSelected()) {
					playerIds[inUse++] = thisPlayer.getPlayer().getId();
				}
			}
			intent.putExtra(kPlayerIds, playerIds);
			intent.putExtra(Dice3D.kNewlyCreatedGame,getGameClass());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	private class AddPlayerListener implements 	View.OnClickListener {	
		@Override
		public void onClick(View v) {
			// Starts the editor prefilled with the default new-player name and the default icon
			// index; its answer arrives in onActivityResult.
			Intent intent = new Intent(
					DefaultGameSettings.this.getApplicationContext(),
					PlayerModifyCreate.class);
			intent.putExtra(PlayerModifyCreate.kPlayerName,
					DefaultGameSettings.this.getApplicationContext().
							getString(R.string.NewPlayerName));
			intent.putExtra(PlayerModifyCreate.kImageIndex,
					kDefaultIconIndex);
		    startActivityForResult(intent,PlayerModifyCreate.kCreatePlayerRequest);					
		}
	}
	
	public abstract String getGameClass();
	public abstract int getLayout();
}
