/*
 * Shows a bdf_use choice as two grouped radio buttons, with enable preselected, and a "Write Board
 * Data File" checkbox that starts checked. The three getters expose their states to whoever shows
 * the panel.
 */
package IxriMex.PopUp;

import IxriMex.Convenience.XSwing;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class FlashWriteOptionPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	
	private JPanel bdfUsePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	private JRadioButton bdfUseEnableRadioButton = new JRadioButton("Enable");
	private JRadioButton bdfUseDisableRadioButton = new JRadioButton("Disable");
	
	private JPanel writeBoardDataPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	private JCheckBox writeBoardDataCheckBox = new JCheckBox("Write Board Data File");
	
	public FlashWriteOptionPanel()
	{
		XSwing.useBoxLayout(this);
		
		writeBoardDataCheckBox.setSelected(true);
		
		// Grouping makes the buttons exclusive, so once enable is preselected exactly one of
		// enableBdfUse and disableBdfUse returns true.
		XSwing.groupRadioButtons(bdfUseEnableRadioButton, bdfUseDisableRadioButton);
		bdfUseEnableRadioButton.setSelected(true);
		
		XSwing.setTitledBorder(bdfUsePanel, "Board Data File Usage (bdf_use)", Color.BLACK);
		
		// Each inner XSwing.add returns its filled sub-panel, which is then added to this panel.
		XSwing.add(this, 
				XSwing.add(bdfUsePanel, bdfUseEnableRadioButton, bdfUseDisableRadioButton),
				XSwing.add(writeBoardDataPanel, writeBoardDataCheckBox));
	}
	
	public boolean enableBdfUse() {return this.bdfUseEnableRadioButton.isSelected();}
	public boolean disableBdfUse() {return this.bdfUseDisableRadioButton.isSelected();}
	public boolean writeBoardData() {return this.writeBoardDataCheckBox.isSelected();}
	
}
