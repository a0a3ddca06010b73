// Stand-in for AChartEngine's org.achartengine.ChartFactory: builds the Intent of the chart screen.
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory
{
	public static final String DATASET = "org.achartengine.dataset";
	public static final String RENDERER = "org.achartengine.renderer";

	// DEFAULT (bars side by side) is the only type, so the type is not passed on.
	public static Intent getBarChartIntent(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type type)
	{
		Intent intent = new Intent(context, GraphicalActivity.class);
		intent.putExtra(DATASET, dataset);
		intent.putExtra(RENDERER, renderer);
		return intent;
	}
}
