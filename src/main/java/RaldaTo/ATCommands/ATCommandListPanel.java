/*
 * Lists every entry of ATCommand.INCLUDED_AT_COMMANDS in a green-on-black list and forwards each
 * non-null selection to the owning ATCommandSetMasterPanel, which updates the detail view. The
 * first entry is selected after construction so that a command is shown at startup.
 */
package RaldaTo.ATCommands;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class ATCommandListPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private static Font BORDER_FONT=new Font("ARIAL", Font.PLAIN, 14);
	private static Color BORDER_TITLE_COLOR=Color.ORANGE;
	
	private DefaultListModel<ATCommand> model=new DefaultListModel<>();
	private JList<ATCommand> list=new JList<>(model);
	
	public ATCommandListPanel(ATCommandSetMasterPanel main) {
		this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "AT COMMANDS", TitledBorder.CENTER, TitledBorder.ABOVE_TOP, BORDER_FONT, BORDER_TITLE_COLOR));
		this.setBackground(Color.DARK_GRAY);
		
		list.setBackground(Color.BLACK);
		list.setForeground(Color.GREEN);
		
		this.setLayout(new BorderLayout());
		
		loadList();
		this.add(list, BorderLayout.CENTER);
		
		// Under BorderLayout.WEST only the preferred width of 200 matters; the height of 1 is
		// stretched to fill the region.
		this.setPreferredSize(new Dimension(200, 1));
		
		list.addListSelectionListener((e)->{
			ATCommand selectedCommand=list.getSelectedValue();
			
			// The selected value is null when the selection is cleared, and that case is not
			// forwarded.
			if(selectedCommand==null)
				return;
			
			main.notifyListSelection(selectedCommand);
		});
		
		// Deferred because ATCommandSetMasterPanel creates this panel before assigning its
		// atCommandPanel field, so an immediate selection would notify a master whose detail panel
		// is not yet set.
		SwingUtilities.invokeLater(()->{
			list.setSelectedIndex(0);
		});
	}
	
	private void loadList() {
		for(ATCommand atCommand : ATCommand.INCLUDED_AT_COMMANDS)
			model.addElement(atCommand);
	}
}
