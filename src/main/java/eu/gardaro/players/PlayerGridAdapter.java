/*
 * Supplies one image cell per Drawable in the given list for a grid, so each grid position matches
 * the index of its Drawable in that list.
 */
package eu.gardaro.players;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.gardaro.dice3dfree.R;

import java.util.ArrayList;

/**
 * This class provides a grid as defined in "res/layout/player_image_selection.xml" containing
 * all possible images defined as Drawables in Players.getAllPossiblePlayerImages()
 *
 */
public class PlayerGridAdapter extends ArrayAdapter<Drawable> {
	private static final String TAG = "PlayerGridAdapter";

	private LayoutInflater mInflater;
	
	public PlayerGridAdapter(Context context, ArrayList<Drawable> data) {
		super(context, R.layout.player_image_selection, data);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {

		// Reuse the recycled cell if there is one
		ImageView holder;
		// A recycled cell is reused as it is. Only newly inflated cells get the 8-pixel padding,
		// which recycled cells already carry from when they were created.
		if (convertView == null) {
			holder = (ImageView) mInflater.inflate(R.layout.player_image_grid_cell, null);
			holder.setPadding(8, 8, 8, 8);
		} else {
			holder = (ImageView) convertView;
		}
		Drawable item = getItem(index);
		// A null entry is logged and the cell is returned without a new drawable being set.
		if (item == null) {
			Log.e(TAG, "Invalid category for position: " + index);
			return holder;
		}

		holder.setImageDrawable(item);

		return holder;
	}

	static class ViewHolder {
		TextView nameTxVw;
	}

}
