/*
 * Builds a two-part panel for one wireless interface's MAC address. The WRITE part has a checkbox
 * and an editable field that hold the address to program. The READ part has a read-only field that
 * shows an address reported back. The write field is enabled only while the checkbox is ticked,
 * which resetControl(boolean) enforces. Callers read the entered address through getMACAddress and
 * check it with isMACAddress and isSupportedMACAddress before use.
 */
package DranoRo.Panels;

import DranoRo.Convenience.XSwing;

import java.awt.FlowLayout;
import java.awt.GridLayout;

public class MACAddressPanel extends XSwing.XPanel
{
  private static final long serialVersionUID = 1L;
  
  
  
  /**
   * When false, the WRITE part is never titled or added, leaving only the READ part; the checkbox
   * still exists, so writesMACAddress still answers from its state.
   */
  private static boolean ALLOW_MAC_ADDR_WRITE = true;
  
  
  
  private XSwing.XPanel macAddressWritePanel = new XSwing.XPanel (new FlowLayout (FlowLayout.CENTER));
  private XSwing.XCheckBox macAddressWriteCheckBox = new XSwing.XCheckBox ();
  private XSwing.XField macAddressWriteField = new XSwing.XField (12);
  
  private XSwing.XPanel macAddressReadPanel = new XSwing.XPanel (new FlowLayout (FlowLayout.CENTER));
  private XSwing.XField macAddressReadField = new XSwing.XField (12);
  
  
  
  public MACAddressPanel (MainPanel downloaderPanel)
  {
    this.setLayout (new GridLayout (1, 2));
    
    
    
    this.macAddressReadField.setEditable (false);
    this.macAddressWriteField.setText ("FF:FF:FF:FF:FF:FF");
    
    this.resetControl ();
    
    
    
    // ** WRITE MAC ADDRESS PANEL **
    if (ALLOW_MAC_ADDR_WRITE)
    {
      XSwing.setTitledBorder (this.macAddressWritePanel, "WRITE");
      XSwing.setTitledBorder (this.macAddressReadPanel, "READ");
      
      XSwing.add (this, XSwing.add (this.macAddressWritePanel, this.macAddressWriteCheckBox, this.macAddressWriteField));
      this.macAddressWriteCheckBox.addActionListener (event ->
      {
        this.resetControl (true);
      });
    }
    
    
    
    // ** READ MAC ADDRESS PANEL **
    XSwing.add (this, XSwing.add (this.macAddressReadPanel, this.macAddressReadField));
    
    
    
    // Applies the checkbox state at start, so the write field begins disabled unless the box is
    // already ticked.
    this.resetControl (true);
  }
  
  
  
  public boolean writesMACAddress ()
  {
    return this.macAddressWriteCheckBox.isSelected ();
  }
  
  public String getMACAddress ()
  {
    // Surrounding blanks are trimmed before validation and use, so an address typed with leading
    // or trailing spaces still passes.
    return this.macAddressWriteField.getText ().trim ();
  }
  
  
  
  private static boolean isHex (char c)
  {
    if (('0' <= c && c <= '9') || ('a' <= c && c <= 'f') || ('A' <= c && c <= 'F'))
      return true;
    else
      return false;
  }
  
  private static boolean isMACAddress (String address)
  {
    // Six two-digit octets plus five colons give the length of 17 tested next.
    address = address.toUpperCase ();
    
    if (address.length () != 2 * 6 + 5) // ex. "FF:FF:FF:FF:FF:FF"
      return false;
    
    String[] splitAddress;
    
    splitAddress = address.split (":");
    // Length 17 alone admits strings like "AAA:B:CC:DD:EE:FF", so the field count and each field's
    // two-character width are checked too.
    if (splitAddress.length != 6)
      return false;
    
    for (String field : splitAddress)
    {
      if (field.length () != 2 || !isHex (field.charAt(0)) || !isHex (field.charAt(1)))
        return false;
    }
    
    return true;
  }
  
  public boolean isMACAddress ()
  {
    return isMACAddress (this.getMACAddress ());
  }
  
  public boolean isSupportedMACAddress ()
  {
    if (!this.isMACAddress ()) return false;
    
    String upperCaseMACAddress = this.getMACAddress ().toUpperCase ();
    // The all-ones and all-zero addresses are rejected outright; the all-zero one would otherwise
    // pass the parity test below.
    switch (upperCaseMACAddress)
    {
      case "FF:FF:FF:FF:FF:FF":
      case "00:00:00:00:00:00":
        return false;
    }
    
    // Unicast requirement (LSB of the 1st octet must be 0)
    System.out.println (Integer.parseInt (upperCaseMACAddress.substring (1, 2), 16));
    // Character 1 is the low hex digit of the first octet, and its parity is the octet's lowest
    // bit: "02:..." gives 2, even, accepted; "01:..." gives 1, odd, rejected.
    if (Integer.parseInt (upperCaseMACAddress.substring (1, 2), 16) % 2 == 0)
      return true;
    else
      return false;
  }
  
  
  
  public void setReadMACAddress (String address)
  {
    this.macAddressReadField.setText (address);
  }
  
  
  
  public void uncheckMACWriteCheckBox ()
  {
    // Swing's setSelected does not fire the box's action listener, so the field is disabled here
    // directly rather than through resetControl.
    this.macAddressWriteCheckBox.setSelected (false);
    this.macAddressWriteField.setEnabled (false);
  }
  
  
  
  public void resetControl ()
  {
    
  }
  
  public void resetControl (boolean value)
  {
    // Both the caller's value and the checkbox must be true: passing false always disables the
    // field, passing true enables it only if the box is ticked.
    value &= this.macAddressWriteCheckBox.isSelected ();
    
    this.macAddressWriteField.setEnabled (value);
  }
}
