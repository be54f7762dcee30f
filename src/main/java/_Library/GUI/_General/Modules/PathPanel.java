package _Library.GUI._General.Modules;

import _Library.GUI.GUIFuncs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * Editable combo box of recent paths with a SET button. When optional, an "Upload" checkbox
 * decides whether the path is used.
 */
public class PathPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Maximum size of buffer (combo box items) holding latest paths.
	 * The least recently added path will be replaced by the most recently added path
	 * when this buffer is full of paths, making the maximum size is maintained.
	 */
	private static int MAX_PATH_BUFFER_SIZE = 5;
	
	/**
	 * If tells whether the selection of the path is optional.
	 */
	private boolean isOptional;
	
	
	private JPanel checkBoxPanel;
	private JCheckBox checkBox;
	
	private JPanel pathPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private JComboBox<String> pathComboBox = new JComboBox<>();
	private JButton pathSetButton = new JButton("SET");
	
	private JFileChooser fileChooser;
	
	/**
	 * A path panel that is always used, whose chooser opens in startDirectory.
	 */
	public PathPanel(File startDirectory) {
		this(new JFileChooser(), false);
		fileChooser.setCurrentDirectory(startDirectory);
	}
	
	public PathPanel(JFileChooser fileChooser, boolean isOptional) {
		// attribute initialization.
		this.isOptional = isOptional;
		this.fileChooser = fileChooser;
		
		// component configuration.
		pathComboBox.setEditable(true);
		pathComboBox.setPreferredSize(new Dimension(550, pathComboBox.getPreferredSize().height));
		
		// The chooser may be shared, so each new panel resets its directory to the working
		// directory.
		fileChooser.setCurrentDirectory(new File("."));
		
		// panel configuration.
		setLayout(new BorderLayout());
		
		pathPanel.add(pathComboBox);
		
		// checkBox is created only for optional panels and stays null otherwise. setSelected
		// therefore requires an optional panel.
		if (isOptional) {
			checkBoxPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			
			checkBox = new JCheckBox("Upload");

			checkBox.addActionListener((ActionEvent event) -> { resetControl(); });
			
			add(GUIFuncs.add(checkBoxPanel, checkBox), BorderLayout.WEST);
		}
		
		add(GUIFuncs.add(pathPanel,
				pathComboBox,
				pathSetButton), BorderLayout.CENTER);
		
		pathSetButton.addActionListener((ActionEvent event) -> {
			if (fileChooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			
			setText(fileChooser.getSelectedFile().getAbsolutePath());
		});
		
		resetControl();
	}
	
	/**
	 * Adds the text on every call, duplicates included, without applying MAX_PATH_BUFFER_SIZE.
	 */
	public void setText(String text) {
		pathComboBox.addItem(text);
		pathComboBox.setSelectedItem(text);
	}
	
	public String getText(boolean register) {
		// Reads the editor, so a typed path that is not yet in the list is returned.
		String path = (String)pathComboBox.getEditor().getItem();
		if (register) {
			// A path not yet listed is added. With 5 items or more, the oldest (index 0) is dropped
			// to make room for it.
			if (!GUIFuncs.contains(pathComboBox, path)) {
				if (pathComboBox.getItemCount() >= MAX_PATH_BUFFER_SIZE) {
					pathComboBox.removeItemAt(0);
				}
				pathComboBox.addItem(path);
			}
		}
		
		return path;
	}
	
	public void setSelectedPath(String path) {
		setText(path);
	}
	
	/**
	 * The text in the editor; empty when nothing was chosen.
	 */
	public String getSelectedPath() {
		String path = getText(false);
		return path == null ? "" : path;
	}
	
	public boolean selectedPathExists() {
		return new File(getSelectedPath()).exists();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		pathComboBox.setEnabled(enabled);
		pathSetButton.setEnabled(enabled);
	}
	
	public void setSelected(boolean value) {
		checkBox.setSelected(value);
		resetControl();
	}
	
	/**
	 * Reflects the history items, not the text in the editor.
	 */
	public boolean isEmpty() {
		if (pathComboBox.getItemCount() == 0) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * A non-optional panel always counts as selected.
	 */
	public boolean isSelected() {
		if (isOptional && !checkBox.isSelected()) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Does nothing without a checkbox; otherwise the combo box and SET follow the checkbox state.
	 */
	public void resetControl() {
		if (checkBox != null) {
			boolean enabled = checkBox.isSelected();
			pathComboBox.setEnabled(enabled);
			pathSetButton.setEnabled(enabled);
		}
	}
}
