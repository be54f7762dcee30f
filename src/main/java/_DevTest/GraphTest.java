/*
 * Demo panel that plots one period of sine and cosine through GraphGraphics in the box 0 to 2π by
 * -1 to 1, painting the graphs over the normal panel painting; main shows it through GUITest.
 */
package _DevTest;

import _Library.GUI.Graph.GraphGraphics;
import _Library.Math.XY;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class GraphTest extends JPanel {

	private static final long serialVersionUID = 1L;

	private GraphGraphics graphGraphics;

	public GraphTest() {
		graphGraphics = new GraphGraphics(this);

		List<XY> sin = new ArrayList<>();
		List<XY> cos = new ArrayList<>();

		final double X_MAX = 2 * Math.PI;

		// A step of 0.01 gives about 629 samples per curve and stops short of 2π.
		for (double i = 0; i < X_MAX; i += 0.01) {
			sin.add(new XY(i, Math.sin(i)));
			cos.add(new XY(i, Math.cos(i)));
		}

		graphGraphics.addGraph(sin);
		graphGraphics.addGraph(cos);

		graphGraphics.setDefaultGraphMinMax(0, X_MAX, -1, 1);

		graphGraphics.setPointSize(0, 5);
		graphGraphics.setPointSize(1, 5);

		// Marker lines cover only 0 to 1, the upper half of the plotted range.
		for (double k = 0; k <= 1; k += 0.1) {
			graphGraphics.addHorizontalMarkerLine(k);
		}

		this.setBackground(Color.BLACK);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		graphGraphics.paint(g);
	}

	public static void main(String[] args) {
		GUITest.testComponent(new GraphTest());
	}

}
