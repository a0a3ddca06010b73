/*
 * Settings screen for Roll 'Em: two checkboxes choose the large and small totals, and a button
 * opens a chart of the roll counts. onCreate fills the checkboxes and the counts from the intent
 * extras that RollEm.storeOptions wrote. On commit the checkbox states go back under the same keys
 * before the base class adds its own extras. The counts are only passed on to the chart and are
 * never changed here.
 */
package eu.gardaro.game.rollem;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import eu.gardaro.dice3dfree.R;
import eu.gardaro.game.MutableDiceGamePreferences;

public class RollEmPreferences extends MutableDiceGamePreferences
{
	private static final String TAG = "RollEmPreferences";
	/**
	 * These keys are shared with RollEm for intent extras, the preferences bundle and the saved
	 * state.
	 */
	public static final String kLargeTotals = "LargeTotals";
	public static final String kSmallTotals = "SmallTotals";
	public static final String kGraph = "Graph";
	
	private CheckBox mLargeTotals;
	private CheckBox mSmallTotals;
	public int[] mDiceFrequencies;
	
	@Override
	public void onCreate(Bundle instanceState)
	{
		super.onCreate(instanceState);
		Log.i(TAG,"onCreate()");
		
		findViewById(R.id.rollem_graph_button).setOnClickListener(new GraphButtonListener());

		mLargeTotals = (CheckBox) findViewById(R.id.rollemoptions_largetotal);
		mSmallTotals = (CheckBox) findViewById(R.id.rollemoptions_smalltotal);
		
		Bundle extras = getIntent().getExtras();
		
		mLargeTotals.setChecked(extras.getBoolean(kLargeTotals));
		mSmallTotals.setChecked(extras.getBoolean(kSmallTotals));
		
		// The extras must carry the counts, because the log line below reads the array's length.
		mDiceFrequencies = extras.getIntArray(kGraph);
		
		Log.i(TAG,"Frequencies:" + mDiceFrequencies.length);
		
	}
	
	@Override
	protected void onPrefrencesCommit(Intent preferences)
	{
		Log.i(TAG,"onPrefrencesCommit()");
		
		preferences.putExtra(kLargeTotals,mLargeTotals.isChecked());
		preferences.putExtra(kSmallTotals,mSmallTotals.isChecked());
		
		// Writes this screen's extras first, then lets the base class add its own.
		super.onPrefrencesCommit(preferences);
	}
	
	@Override
	public int gameSettingsId()
	{
		return R.layout.justrollem_gamesettings;
	}
	
	private class GraphButtonListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			Log.i(TAG,"GraphButtonListener.onClick()");
			Intent intent = new Intent(RollEmPreferences.this,XYChartBuilder.class);
			// Sends the counts, as received from the game, to the chart activity under the same
			// key.
			intent.putExtra(kGraph, mDiceFrequencies);
			startActivity(intent);
		}
	}

}
