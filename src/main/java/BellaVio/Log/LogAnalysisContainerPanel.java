/*
 * Wraps one heat-map view with a title bar and a color bar, and keeps the two in step. A single
 * color map is built once and handed to both LogAnalysisPanel and ColorBarGraphics, so a value
 * gets the same color in the map and in the legend. This panel observes the color bar, and on each
 * change it copies the bar's min and max into the heat-map panel, which then recolors itself. A
 * press on the heat-map panel calls popUpFullScreenClone, which builds a second container from the
 * current panel state and shows it in its own window.
 */
package BellaVio.Log;

import BellaVio.LogEntry.LogEntry;

import _Library.GUI.ColorBar.ColorBarGraphics;
import _Library.GUI.ColorBar.ColorBarGraphicsChangeObserver;
import _Library.GUI.ColorBar.ColorBarPanel;
import _Library.GUI.ColorPalette;
import _Library.GUI.GUIFuncs;
import _Library.Util.UtilMath;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel containing a LogAnalysisPanel and a ColorBarPanel. The ColorBarPanel will have an effect on the
 * associated LogAnalysisPanel. When the associated LogAnalysisPanel is clicked, a full screen copy showing 
 * the same information is presented to the user. 
 */
public class LogAnalysisContainerPanel extends JPanel implements ColorBarGraphicsChangeObserver {
	private static final long serialVersionUID = 1L;

	private JPanel titlePanel;
	private JLabel titleLabel;

	/**
	 * Shared by the heat-map panel and the color bar; it turns an intensity, expected in 0..1,
	 * into a color.
	 */
	private Function<Double, Color> colorMap;
	private LogAnalysisPanel logAnalysisPanel;
	private ColorBarGraphics colorBarGraphics;
	private ColorBarPanel colorBarPanel;

	private String title;
	
	
	public LogAnalysisContainerPanel(
		String title,
		double minValue, double maxValue, double markerStep,
		BufferedImage image, List<LogEntry> logEntries, Function<LogEntry, Integer> targetValueExtractor)
	{
		super();
		
		this.title = title;

		titlePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

		titleLabel = new JLabel(title);
		
		// The intensity is rescaled to 0..255 and clamped, so intensities outside 0..1 (values
		// beyond the min/max range) still yield a gray level in 0..255; the int cast then drops
		// the fraction.
		colorMap = (intensity) -> {
			double intensity255 = UtilMath.map(intensity, 0.0, 1.0, 0.0, 255.0);

			int gray = (int) UtilMath.clamp(intensity255, 0.0, 255.0);

			return ColorPalette.redGreenBlue(gray);
		};

		// Passes this container so that a press on the inner panel can open the clone window.
		logAnalysisPanel = new LogAnalysisPanel(this, minValue, maxValue, image, logEntries, targetValueExtractor, colorMap);

		colorBarGraphics = new ColorBarGraphics(colorMap);
		colorBarGraphics.addObserver(this);
		
		colorBarGraphics.setMinMaxValue(minValue, maxValue);
		colorBarGraphics.setMarkerStep(markerStep);
		colorBarGraphics.setIntOnly(true);

		colorBarPanel = new ColorBarPanel(colorBarGraphics);

		this.setBorder(BorderFactory.createEtchedBorder());
		this.setLayout(new BorderLayout());

		titlePanel.setBackground(Color.DARK_GRAY.darker());
		titleLabel.setForeground(Color.ORANGE);
		
		GUIFuncs.add(titlePanel, titleLabel);

		this.add(titlePanel, BorderLayout.NORTH);
		this.add(logAnalysisPanel, BorderLayout.CENTER);
		this.add(colorBarPanel, BorderLayout.EAST);
	}

	
	public LogAnalysisPanel getLogAnalysisPanel() {
		return logAnalysisPanel;
	}

	/**
	 * Example: a 1920x1080 screen gives a 1536x540 window (80% of the width, 50% of the height,
	 * truncated to int).
	 */
	public Dimension getFullScreenCloneSize() {
		Dimension screenSize = new Window(null).getGraphicsConfiguration().getBounds().getSize();

		return new Dimension(
			(int) (0.8 * screenSize.width),
			(int) (0.5 * screenSize.height)
		);
	}
	
	
	public void popUpFullScreenClone() {
		JFrame frame = new JFrame();
		frame.setTitle(title);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		frame.setSize(
			getFullScreenCloneSize()
		);
		
		frame.setLocationRelativeTo(null);

		frame.setLayout(new BorderLayout());
		
		// Min and max come from the inner panel, not from the constructor arguments, so a range
		// changed through the color bar carries into the clone; the image and entry list are the
		// same objects this panel uses.
		double minValue = logAnalysisPanel.getMinValue();
		double maxValue = logAnalysisPanel.getMaxValue();
		
		double markerStep = colorBarGraphics.getMarkerStep();
		
		BufferedImage image = logAnalysisPanel.getImage();
		List<LogEntry> logEntries = logAnalysisPanel.getLogEntries();
		Function<LogEntry, Integer> targetValueExtractor = logAnalysisPanel.getTargetValueExtractor();

		LogAnalysisContainerPanel clonedAnalysisContainerPanel = new LogAnalysisContainerPanel(
			title, minValue, maxValue, markerStep,
			image, logEntries, targetValueExtractor
		);

		LogAnalysisPanel clonedInnerPanel = clonedAnalysisContainerPanel.getLogAnalysisPanel();

		// Without this, pressing inside the clone would open yet another clone from within the
		// pop-up.
		clonedInnerPanel.removeMouseListeners();
		// Node size and tracer flag are set by LogAnalysisFrame's controls, which reach only the
		// panels in the grid, so they are copied here by hand.
		clonedInnerPanel.setNodeSize(logAnalysisPanel.getNodeSize());
		clonedInnerPanel.setTracerVisible(logAnalysisPanel.isTracerVisible());

		frame.setContentPane(clonedAnalysisContainerPanel);

		frame.setVisible(true);
	}

	/**
	 * Called by colorBarGraphics after its settings change; setMinMaxValue recomputes the cached
	 * heat-map colors before the repaint.
	 */
	@Override
	public void colorBarGraphicsChanged() {
		logAnalysisPanel.setMinMaxValue(
			colorBarGraphics.getMinValue(),
			colorBarGraphics.getMaxValue()
		);
		
		repaint();
	}


	
}
