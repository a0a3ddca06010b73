// Stand-in for AChartEngine's org.achartengine.GraphicalActivity: shows the bar chart held by its Intent.
package org.achartengine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) intent.getSerializableExtra(ChartFactory.RENDERER);
		// Title comes from the renderer; AChartEngine's activity reads a title extra instead.
		setTitle(renderer.getChartTitle());
		setContentView(new BarChart(this, (XYMultipleSeriesDataset) intent.getSerializableExtra(ChartFactory.DATASET), renderer));
	}
}
