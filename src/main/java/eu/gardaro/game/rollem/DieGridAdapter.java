/*
 * Supplies the image cells of a grid of dice, one cell per DieHolder in the adapter's list.
 * getView reuses the recycled view when the grid passes one and otherwise inflates the cell
 * layout, then puts the die's image in it. Running out of memory while loading an image is logged,
 * and the cell is still returned.
 */
package eu.gardaro.game.rollem;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import eu.gardaro.dice3dfree.R;
import eu.gardaro.game.DieHolder;

import java.util.ArrayList;

public class DieGridAdapter extends ArrayAdapter<DieHolder> 
{
	final private static String TAG = "DieGridAdapter";
	private LayoutInflater mInflater;

	public DieGridAdapter(Context context, ArrayList<DieHolder> objects) 
	{
		super(context, R.layout.die_grid_view, objects);
		mInflater = LayoutInflater.from(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ImageView cell = null;
		// The cell layout's root is cast straight to ImageView, so it must be an ImageView.
		if (convertView == null) 
			cell = (ImageView) mInflater.inflate(R.layout.die_grid_cell, null);
	                
		else 
			cell = (ImageView) convertView;
		
		DieHolder die = getItem(position);

		if (die == null) 
		{
			Log.e(TAG, "Invalid category for position: " + position);
		}
		
		// Catching OutOfMemoryError keeps one image that cannot load from ending the grid; a
		// recycled cell then keeps the image of the die it showed before.
		try
		{
			cell.setImageDrawable(die.getDie().getImg());
		}
		catch(OutOfMemoryError e)
		{
			Log.e(TAG,"Out of memory error while trying to load die thumbnail: " + die.getDie().getName());
		}
		
		return cell;
	}
	
}
