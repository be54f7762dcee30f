/*
 * Combines one heatmap panel with a color bar beneath it and a pop-up configuration panel, and
 * keeps the three in step. All three start from the heatmap panel's colors and the given range.
 * Pressing the color bar opens the configuration dialog, then copies its values and colors into
 * both the bar and the heatmap, each of which repaints.
 */
package BrivaNor.Heatmap;

import BrivaNor.Data.DataPoint;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.function.Function;

import javax.swing.JPanel;

public class HeatmapMasterPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;

	// Heatmap panel
	private HeatmapPanel heatmapPanel = new HeatmapPanel();
	
	// Color bar
	private HeatmapColorBarPanel colorBarPanel;
	
	// Configuration panel
	private HeatmapConfigPanel configPanel;
	
	public HeatmapMasterPanel(BufferedImage mapImage, List<DataPoint> dataPoints, Function<DataPoint, Long> valueExtractor, long minValue, long maxValue) {
		
		// Configure panels
		heatmapPanel.setMapImage(mapImage);
		// The extractor decides which DataPoint quantity this panel colors by.
		heatmapPanel.setDataPoints(dataPoints, valueExtractor);
		heatmapPanel.setMinMaxValues(minValue, maxValue);
		
		// Configure heatmap color bar
		colorBarPanel = new HeatmapColorBarPanel(heatmapPanel.getMinRGB(), heatmapPanel.getMaxRGB(), heatmapPanel.getMinValue(), heatmapPanel.getMaxValue());
		colorBarPanel.setMinMaxValues(minValue, maxValue);
		
		// Configure heatmap configuration panel
		configPanel = new HeatmapConfigPanel(heatmapPanel.getMinRGB(), heatmapPanel.getMaxRGB(), heatmapPanel.getMinValue(), heatmapPanel.getMaxValue());
		configPanel.setMinMaxValues(minValue, maxValue);
		
		setLayout(new BorderLayout());
		add(heatmapPanel, BorderLayout.CENTER);
		add(colorBarPanel, BorderLayout.SOUTH);

		// Pressing the color bar opens the config panel
		colorBarPanel.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent event) {
				
				configPanel.popUp(HeatmapMasterPanel.this);
				// This runs after popUp returns, even when the dialog was cancelled or the input
				// rejected. In that case the config panel still holds its previous values and
				// colors, so the copy leaves the display unchanged.
				colorBarPanel.setMinMaxValues(configPanel.getMinValue(), configPanel.getMaxValue());
				colorBarPanel.setMinMaxColors(configPanel.getMinColor(), configPanel.getMaxColor());
				
				heatmapPanel.setMinMaxValues(configPanel.getMinValue(), configPanel.getMaxValue());
				heatmapPanel.setMinMaxColors(configPanel.getMinColor(), configPanel.getMaxColor());
				
			}
			
		});
		
	}
	
	public HeatmapPanel getHeatmapPanel() {
		return heatmapPanel;
	}
	
}
