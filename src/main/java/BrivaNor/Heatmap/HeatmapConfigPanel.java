package BrivaNor.Heatmap;

import _Library.GUI.GUIFuncs;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor for one heatmap's value range and colors. Values change only through a valid OK in popUp,
 * while colors are read straight from the choosers.
 */
public class HeatmapConfigPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private JPanel minPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private JLabel minValueLabel = new JLabel("Min Value:");
	private JTextField minValueField = new JTextField(5);
	private JButton minColorButton = new JButton(" ");
	private JColorChooser minColorChooser = new JColorChooser();
	
	private JPanel maxPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private JLabel maxValueLabel = new JLabel("Max Value:");
	private JTextField maxValueField = new JTextField(5);
	private JButton maxColorButton = new JButton(" ");
	private JColorChooser maxColorChooser = new JColorChooser();
	
	/**
	 * Last accepted values. The text fields may hold unconfirmed edits and are reverted only on
	 * invalid input.
	 */
	private long minValue, maxValue;
	
	public HeatmapConfigPanel(int minRGB, int maxRGB, long minValue, long maxValue) {
		
		// Get min/max colors from given RGB values
		Color minColor = new Color(minRGB);
		Color maxColor = new Color(maxRGB);
		
		// Setup color choosers with given colors
		minColorChooser.getSelectionModel().setSelectedColor(minColor);
		maxColorChooser.getSelectionModel().setSelectedColor(maxColor);
		
		// Set button color to match its color chooser
		minColorButton.setBackground(minColor);
		maxColorButton.setBackground(maxColor);
		
		// Turn off focus for buttons
		minColorButton.setFocusable(false);
		maxColorButton.setFocusable(false);
		
		setLayout(new GridLayout(2, 1));
		GUIFuncs.add(this, 
				GUIFuncs.add(minPanel, minValueLabel, minValueField, minColorButton), 
				GUIFuncs.add(maxPanel, maxValueLabel, maxValueField, maxColorButton)
			);
		
		linkColorButtonWithColorChooser(minColorButton, minColorChooser);
		linkColorButtonWithColorChooser(maxColorButton, maxColorChooser);
		
		this.minValue = minValue;
		this.maxValue = maxValue;
		minValueField.setText(String.format("%d", minValue));
		maxValueField.setText(String.format("%d", maxValue));
		
	}
	
	public long getMinValue() {
		return minValue;
	}
	
	public long getMaxValue() {
		return maxValue;
	}
	
	public Color getMinColor() {
		return minColorChooser.getColor();
	}
	
	public Color getMaxColor() {
		return maxColorChooser.getColor();
	}
	
	private void linkColorButtonWithColorChooser(JButton button, JColorChooser colorChooser) {
		
		// Link button to send color chooser pop-up on click
		button.addActionListener(event -> {
					
			// Get color chooser result
			int option = JOptionPane.showConfirmDialog(this, colorChooser, "Select color", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
			
			// If user clicked okay...
			if (option == JOptionPane.OK_OPTION) {
				
				// Set button's color to currently selected color
				button.setBackground(colorChooser.getColor());
				
			}
			// Otherwise the chooser goes back to the button's color
			else
				colorChooser.setColor(button.getBackground());
			
		});
		
	}
	
	/**
	 * Shows this panel as a modal dialog. After OK, both fields must parse and satisfy min < max;
	 * otherwise they revert to the last accepted values and nothing changes. Cancel leaves the
	 * typed text in the fields.
	 */
	public void popUp(Component parent) {
		
		// Show pop-up
		int option = JOptionPane.showConfirmDialog(parent, this, "Heatmap Configuration", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
		
		// Unless user clicked okay, stop here
		if (option != JOptionPane.OK_OPTION)
			return;
		
		// Try to gather min/max values from text fields
		long newMinValue = minValue, newMaxValue = maxValue;
		// New values start as the current ones, so any early exit leaves them unchanged.
		try {
			
			// If we're successfully able to parse numbers and new max > min, update
			newMinValue = Integer.parseInt(minValueField.getText());
			newMaxValue = Integer.parseInt(maxValueField.getText());
			// Equal bounds are rejected as well.
			if (newMaxValue <= newMinValue)
				throw new Exception();
			
		} 
		catch (Exception e) {

			// Reset to old values
			minValueField.setText(String.format("%d", minValue));
			maxValueField.setText(String.format("%d", maxValue));
			
			// Pop up error and exit
			GUIFuncs.popUpErrorDialog(parent, "Invalid Input", "Min/Max values must be integers such that (Min < Max).");
			return;
			
		}
		
		setMinMaxValues(newMinValue, newMaxValue);
		
	}
	
	/**
	 * Does no validation, so callers must keep min < max.
	 */
	public void setMinMaxValues(long minValue, long maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		minValueField.setText(String.format("%d", minValue));
		maxValueField.setText(String.format("%d", maxValue));
	}
	
}
