/*
 * Builds the achartengine parts a chart is drawn from: a multi-series renderer holding one series
 * renderer per colour, then its titles, fixed axis ranges and colours, and a dataset holding one
 * series per title. Series renderer i and series i pair up by index, so colours, styles and titles
 * must be given in the same order.
 */
package eu.gardaro.game.rollem;

import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Helpers shared by the charts: one series renderer per colour, the chart's titles and axes, and
 * a dataset of one series per title.
 */
public abstract class AbstractChart
{
	protected XYMultipleSeriesRenderer buildRenderer(int[] colours, PointStyle[] styles)
	{
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// The colour count sets how many series renderers there are; styles needs at least as many
		// entries, or the loop throws.
		for (int i = 0; i < colours.length; i++)
		{
			XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
			seriesRenderer.setColor(colours[i]);
			seriesRenderer.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(seriesRenderer);
		}
		return renderer;
	}

	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
			String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColour,
			int labelsColour)
	{
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColour);
		renderer.setLabelsColor(labelsColour);
	}

	/**
	 * Series i is titled titles[i] and holds the points (x.get(i)[k], values.get(i)[k]).
	 */
	protected XYMultipleSeriesDataset buildDateDataset(String[] titles, List<int[]> values, List<int[]> x)
	{
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length; i++)
		{
			XYSeries series = new XYSeries(titles[i]);
			int[] xValues = x.get(i);
			int[] yValues = values.get(i);
			// The x array's length bounds each series: a shorter values array throws, and extra
			// values are ignored.
			for (int k = 0; k < xValues.length; k++)
				series.add(xValues[k], yValues[k]);
			dataset.addSeries(series);
		}
		return dataset;
	}
}
