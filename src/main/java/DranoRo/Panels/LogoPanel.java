package DranoRo.Panels;

import DranoRo.Main.ImagePool;

import _Library.GUI._General.Modules.ImagePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * The logo that ImagePool loads as "LOGO", shown across the top of the window.
 */
public class LogoPanel extends ImagePanel
{
  private static final long serialVersionUID = 1L;
  
  
  
  public LogoPanel ()
  {
    super (Image.SCALE_SMOOTH);
    
    BufferedImage image = ImagePool.get ("LOGO");
    
    this.setBackground (Color.WHITE);
    this.setImage (image);
    if (image != null) this.setPreferredSize (new Dimension (image.getWidth (), image.getHeight ()));
  }
}
