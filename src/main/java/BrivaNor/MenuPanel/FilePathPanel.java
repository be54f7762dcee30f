/*
 * Text field plus Set button for picking a path. The button opens a file chooser and, on approval,
 * writes the absolute path into the field, which can also be typed into directly. getSelectedFile
 * reads only the field, so typed and chosen paths are handled the same way.
 */
package BrivaNor.MenuPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FilePathPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	private JFileChooser fileChooser = new JFileChooser();
	private JTextField pathField = new JTextField();
	private JButton setButton = new JButton("Set");
	
	public FilePathPanel() {
		
		// Starts browsing in the process's working directory.
		fileChooser.setCurrentDirectory(new File("."));
		setLayout(new BorderLayout());
		add(pathField,BorderLayout.CENTER);
		add(setButton,BorderLayout.EAST);
		// Widens the field to 400 pixels while keeping its natural height.
		pathField.setPreferredSize(new Dimension(400, pathField.getPreferredSize().height));
		
		setButton.addActionListener( event -> {
			// Cancelling or closing the dialog leaves the field unchanged.
			if(fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
			pathField.setText(fileChooser.getSelectedFile().getAbsolutePath());
		});
		
	}

	public File getSelectedFile() {
		String path = pathField.getText().trim();
		// A blank or all-space field yields null; the path is not checked for existence.
		if(path.isEmpty()) return null;
		return new File(path);
	}
	
}
