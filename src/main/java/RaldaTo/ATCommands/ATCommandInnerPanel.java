/*
 * Provides the shared dark background and optional centered orange titled etched border used by
 * the section panels of the command view.
 */
package RaldaTo.ATCommands;

import java.awt.Color;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class ATCommandInnerPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	private static Font BORDER_FONT=new Font("ARIAL", Font.PLAIN, 14);
	private static Color BORDER_TITLE_COLOR=Color.ORANGE;
	
	public ATCommandInnerPanel(LayoutManager layoutManager) {
		setBackground(Color.DARK_GRAY.darker());
		setLayout(layoutManager);
	}
	
	public ATCommandInnerPanel(LayoutManager layoutManager, String title) {
		this(layoutManager);
		
		// A null title leaves the panel without any border, as ATCommandControlPanel's constructor
		// relies on.
		if(title!=null)
			setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title, TitledBorder.CENTER, TitledBorder.BELOW_TOP, BORDER_FONT, BORDER_TITLE_COLOR));
	}
}
