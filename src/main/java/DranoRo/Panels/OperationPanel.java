/*
 * Holds the operation controls in three rows: an Auto-Run checkbox, a START button and an ABORT
 * button. START forwards to the given MainPanel's startOperation and ABORT to its abortOperation.
 * MainPanel reads the checkbox through isAutoXIPStartSelected when it builds a Configuration.
 */
package DranoRo.Panels;

import DranoRo.Convenience.XSwing;

import _Library.GUI.GUIFuncs;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

public class OperationPanel extends XSwing.XPanel
{
  private static final long serialVersionUID = 1L;
  
  
  
  private XSwing.XPanel autoStartPanel = new XSwing.XPanel (new FlowLayout (FlowLayout.CENTER));
  private XSwing.XPanel startPanel = new XSwing.XPanel (new FlowLayout (FlowLayout.CENTER));
  private XSwing.XPanel abortPanel = new XSwing.XPanel (new FlowLayout (FlowLayout.CENTER));
  private XSwing.XCheckBox autoStartCheckBox = new XSwing.XCheckBox ("Auto-Run");
  private XSwing.XButton startButton = new XSwing.XButton ("START");
  private XSwing.XButton abortButton = new XSwing.XButton ("ABORT");
  
  
  
  public OperationPanel (MainPanel downloaderPanel)
  {
    // Fixes the preferred width at 128 pixels; the height of 1 is left for the enclosing layout to
    // stretch.
    this.setPreferredSize (new Dimension (128, 1));
    
    this.setLayout (new GridLayout (3, 1));
    
    
    
    // ** INITIALIZE **
    GUIFuncs.add (this, GUIFuncs.add (this.autoStartPanel, this.autoStartCheckBox), GUIFuncs.add (this.startPanel, this.startButton), GUIFuncs.add (this.abortPanel, this.abortButton));
    
    
    
    // ** ADD LISTENERS **
    this.startButton.addActionListener (event ->
    {
      downloaderPanel.startOperation ();
      // startOperation disables the window's controls through setControl(false), so the abort
      // button is enabled again afterwards to stay usable during the run. This also happens when
      // validation stops the start.
      this.abortButton.setEnabled (true);
    });
    
    this.abortButton.addActionListener (event ->
    {
      downloaderPanel.abortOperation ();
    });
  }
  
  
  
  public boolean isAutoXIPStartSelected ()
  {
    return this.autoStartCheckBox.isSelected ();
  }
}
