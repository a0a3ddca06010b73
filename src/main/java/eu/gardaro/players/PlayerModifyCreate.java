package eu.gardaro.players;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import eu.gardaro.dice3dfree.R;

/**
 * 
 * PlayerDetailDicebag dialog.
 * Called by PlayerConfiguration.java when a user edits
 * an existing player or created a new one. Informs the
 * calling activity by resultCode RESULT_OK about the changes
 * made by the user.
 * 
 *
 */
public class PlayerModifyCreate extends Activity {
	private static final String TAG = "PlayerModifyCreate";
    /**
     * Request code to indicate the creation of a new player.
     */
    static final public int kCreatePlayerRequest = 1;

    /**
     * Request code to indicate a modification of an
     * existing player.
     */
	static final int kModifyPlayerRequest = 2;
	
    /**
     * Input and output parameter in case of a modification
     * of an existing player: name of the modified ones.
     */
    public static final String kPlayerName = "PlayerName";

    /**
     * Input and output parameter in case of a modification
     * of an existing player: index of the modified ones.
     */
	public static final String kImageIndex = "ImageIndex";

    /**
     * Input parameter in case of a modification of an existing player:
     * The position of the player to be modified in the list
     * just to tunnel a parameter from the trigger button
     * through this activity back to its creator.
     */
	public static final String kPosition = "Position";

	private Players mPlayers;

	private String mPlayerName;
	private short mPlayerImageIndex;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled image selection keeps the previous index and image.
		if ((requestCode == PlayerImageSelector.kSelectPlayerImage) && (resultCode == RESULT_OK)) {
			mPlayerImageIndex = data.getExtras().getShort(PlayerImageSelector.kSelectedImageIndex);
			((ImageView) findViewById(R.id.imgPlayerImage)).setImageDrawable(
					mPlayers.getImage(mPlayerImageIndex));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate()");
		mPlayers = Players.getSingletonInstance(this);
		
		// Callers must supply kPlayerName and kImageIndex. Both the create and modify paths in
		// this package do.
		Bundle extras = getIntent().getExtras();
		mPlayerName = extras.getString(kPlayerName);
		// getShort needs the value stored as a short. kDefaultIconIndex and getImageIndex() both
		// are.
		mPlayerImageIndex = extras.getShort(kImageIndex);
		// The layout must be set before the findViewById calls below.
		setContentView(R.layout.player_detail_dicebag);
		ImageButton acceptButton = (ImageButton) findViewById(R.id.button_player_detail_accept);
		acceptButton.setOnClickListener(new AddPlayerListener());
		ImageView image = (ImageView)findViewById(R.id.imgPlayerImage);
		image.setOnClickListener(new PlayerImageClickListener());
		EditText nameField = (EditText)findViewById(R.id.editPlayerName);
		nameField.setText(mPlayerName);
		image.setImageDrawable(mPlayers.getImage(mPlayerImageIndex));
	}
	
	private class PlayerImageClickListener implements View.OnClickListener {

		@Override
		public void onClick(View item) {

			Intent intent = new Intent(getApplicationContext(), PlayerImageSelector.class);
			startActivityForResult(intent, PlayerImageSelector.kSelectPlayerImage);
		}
		
	}

	
	private class AddPlayerListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			EditText nameField = (EditText)findViewById(R.id.editPlayerName);
			// The name is read only when Accept is pressed. An empty name is returned as it is.
			mPlayerName = nameField.getText().toString();
			
			// Reuses the launching intent so kPosition returns unchanged to PlayerConfiguration
			// for modifications.
			Intent data = getIntent();
			data.putExtra(kPlayerName, mPlayerName);
			// Returns either the index picked in PlayerImageSelector or the one passed in.
			data.putExtra(kImageIndex, mPlayerImageIndex);
			setResult(RESULT_OK, data);
			finish();
		}
	}

}
