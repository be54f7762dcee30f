/*
 * Pairs a bar with its checkbox column, so the estimator can set a level, read the selection and
 * move the highlight through one object. The checkbox alone decides whether the pair is selected.
 */
package _Library.GUI.NRC.NoiseEstimator;

import java.awt.Color;

public class HistogramBarGroup<T> {
	private HistogramBarPanel barPanel;
	private HistogramCheckBoxPanel<T> checkBoxPanel;
	public HistogramBarGroup(HistogramBarPanel barPanel, HistogramCheckBoxPanel<T> checkBoxPanel) {
		this.barPanel = barPanel;
		this.checkBoxPanel = checkBoxPanel;
	}
	public HistogramCheckBoxPanel<T> getCheckBoxPanel() {
		return checkBoxPanel;
	}
	public boolean isSelected() {
		return checkBoxPanel.isSelected();
	}
	public void indicateSelected(boolean value) {
		checkBoxPanel.setComponentBackground(value ? Color.MAGENTA : Color.BLACK);
	}
	public void setLevel(int level) {
		barPanel.setLevel(level);
	}
}
