/*
 * Column under one bar that shows its item's label as vertical text above a checkbox that switches
 * the bar on or off. The stored item is what the estimator reads back as the selected channel, and
 * the label text comes from itemToString.
 */
package _Library.GUI.NRC.NoiseEstimator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class HistogramCheckBoxPanel<T> extends JPanel {
	private static final long serialVersionUID = 1L;
	private JPanel checkBoxPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	private JCheckBox checkBox = new JCheckBox();
	private VerticalTextPanel freqPanel = new VerticalTextPanel();
	private T item;
	/**
	 * The box starts ticked, so every new column is included until unticked. The listener only
	 * enables or disables the bar's drawing; runs read the selection through isSelected.
	 */
	public HistogramCheckBoxPanel(HistogramBarPanel histogramBarPanel) {
		setPreferredSize(new Dimension(50, 100));
		setBorder(BorderFactory.createEtchedBorder());
		setLayout(new BorderLayout());
		checkBoxPanel.add(checkBox);
		checkBox.setSelected(true);
		add(freqPanel, BorderLayout.CENTER);
		add(checkBoxPanel, BorderLayout.SOUTH);
		checkBoxPanel.setBackground(Color.DARK_GRAY);
		checkBox.setBackground(Color.DARK_GRAY);
		this.setComponentBackground(Color.BLACK);
		checkBox.addActionListener(event -> histogramBarPanel.setBarEnabled(checkBox.isSelected()));
	}
	public JCheckBox getCheckBox() {
		return checkBox;
	}
	/**
	 * Only the label panel changes colour, which is how the estimator highlights the active
	 * channel.
	 */
	public void setComponentBackground(Color color) {
		freqPanel.setBackground(color);
	}
	public boolean isSelected() {
		return checkBox.isSelected();
	}
	/**
	 * Subclasses override this for the label; the default calls toString, so the item must not be
	 * null.
	 */
	public String itemToString(T item) {
		return item.toString();
	}
	/**
	 * The label is set at the same time as the item, so setItem has to be called for a column to
	 * show any text.
	 */
	public void setItem(T item) {
		this.item = item;
		freqPanel.setText(itemToString(item));
	}
	public T getItem() {
		return item;
	}
}
