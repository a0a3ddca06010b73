/*
 * Shows every possible player image in a grid. It returns the position of the tapped image to the
 * calling activity as the selected image index, then closes.
 */
package eu.gardaro.players;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import eu.gardaro.dice3dfree.R;

import java.util.ArrayList;

/**
 * 
 * Activity to show a grid of all possibilities to select a player
 * icon from in PlayerModifyCreate.java
 *
 */
public class PlayerImageSelector extends Activity {
	private static final String TAG = "PlayerImageSelector";

	/**
	 * PlayerModifyCreate uses this request code to start this activity and to recognize its
	 * result.
	 */
	public static final int kSelectPlayerImage = 0;

	public static final String kSelectedImageIndex = "SelectedImageIndex";

	private ArrayList<Drawable> mAllPlayerImages;
	private GridView mGridview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_image_selection);

		mAllPlayerImages = Players.getSingletonInstance(this).getAllPossiblePlayerImages();
		mGridview = (GridView) findViewById(R.id.player_image_selection);
		// The adapter keeps the list order, so a grid position is directly an index into the list
		// of all possible images.
		mGridview.setAdapter(new PlayerGridAdapter(this, mAllPlayerImages));
		mGridview.setOnItemClickListener(new ClickListener());

	}
	
	private class ClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// The launching intent is reused as the result. The index is stored as a short so that
			// the caller can read it with getShort.
			Intent data = getIntent();
			data.putExtra(kSelectedImageIndex, (short) position );
			setResult(RESULT_OK, data);
			finish();
		}
	}

}
