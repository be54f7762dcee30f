/*
 * Splits the panel into two rows: an input monitor and an output monitor, each a dual
 * hex/printable view with its own titled etched border.
 */
package RaldaTo.SerialIOMonitor;

import _Library.GUI.GUIFuncs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/*
 * Serial I/O Monitor 마스터 패널
 */
public class SerialIOMonitorMasterPanel extends JPanel{
	static private final long serialVersionUID = 1L;
	
	static private Font  BORDER_FONT = new Font("ARIAL", Font.PLAIN, 14);
	static private Color BORDER_TITLE_COLOR = Color.ORANGE;
	
	/**
	 * Building each monitor starts its own random-byte thread, so both views fill as soon as this
	 * panel exists.
	 */
	private DualByteStreamMonitor inputDualByteStreamMonitor  = new DualByteStreamMonitor(true);
	private DualByteStreamMonitor outputDualByteStreamMonitor = new DualByteStreamMonitor(false);
		
	private static void setDualPanelBorder(JPanel panel, String title){
		panel.setBorder(
			BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(),
				title, TitledBorder.LEFT, TitledBorder.ABOVE_TOP, 
				BORDER_FONT, BORDER_TITLE_COLOR	
			)
		);		
	}
	
	public SerialIOMonitorMasterPanel(){
		setPreferredSize(new Dimension(200, 200));
		// Two rows, one column, so each dual monitor gets half the height.
		setLayout(new GridLayout(2, 1));
		
		setDualPanelBorder(inputDualByteStreamMonitor, "SERIAL INPUT MONITOR");
		setDualPanelBorder(outputDualByteStreamMonitor, "SERIAL OUTPUT MONITOR");
		GUIFuncs.add(this, inputDualByteStreamMonitor, outputDualByteStreamMonitor);		
	}
}
