/*
 * Turns a list of players into rows showing image, name and a check box, using one of two row
 * layouts whose resource id also selects the behavior. Each player is wrapped in a
 * PlayerListElement that carries the check box state, so the selection survives row recycling. In
 * the deletable layout, tapping the image or name makes the owning activity start
 * PlayerModifyCreate with the row's position. That position comes back in the activity's
 * onActivityResult.
 */
package eu.gardaro.players;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import eu.gardaro.dice3dfree.R;

import java.util.ArrayList;

/**
 * 
 * Extends ArrayAdapter to create the player list as displayed by PlayerConfiguration.java
 *
 */
public class PlayerListAdapter extends ArrayAdapter<PlayerListElement> {
	private static final String TAG = "PlayerListAdapter";

	/**
	 * The layout ids double as list types: mType holds one of them and is compared against
	 * kSelectableList in getView.
	 */
	public static final int kDeleteableList = R.layout.player_list_deletable_element;
	public static final int kSelectableList = R.layout.player_list_selectable_element;

	private LayoutInflater inflater;

	private int mType;
	private Activity mActivity;

	public PlayerListAdapter(Activity activity, ArrayList<Player> aPlayers, int aType) {
		super(activity, aType);

		mType = aType;
		mActivity = activity;
		// Elements are added one by one to the adapter's own list, and all start unselected.
		for (Player player : aPlayers) {
			add(new PlayerListElement(player));
		}

		inflater = LayoutInflater.from(activity);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Log.i(TAG, "getView(" + position + ") ");
		// Only a new row is inflated. A recycled row keeps its views, which are refilled below.
		if (view == null) {

			view = inflater.inflate(mType, null);
		}

		// gets the player stored at this position:
		Player thePlayer = getItem(position).getPlayer();

		ImageView playerImage = (ImageView) view
				.findViewById(R.id.player_list_element_image);
		playerImage.setImageDrawable(thePlayer.getImg());

		TextView txView = (TextView) view
				.findViewById(R.id.text_play_list_name);

		txView.setText(thePlayer.getName());
		
		// Edit listeners are attached only outside the selectable layout, so in that layout
		// tapping the image or name starts no edit.
		if (mType != kSelectableList) {
			EditListener editListener = new EditListener(position);
			playerImage.setOnClickListener(editListener);
			txView.setOnClickListener(editListener);
		}

		CheckBox deleteButton = (CheckBox) view
				.findViewById(R.id.button_player_select);

		// New listeners are created on every call and bound to the element now at this position,
		// so a recycled row never acts on the element it showed before. setChecked then restores
		// the stored selection on the reused check box.
		deleteButton.setOnClickListener(new SelectListener(position));
		deleteButton.setChecked(getItem(position).isSelected());

		return view;
	}

	/**
	 * Toggles the selection flag of the element at the given position.
	 */
	private class SelectListener implements View.OnClickListener {

		private PlayerListElement mElem;

		SelectListener(int position) {
			mElem = getItem(position);
			Log.i(TAG, "SelectListener(" + position + ") ");
		}

		@Override
		public void onClick(View v) {
			// flip the status
			Log.i(TAG, "SelectListener.onClick:" + mElem.isSelected());
			// Flipping the flag and notifying redraws the list, and getView then sets the check
			// box from the flag.
			mElem.setSelected(!mElem.isSelected());
			notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * We need a private class to hold the position value.
	 * 
	 */
	private class EditListener implements View.OnClickListener {

		private PlayerListElement mElem;
		private short mPosition;

		EditListener(int position) {
			mElem = getItem(position);
			mPosition = (short) position;
			Log.i(TAG, "EditListener(" + position + ") ");
		}

		@Override
		public void onClick(View v) {
			Log.i(TAG, "EditListener.onClick:" + mElem.isSelected());
			Intent intent = new Intent(mActivity, PlayerModifyCreate.class);
			intent.putExtra(PlayerModifyCreate.kPlayerName,
					mElem.getPlayer().getName());
			intent.putExtra(PlayerModifyCreate.kImageIndex,
					mElem.getPlayer().getImageIndex());
			// The position is passed as a short, and PlayerConfiguration reads it with getShort to
			// find the element to update.
			intent.putExtra(PlayerModifyCreate.kPosition, mPosition);
			mActivity.startActivityForResult(intent, PlayerModifyCreate.kModifyPlayerRequest);
			notifyDataSetChanged();
		}
	}

}
