/*
 * Lists all players for editing and deletion. Adding a player or tapping an existing one starts
 * PlayerModifyCreate, and its result returns through onActivityResult. There, a create inserts a
 * database row and appends a list element, while a modify changes the in-memory Player and then
 * its row. Deletions are only marked with check boxes and are written to the database when the
 * accept button is pressed, after which the activity finishes.
 */
package eu.gardaro.players;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import eu.gardaro.dice3dfree.R;

import java.util.ArrayList;

/**
 * 
 * Activity to do player management: lists the players and allows to create,
 * modify and delete them.
 * Uses PlayerDbAdapter to access the data base.
 *
 */
public class PlayerConfiguration extends Activity {
	private static final String TAG = "PlayerConfiguration";
	
	private static final short kDefaultIconIndex = 24;
	
    public static final String kPlayerIndices = "PlayerIndices";
    
    private Players mPlayers;
    
    PlayerListAdapter mPlayerUiAdapter;

	/**
	 * These are the players as loaded in onCreate. The adapter wraps them in its own elements, so
	 * players added later through the adapter do not appear in this list.
	 */
	ArrayList<Player> mAllPlayers;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		switch (requestCode) {
		case PlayerModifyCreate.kCreatePlayerRequest:
			// Any other result code, such as the user backing out, leaves the list unchanged.
			if (resultCode == RESULT_OK) {
				String playerName = data.getExtras().getString(PlayerModifyCreate.kPlayerName);
		    	short imageIndex = data.getExtras().getShort(PlayerModifyCreate.kImageIndex);
				PlayerDbAdapter dbReader = new PlayerDbAdapter(getApplicationContext());
				dbReader.open();
				// getNewPlayer inserts the row first and uses the returned row id as the new
				// Player's id, so the element appended below refers to the stored row.
				Player newPlayer = dbReader.getNewPlayer(playerName, imageIndex,
						mPlayers.getImage(imageIndex));
				dbReader.close();
				mPlayerUiAdapter.add(new PlayerListElement(newPlayer));
				mPlayerUiAdapter.notifyDataSetChanged();
			}
			break;
		case
			PlayerModifyCreate.kModifyPlayerRequest:
				if (resultCode == RESULT_OK) {
					String playerName = data.getExtras().getString(PlayerModifyCreate.kPlayerName);
			    	short imageIndex = data.getExtras().getShort(PlayerModifyCreate.kImageIndex);
			    	// The list position went out with the edit request and comes back unchanged,
			    	// identifying which element to update.
			    	short position   = data.getExtras().getShort(PlayerModifyCreate.kPosition);
					
			    	PlayerListElement theElem = mPlayerUiAdapter.getItem(position);
			    	Player thePlayer = theElem.getPlayer();
			    	thePlayer.setName(playerName);
			    	// The Player shared with the list element is changed in place, so
			    	// notifyDataSetChanged redraws the new name and image without rebuilding the
			    	// list.
			    	thePlayer.setImage(imageIndex, mPlayers.getImage(imageIndex));
					PlayerDbAdapter dbReader = new PlayerDbAdapter(getApplicationContext());
					dbReader.open();
					dbReader.commitPlayer(thePlayer);
					dbReader.close();
					mPlayerUiAdapter.notifyDataSetChanged();
				}
				break;
			}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate()");
		setContentView(R.layout.players);
		
		mPlayers = Players.getSingletonInstance(this);
		
		mAllPlayers = mPlayers.getAllPlayers();

		mPlayerUiAdapter = new PlayerListAdapter(this, mAllPlayers, R.layout.player_list_deletable_element);

		findViewById(R.id.button_add_player).setOnClickListener(
				new AddPlayerListener());
		
		ListView playerList = (ListView) findViewById(R.id.playerListView);
		playerList.setAdapter(mPlayerUiAdapter);

		findViewById(R.id.button_accept_players).setOnClickListener(
				new AcceptListener());
	}

	private class AddPlayerListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(), PlayerModifyCreate.class);
			intent.putExtra(PlayerModifyCreate.kPlayerName,
					getApplicationContext().getString(R.string.NewPlayerName));
			// The index is a short constant, so the short overload of putExtra is chosen and
			// PlayerModifyCreate can read it back with getShort.
			intent.putExtra(PlayerModifyCreate.kImageIndex, kDefaultIconIndex);
			startActivityForResult(intent, PlayerModifyCreate.kCreatePlayerRequest);
		}
	}

	/**
	 * We only handle deletion of players here.
	 * Any other settings are performed on the fly
	 * CF. PlayerListAdapter.EditListener
	 *
	 */
	private class AcceptListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PlayerDbAdapter dbReader = new PlayerDbAdapter(getApplicationContext());
			dbReader.open();
			int numPlayers = mPlayerUiAdapter.getCount();
			// Only the rows of elements whose check box is set are deleted. The adapter's elements
			// are left as they are, since the activity finishes right afterwards.
			for (int i = 0; i < numPlayers; ++i) {
				PlayerListElement elem = mPlayerUiAdapter.getItem(i);
				if (elem.isSelected()) {
					Player thePlayer = elem.getPlayer();
					dbReader.deletePlayer(thePlayer.getId());
				}
			}
			dbReader.close();
			finish();
		}
	}
}
