/*
 * Shows a ColorBarGraphics on a black Swing panel, painted at the panel's current size. Any mouse
 * press opens an OK/Cancel dialog holding min, max and marker step fields, filled from the
 * graphics object. Input that passes validation is written back and observers are notified. The
 * panel does not call repaint itself; it relies on observers to act on the change.
 */
package _Library.GUI.ColorBar;

import _Library.GUI.GUIFuncs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ColorBarPanel extends JPanel 
{
	private static final long serialVersionUID = 1L;

	//.MIN/MAX
	private class MinMaxPopUp extends JPanel
	{
		private static final long serialVersionUID = 1L;
		private JLabel minLabel = new JLabel("MIN = ");
		private JLabel maxLabel = new JLabel("MAX = ");
		private JLabel stepLabel = new JLabel("STEP = ");
		private JTextField minField = new JTextField(8);
		private JTextField maxField = new JTextField(8);
		private JTextField stepField = new JTextField(8);
		private MinMaxPopUp()
		{
			setLayout(new FlowLayout(FlowLayout.CENTER));
			GUIFuncs.add(this, minLabel, minField, maxLabel, maxField, stepLabel, stepField);
		}
		/**
		 * Used in intOnly mode so the fields show whole numbers without decimals.
		 */
		private void setMinMaxStepValues(int minValue, int maxValue, int stepValue)
		{
			minField.setText(String.format("%d", minValue));
			maxField.setText(String.format("%d", maxValue));
			stepField.setText(String.format("%d", stepValue));
		}
		/**
		 * %f prints six decimals, so 1.0 appears as "1.000000".
		 */
		private void setMinMaxStepValues(double minValue, double maxValue, double stepValue)
		{
			// With a point whatever the locale, so parseDouble reads it back.
			minField.setText(String.format(Locale.ROOT, "%f", minValue));
			maxField.setText(String.format(Locale.ROOT, "%f", maxValue));
			stepField.setText(String.format(Locale.ROOT, "%f", stepValue));
		}
		private double getMinValue()
		{
			return Double.parseDouble(minField.getText());
		}
		private double getMaxValue()
		{
			return Double.parseDouble(maxField.getText());
		}
		private double getStepValue()
		{
			return Double.parseDouble(stepField.getText());
		}
		/**
		 * Every field is parsed as a double for the range checks. In intOnly mode each is also
		 * parsed as an int, so text such as "2.5" is rejected. Parse errors and rule failures
		 * alike end in the catch block, which logs to stderr and returns false.
		 */
		private boolean checkInputFormat()
		{
			try {
				double minValue = getMinValue();
				double maxValue = getMaxValue();
				double stepValue = getStepValue();
				if (colorBarGraphics.isIntOnly())
				{
					Integer.parseInt(minField.getText());
					Integer.parseInt(maxField.getText());
					Integer.parseInt(stepField.getText());
				}
				if (minValue >= maxValue)
					throw new Exception("MAX VALUE must be greater than MIN VALUE.");
				if (stepValue <= 0)
					throw new Exception("STEP VALUE must be positive.");
			} catch (Exception e)
			{
				System.err.printf("[INVALID FORMAT] %s\n", e.getMessage());
				return false;
			}
			return true;
		}
	}
	private MinMaxPopUp minMaxPopUp = new MinMaxPopUp();
	
	private ColorBarGraphics colorBarGraphics;
	
	public ColorBarPanel(ColorBarGraphics colorBarGraphics)
	{
		this.colorBarGraphics = colorBarGraphics;
		setBackground(Color.BLACK);
		// A height of 1 leaves the real height to the enclosing layout.
		setPreferredSize(new Dimension(colorBarGraphics.getWidth(), 1));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) 
			{
				popUpMinMaxStepEditor();
			}
		});
	}
	private void popUpMinMaxStepEditor()
	{
		// In intOnly mode the step is truncated too, so a step of 0.5 shows as 0 and fails
		// validation unless it is edited.
		if (colorBarGraphics.isIntOnly())
			minMaxPopUp.setMinMaxStepValues((int)colorBarGraphics.getMinValue(), (int)colorBarGraphics.getMaxValue(), (int)colorBarGraphics.getMarkerStep());
		else
			minMaxPopUp.setMinMaxStepValues(colorBarGraphics.getMinValue(), colorBarGraphics.getMaxValue(), colorBarGraphics.getMarkerStep());
		if (!GUIFuncs.showOKCancelDialog(this, "Setting Min/Max Values", minMaxPopUp))
			return;
		// Validation runs only after OK, so the reads below parse input that has already been
		// checked.
		if (!minMaxPopUp.checkInputFormat())
		{
			GUIFuncs.popUpErrorDialog(this, "Invalid Input", "Input is invalid.");
			return;
		}
		
		double minValue = minMaxPopUp.getMinValue();
		double maxValue = minMaxPopUp.getMaxValue();
		double stepValue = minMaxPopUp.getStepValue();
		// setMinMaxValue truncates to int itself when intOnly is set
		colorBarGraphics.setMinMaxValue(minValue, maxValue);
		colorBarGraphics.setMarkerStep(stepValue);
		colorBarGraphics.fireParameterChanged();
	}
	
	@Override
	public void paint(Graphics g) 
	{
		super.paint(g);
		// The panel's current size is passed on every paint, so margins and marker positions
		// follow resizing.
		colorBarGraphics.paint(g, getWidth(), getHeight());
	}
	
}
