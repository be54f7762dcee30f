/*
 * A single map-image path chooser whose chosen file getSelectedImage decodes with ImageIO.
 */
package BrivaNor.MenuPanel;

import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class FileNewPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	private FilePathPanel mapImageFilePathPanel = new FilePathPanel();
	
	public FileNewPanel() {
		
		setLayout(new GridLayout(1,1));
		add(mapImageFilePathPanel);
		mapImageFilePathPanel.setBorder(BorderFactory.createTitledBorder("Map Image File Path"));
		
	}

	/**
	 * Null for a blank path or an image ImageIO cannot decode; read errors are thrown as
	 * IOException.
	 */
	public BufferedImage getSelectedImage() throws IOException {
		File file = mapImageFilePathPanel.getSelectedFile();
		if(file == null) return null;
		return ImageIO.read(file);
	}
	
}
