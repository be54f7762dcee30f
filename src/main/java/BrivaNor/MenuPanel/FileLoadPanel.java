/*
 * Two stacked path choosers, one for a map image and one for a data-set file. getSelectedImage
 * decodes the chosen image with ImageIO, while getSelectedDataSetFile returns the chosen File
 * without opening it.
 */
package BrivaNor.MenuPanel;

import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class FileLoadPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	private FilePathPanel mapImageFilePathPanel = new FilePathPanel();
	private FilePathPanel dataSetFilePathPanel = new FilePathPanel();
	
	public FileLoadPanel() {
		
		setLayout(new GridLayout(2,1));
		add(mapImageFilePathPanel);
		add(dataSetFilePathPanel);
		mapImageFilePathPanel.setBorder(BorderFactory.createTitledBorder("Map Image File Path"));
		dataSetFilePathPanel.setBorder(BorderFactory.createTitledBorder("Data Set File Path"));
		
	}

	/**
	 * Returns null for a blank path, and also when ImageIO finds no reader for the file; read
	 * failures surface as IOException.
	 */
	public BufferedImage getSelectedImage() throws IOException {
		File file = mapImageFilePathPanel.getSelectedFile();
		if(file == null) return null;
		return ImageIO.read(file);
	}
	
	/**
	 * Null when the path field is blank; the file's existence is not checked.
	 */
	public File getSelectedDataSetFile() {
		return dataSetFilePathPanel.getSelectedFile();
	}
	
}
