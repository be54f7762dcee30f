/*
 * Pairs an editable combo box of recent file paths with a SET button that fills it from a shared
 * file chooser. An optional Upload checkbox enables or disables both. The typed or chosen path is
 * read from the combo box editor through getText, which can also record it in the history list,
 * capped at five entries. isSelected tells callers whether the path is in use: always for a panel
 * built without a checkbox, otherwise only while the box is ticked.
 */
package DranoRo.Panels;

import DranoRo.Convenience.XSwing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;

public class PathPanel extends XSwing.XPanel
{
  private static final long serialVersionUID = 1L;
  
  
  
  /**
   * Cap on the history entries kept by getText(true).
   */
  private static int MAX_PATH_BUFFER_SIZE = 5;
  
  
  private boolean isOptional;
  /**
   * Created only for optional panels and null otherwise. setSelected therefore needs an optional
   * panel, while resetControl checks for null.
   */
  private XSwing.XPanel checkBoxPanel;
  private XSwing.XCheckBox checkBox;
  
  private XSwing.XPanel pathPanel = new XSwing.XPanel (new FlowLayout (FlowLayout.RIGHT));
  private JComboBox<String> pathComboBox = new JComboBox<String> ();
  private XSwing.XButton pathSetButton = new XSwing.XButton ("SET");
  
  
  
  public PathPanel (JFileChooser fileChooser, boolean isOptional)
  {
    this.isOptional = isOptional;
    
    
    
    this.pathComboBox.setEditable (true);
    // Makes the box 550 pixels wide and keeps its default height.
    this.pathComboBox.setPreferredSize (new Dimension (550, this.pathComboBox.getPreferredSize ().height));
    
    // Each new panel points the shared chooser back at the working directory.
    fileChooser.setCurrentDirectory (new File ("."));
    
    
    
    this.setLayout (new BorderLayout ());
    
    this.pathPanel.add (this.pathComboBox);
    
    if (this.isOptional)
    {
      this.checkBoxPanel = new XSwing.XPanel (new FlowLayout (FlowLayout.CENTER));
      this.checkBox = new XSwing.XCheckBox ("Upload");
      
      this.add (XSwing.add (this.checkBoxPanel, this.checkBox), BorderLayout.WEST);
      
      this.checkBox.addActionListener (event ->
      {
        this.resetControl ();
      });
    }
    
    this.add (XSwing.add (this.pathPanel, this.pathComboBox, this.pathSetButton), BorderLayout.CENTER);
    
    this.pathSetButton.addActionListener (event ->
    {
      // Cancelling or closing the dialog leaves the path unchanged.
      if (fileChooser.showOpenDialog (null) != JFileChooser.APPROVE_OPTION) return;

      this.setText (fileChooser.getSelectedFile ().getAbsolutePath ());
    });

    this.resetControl ();
  }
  
  
  
  public void setText (String text)
  {
    this.pathComboBox.addItem (text);
    this.pathComboBox.setSelectedItem (text);
  }
  
  public String getText (boolean register)
  {
    // Reads the editor rather than the selected item, so text typed but not yet confirmed is
    // returned.
    String path = (String) this.pathComboBox.getEditor ().getItem ();
    
    if (register)
    {
      // A path not yet listed is added. With five entries or more, the oldest is dropped to make
      // room for it.
      if (!XSwing.contains (this.pathComboBox, path))
      {
        if (this.pathComboBox.getItemCount () >= MAX_PATH_BUFFER_SIZE) this.pathComboBox.removeItemAt (0);
        this.pathComboBox.addItem (path);
      }
    }
    
    return path;
  }
  
  public void setSelected (boolean value)
  {
    this.checkBox.setSelected (value);
    this.resetControl ();
  }
  
  
  
  /**
   * Reports whether the history holds no entries; the editor text is not consulted.
   */
  public boolean isEmpty ()
  {
    if (this.pathComboBox.getItemCount () == 0) return true;
    else return false;
  }
  
  public boolean isSelected ()
  {
    if (this.isOptional && !this.checkBox.isSelected ()) return false;
    else return true;
  }
  
  
  
  public void resetControl ()
  {
    if (this.checkBox != null)
    {
      boolean enabled = this.checkBox.isSelected ();
      
      // The path box and SET button follow the checkbox; panels without one are never changed
      // here.
      this.pathComboBox.setEnabled (enabled);
      this.pathSetButton.setEnabled (enabled);
    }
  }
}
