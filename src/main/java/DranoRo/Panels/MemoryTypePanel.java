/*
 * Offers a choice between RAM and XIP with two radio buttons stacked in two rows, XIP selected at
 * start; isRAM and isXIP report the current choice.
 */
package DranoRo.Panels;

import DranoRo.Convenience.XSwing;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class MemoryTypePanel extends JPanel
{
  private static final long serialVersionUID = 1L;

  
  
  private XSwing.XPanel ramPanel = new XSwing.XPanel (new FlowLayout (FlowLayout.CENTER));
  private XSwing.XPanel xipPanel = new XSwing.XPanel (new FlowLayout (FlowLayout.CENTER));
  private JRadioButton ramRadioButton = new JRadioButton ("RAM");
  private JRadioButton xipRadioButton = new JRadioButton ("XIP");
  
  
  
  public MemoryTypePanel ()
  {
    XSwing.groupRadioButtons (this.ramRadioButton, this.xipRadioButton);
    // With XIP selected by default, isXIP is true until the user picks RAM.
    this.xipRadioButton.setSelected (true);
    
    
    
    this.setLayout (new GridLayout (2, 1));
    
    XSwing.add (this, XSwing.add (this.ramPanel, this.ramRadioButton), XSwing.add (this.xipPanel, this.xipRadioButton));
  }
  
  
  
  public boolean isRAM ()
  {
    return this.ramRadioButton.isSelected ();
  }
  
  public boolean isXIP ()
  {
    return this.xipRadioButton.isSelected ();
  }
}
