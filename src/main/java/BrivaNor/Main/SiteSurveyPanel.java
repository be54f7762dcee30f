/*
 * Extends the zoomable map panel to draw stations as labelled red dots and recorded data points as
 * crosses. The user can drag a station to a new place. Station and point positions are stored as
 * fractions of the map's width and height and converted to screen pixels on each paint, so they
 * stay put when the view zooms or pans. Pressing the mouse picks the nearest station marker,
 * dragging moves it and fires a station-table update, and releasing drops it. SPACE records a
 * measurement when Main allows it.
 */
package BrivaNor.Main;

import BrivaNor.Data.DataPoint;
import BrivaNor.Data.PixelCoordinate;
import BrivaNor.Data.Station;

import _Library.GUI.Mapping.InteractiveMapPanel;
import _Library.GUI._General.CustomTable.CustomTableModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTable;

public class SiteSurveyPanel extends InteractiveMapPanel {
	
	private static final long serialVersionUID = 1L;

	private Main main;
	
	private CustomTableModel<Station> stations;
	private CustomTableModel<DataPoint> dataPoints;
	
	/**
	 * Index into the station model of the marker being dragged, or -1 when none is.
	 */
	private int selectedCoordinateIndex = -1;

	private static int DATA_POINT_RADIUS = 3;	
	private static int STA_COORDINATE_RADIUS = 5;
	/**
	 * This works out to 16 pixels, so a press counts as a hit well outside the 5-pixel dot.
	 */
	private static int SELECTION_TOLERANCE = Math.max(STA_COORDINATE_RADIUS, 16);
	private static Font COORDINATE_FONT = new Font("ARIAL", Font.BOLD, 16);	
	
	private JTable dataPointTable;	

	public SiteSurveyPanel(Main main, CustomTableModel<Station> stations, CustomTableModel<DataPoint> dataPoints, JTable dataPointTable) {
		this.main = main;
		
		this.stations = stations;
		this.dataPoints = dataPoints;
		
		this.dataPointTable = dataPointTable;		
		extendUI();
	}

	private void extendUI() {
		
		addKeyListener(new KeyAdapter() {
			
			@Override
			public void keyPressed(KeyEvent event) {
				
				// Main checks this flag again itself. SPACE does nothing while recording is
				// disabled.
				if (!main.isMeasurementEnabled()) {
					return;
				}
				
				if (event.getKeyCode() == KeyEvent.VK_SPACE) {
					main.recordMeasurement();
				}
			}
		});
		
		addMouseListener(new MouseAdapter() {
			
			@Override
			public void mousePressed(MouseEvent event) {
				
				// Picks the first station, in table order, whose screen position is within 16
				// pixels of the press. If none is that close, the index keeps its value, which
				// mouseReleased resets to -1.
				int n = stations.getRowCount();
				
				for (int i = 0; i < n; ++i) {
					
					Station station = stations.getElementAt(i);
					PixelCoordinate c = station.getCoordinate();
										
					double dx = getPixelXOf(c.getX() * getMapWidth()) - event.getX();
					double dy = getPixelYOf(c.getY() * getMapHeight()) - event.getY();
					
					double d = Math.sqrt(dx * dx + dy * dy);
					
					if (d < SELECTION_TOLERANCE) {
						selectedCoordinateIndex = i;
						break;
					}
				}
				
				repaint();
			}
			
			@Override
			public void mouseReleased(MouseEvent event) {
				
				selectedCoordinateIndex = -1;
				repaint();
			}
		});
		
		addMouseMotionListener(new MouseMotionAdapter() {
			
			@Override
			public void mouseDragged(MouseEvent event) {
				
				if (selectedCoordinateIndex == -1) {
					return;
				}
				
				// Converts the screen point back to map units, then divides by the map size so the
				// station is stored as a fraction again.
				double mapX = getMapXOf(event.getX());
				double mapY = getMapYOf(event.getY());
							
				Station station = stations.getElementAt(selectedCoordinateIndex);
				PixelCoordinate c = station.getCoordinate();
				c.setPosition(mapX / getMapWidth(), mapY / getMapHeight());
				
				// Tells the station table its data changed, so any view of it refreshes with the
				// new position.
				stations.fireTableDataChanged();				
				
				repaint();
			}
		});
	}
		
	private void drawStations(Graphics2D g) {
		
		int n = stations.getRowCount();
		int r = STA_COORDINATE_RADIUS;
		// Diameter 2r+1 = 11 puts the dot's centre exactly on the station's pixel.
		int d = 2 * r + 1;
		
		g.setFont(COORDINATE_FONT);
		
		for (int i = 0; i < n; ++i) {
			
			Station station = stations.getElementAt(i);
			PixelCoordinate c = station.getCoordinate();
			
			g.setColor(i == selectedCoordinateIndex ? Color.GREEN : Color.RED);

			int x = getPixelXOf(c.getX() * getMapWidth());
			int y = getPixelYOf(c.getY() * getMapHeight());
			
			g.fillOval(x - r, y - r, d, d);
			
			String text = station.getIP();
			// Shifts the label left by half its width so it is centred over the dot. Its baseline
			// sits 11 pixels above the dot's centre.
			int nameOffsetX = -g.getFontMetrics().stringWidth(text) / 2;
			
			g.drawString(text, x + nameOffsetX, y - d);
		}
	}
	
	private void drawDataPoints(Graphics2D g) {
		
		Stroke originalStroke = g.getStroke();
		
		g.setStroke(new BasicStroke(3.0f));
		
		// Rows selected in the data table are drawn in magenta, so the user can see which points
		// Remove would delete.
		Set<Integer> selectedIndices = new HashSet<Integer>();
		for (int index : dataPointTable.getSelectedRows()) {
			selectedIndices.add(index);
		}		
		
		int n = dataPoints.getRowCount();
		int r = DATA_POINT_RADIUS;
		
		for (int i = 0; i < n; ++i) {
			
			DataPoint dataPoint = dataPoints.getElementAt(i);
			 
			g.setColor(selectedIndices.contains(i) ? Color.MAGENTA : Color.ORANGE);		

			int x = getPixelXOf(dataPoint.getX() * getMapWidth());
			int y = getPixelYOf(dataPoint.getY() * getMapHeight());
			
			// Two diagonals 3 pixels each side of the centre form an X.
			g.drawLine(x - r, y - r, x + r, y + r);
			g.drawLine(x - r, y + r, x + r, y - r);
		}	
		
		// The stroke is restored so later drawing is not 3 pixels wide.
		g.setStroke(originalStroke);
	}
	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		Graphics2D g2d = (Graphics2D) g;
		
		// Stations are drawn first, so data-point crosses appear on top of them.
		drawStations(g2d);
		drawDataPoints(g2d);
	}
	
}
