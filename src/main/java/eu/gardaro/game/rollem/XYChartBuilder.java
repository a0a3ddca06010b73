package eu.gardaro.game.rollem;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Started by the graph button with the frequencies under RollEmPreferences.kGraph; opens their bar
 * chart and closes, so back returns to the settings.
 */
public class XYChartBuilder extends Activity
{
	private static final String TAG = "XYChartBuilder";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i(TAG,"onCreate()");
		int[] frequencies = getIntent().getIntArrayExtra(RollEmPreferences.kGraph);
		startActivity(new DiceFrequencyChart(frequencies).execute(this));
		finish();
	}
}
