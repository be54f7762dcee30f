/*
 * Draws a bar chart with one bar per channel. Each bar's height comes from a level, its colour
 * from the CRC-ok share of carrier senses, and its frequency is written vertically beneath it.
 * init must run first: it sets n and fills four parallel per-channel lists that addLevel
 * overwrites round-robin and paint reads. Levels map linearly from minY..maxY onto bar height,
 * with a labelled gridline every 10 units.
 */
package ZalviLia.Main;

import _Library.Parameters.NRC.Channel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class HistogramPanel extends JPanel{
	private static final long serialVersionUID=1L;
	/**
	 * Means no reading yet; such a bar is drawn at full height in dark gray.
	 */
	private static final int NA=-999;
	private final int minY, maxY;
	private int n;
	private List<String> freqs=new ArrayList<String>();
	private ArrayList<Integer> levels=new ArrayList<Integer>();
	private ArrayList<Integer> cs_counts=new ArrayList<Integer>();
	private ArrayList<Integer> crc_ok_counts=new ArrayList<Integer>();
	private int levelIndex=0;
	
	private static final int FONT_SIZE=15;
	private static final Font FONT=new Font("COURIER NEW",Font.BOLD,FONT_SIZE);
	
	private int MARGIN_LEFT=10, MARGIN_RIGHT=20, MARGIN_TOP=25, MARGIN_BOTTOM=10;
	private int HISTOGRAM_BOX_X=30;
	
	public HistogramPanel(int minY,int maxY){
		this.minY=minY;
		this.maxY=maxY;
		setBackground(Color.BLACK);
	}
	
	public void init(List<Channel> channels){
		clear();
		n=channels.size();
		for(Channel channel:channels){
			String frequencyText=String.format("%.1f",channel.frequency);
			freqs.add(frequencyText);
			levels.add(Integer.valueOf(NA));
			cs_counts.add(Integer.valueOf(0));
			crc_ok_counts.add(Integer.valueOf(0));
		}
	}
	
	private void clear(){
		
		freqs.clear();
		levels.clear();
		cs_counts.clear();
		crc_ok_counts.clear();
		levelIndex=0;
	}
	
	/**
	 * Writes the next channel in init order and wraps after the last; before init, set on the
	 * empty lists throws.
	 */
	public void addLevel(int level,int cs_count,int mac_crc_ok){
		
		levels.set(levelIndex,level);
		cs_counts.set(levelIndex,cs_count);
		crc_ok_counts.set(levelIndex,mac_crc_ok);
		levelIndex++;
		levelIndex%=levels.size();
	}
	
	private int getBarX(int index){
		return index*getBarWidth()+MARGIN_LEFT+HISTOGRAM_BOX_X;
	}
	
	/**
	 * Integer division spreads the inner width evenly; e.g. a 530-pixel panel leaves 470 for 4
	 * channels, giving 117-pixel bars and 2 unused pixels at the right.
	 */
	private int getBarWidth(){
		return (getWidth()-HISTOGRAM_BOX_X-MARGIN_LEFT-MARGIN_RIGHT)/n;
	}
	
	private int getHistogramBoxWidth(){
		return getBarWidth()*n;
	}
	
	private int getFullBarHeight(){
		// Reserves FONT_SIZE*5 = 75 pixels below the bars for up to five stacked label characters.
		return getHistogramBoxHeight()-(FONT_SIZE*5);
	}
	
	private int getHistogramBoxHeight(){
		return getHeight()-MARGIN_TOP-MARGIN_BOTTOM;
	}
	
	private int clamp255Int(double value){

		if(value<0) return 0;
		else if(value>255) return 255;
		else return (int)value;
	}
	
	private Color getBarColor(double level,int cs,int crc_ok){
		
		if(level==NA || cs==0) return Color.DARK_GRAY;
		else{
			// Scaled by 10, the ratio reaches 1 when a tenth of carrier senses pass CRC; e.g.
			// cs=100, crc_ok=5 gives 0.5 and colour (127,127,0), while crc_ok of 10 or more gives
			// pure green after clamping.
			double crc_ok_ratio=(10.0*crc_ok)/cs;
			
			return new Color(
				clamp255Int((255)*(1-crc_ok_ratio)),
				clamp255Int((255)*(crc_ok_ratio)),
				0);	
		}
	}
	
	private int getLeveledBarHeight(double level){
		
		if(level==NA) return getFullBarHeight();
		else  return (int)((level-minY)/(maxY-minY)*getFullBarHeight());
	}
	
	private int getLevelY(double level){
		return getFullBarHeight()-getLeveledBarHeight(level);
	}
	
	public void paint(Graphics g){
		
		super.paint(g);
		
		g.translate(MARGIN_LEFT,MARGIN_TOP);

		// Also keeps getBarWidth from dividing by zero channels.
		if(n==0) return;
		
		//Plotting the bars
		
		int barWidth=getBarWidth();
		int barHeight=getFullBarHeight();
		
		g.setFont(FONT);
		
		for(int i=0;i<n;i++){
			
			int barX=getBarX(i);
			
			double level=levels.get(i).intValue();
			int cs=cs_counts.get(i).intValue();
			int crc_ok=crc_ok_counts.get(i).intValue();
			
			//Plotting the level bar
			
			g.setColor(getBarColor(level,cs,crc_ok));
			
			int leveledBarHeight=getLeveledBarHeight(level);
			
			g.fillRect(barX,barHeight-leveledBarHeight,barWidth,leveledBarHeight);
			
			//Plotting outer box
			
			g.setColor(Color.WHITE);
			g.drawRect(barX,0,barWidth,barHeight);
			
			//Plotting the frequency text
			{	
				int labelY=barHeight;
				
				// Each character gets its own row, centred in the bar, so the label reads top to
				// bottom; the box drawn after it spans exactly those rows.
				for(char c:freqs.get(i).toCharArray()){
					String cString=Character.toString(c);
					
					int cStringXOffset=(barWidth-g.getFontMetrics().charWidth(c))/2;
					labelY+=FONT_SIZE;
					
					g.drawString(cString,barX+cStringXOffset,labelY-2);
				}
				
				g.drawRect(barX,barHeight,barWidth,labelY-barHeight);
			}
		}
		
		//Plotting the y values
		
		g.setColor(Color.LIGHT_GRAY);
		
		int histogramBoxX=getBarX(0);
		int histogramBoxWidth=getHistogramBoxWidth();
		
		for(int level=minY;level<=maxY;level+=10){
			
			int levelY=getLevelY(level);
			
			String levelString=Integer.toString(level);
			g.drawString(levelString,HISTOGRAM_BOX_X-g.getFontMetrics().stringWidth(levelString),levelY+(FONT_SIZE/2));
			g.drawRect(histogramBoxX,levelY,histogramBoxWidth,0);
		}
	}
}
