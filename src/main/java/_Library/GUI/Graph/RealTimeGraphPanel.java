/*
 * Keeps a graph scrolling in time: a background thread posts updateReferenceTime to the Swing
 * event thread about every 16 ms, which sets the x range to the last timeWindowMillis before the
 * supplied reference time and repaints. Painting draws the panel, then hands the same Graphics to
 * the owned GraphGraphics.
 */
package _Library.GUI.Graph;

import _Library.Math.XY;
import _Library.Util.UtilThread;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Collection;
import java.util.Iterator;
import java.util.function.Supplier;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class RealTimeGraphPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private GraphGraphics graphGraphics = new GraphGraphics(this);

	private Thread refreshThread;

	private int timeWindowMillis = 10000;

	private double yMin, yMax;

	private Supplier<Long> timeRefSupplier;

	public RealTimeGraphPanel() {
		setBackground(Color.BLACK);
		graphGraphics.setMargins(50, 50, 20, 20);
		// yMin and yMax are both 0 here, so the y range is 0 and GraphGraphics.paint draws nothing
		// until setYMin/setYMax give yMin < yMax and updateReferenceTime runs.
		graphGraphics.setGraphMinMax(-timeWindowMillis, 0.0, yMin, yMax);
	}

	public void setTimeWindowMillis(int timeWindowMillis) {
		this.timeWindowMillis = timeWindowMillis;
	}

	public GraphGraphics getGraphGraphics() {
		return graphGraphics;
	}

	/**
	 * Empties each graph collection in place, so graph indices and styles stay valid.
	 */
	public void clearValues() {
		Iterator<Collection<XY>> it = graphGraphics.getGraphs();
		while (it.hasNext()) {
			it.next().clear();
		}
	}

	public void setYMin(double yMin) {
		this.yMin = yMin;
	}

	public void setYMax(double yMax) {
		this.yMax = yMax;
	}

	public void updateReferenceTime() {
		// timeRefSupplier is only set by startRealTimeThread, so that must come first.
		long timeRef = timeRefSupplier.get();
		graphGraphics.setGraphMinMax(timeRef - timeWindowMillis, timeRef, yMin, yMax);
		repaint();
	}

	public void startRealTimeThread(Supplier<Long> timeRefSupplier) {
		this.timeRefSupplier = timeRefSupplier;
		refreshThread = UtilThread.startThread(() -> {
			try {
				while (true) {
					SwingUtilities.invokeLater(() -> updateReferenceTime());
					Thread.sleep(16);
				}
			} catch (InterruptedException e) {
				System.out.println("[REFRESH THREAD INTERUPPTED]");
			}
		});
	}

	public void stopRealTimeThread() {
		if (refreshThread == null)
			return;

		// Interrupting makes sleep throw, which ends the loop.
		refreshThread.interrupt();
		UtilThread.join(refreshThread);
		refreshThread = null;
	}

	////////// Overriding method //////////
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		graphGraphics.paint(g);
	}
}
