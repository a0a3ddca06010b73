/*
 * Follows the Roll 'Em graph path: RollEmPreferences is started with a frequency array, and its
 * graph button starts XYChartBuilder. XYChartBuilder starts AChartEngine's GraphicalActivity and
 * finishes. The chart's dataset must hold one series whose point i is (i, frequencies[i]). Each
 * screen is built by hand from the intent the previous one started.
 */
package eu.gardaro.game.rollem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalActivity;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import eu.gardaro.dice.preferences.SystemPreferences;
import eu.gardaro.dice3dfree.R;
import eu.gardaro.game.GamePreferences;

@RunWith(RobolectricTestRunner.class)
public class XYChartBuilderTest
{
	@Test
	public void graphButtonChartsTheGivenFrequencies()
	{
		// Sets up the system preferences before any screen reads them.
		SystemPreferences.initislise(RuntimeEnvironment.getApplication());
		// The index is the x value, so seven entries give seven points, the first two with a y of
		// zero.
		int[] frequencies = { 0, 0, 3, 1, 4, 1, 5 };
		Intent start = new Intent(RuntimeEnvironment.getApplication(), RollEmPreferences.class)
				.putExtra(RollEmPreferences.kGraph, frequencies)
				.putExtra(GamePreferences.kDiceList, new int[] { 0 });
		RollEmPreferences preferences = Robolectric.buildActivity(RollEmPreferences.class, start).setup().get();
		preferences.findViewById(R.id.rollem_graph_button).performClick();
		Intent toBuilder = shadowOf(preferences).getNextStartedActivity();
		// Only the started class is checked; the builder is then built from this same intent.
		assertEquals(XYChartBuilder.class.getName(), toBuilder.getComponent().getClassName());

		XYChartBuilder builder = Robolectric.buildActivity(XYChartBuilder.class, toBuilder).setup().get();
		Intent toChart = shadowOf(builder).getNextStartedActivity();
		// The builder finishes right after handing on, so it leaves no screen of its own behind.
		assertTrue(builder.isFinishing());
		assertEquals(GraphicalActivity.class.getName(), toChart.getComponent().getClassName());

		GraphicalActivity chart = Robolectric.buildActivity(GraphicalActivity.class, toChart).setup().get();
		// Draws the whole window into a 480 by 320 bitmap so the chart's drawing code runs; an
		// error there fails the test.
		chart.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));
		// Reads the dataset back from the intent extra under ChartFactory's key.
		XYMultipleSeriesDataset dataset = (XYMultipleSeriesDataset) chart.getIntent().getSerializableExtra(ChartFactory.DATASET);
		assertEquals(1, dataset.getSeriesCount());
		XYSeries series = dataset.getSeriesAt(0);
		assertEquals(frequencies.length, series.getItemCount());
		for (int i = 0; i < frequencies.length; i++)
		{
			// A delta of 0 demands exact values.
			assertEquals(i, series.getX(i), 0);
			assertEquals(frequencies[i], series.getY(i), 0);
		}
	}
}
