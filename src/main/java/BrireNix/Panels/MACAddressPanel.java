/*
 * Lets the user decide whether to write a MAC address and type it, and shows a read-back address
 * in a non-editable field. When writing is allowed, the write half (check box plus field) sits
 * left of the read half in a one-row grid, and the check box controls whether the write field is
 * enabled. Callers use writesMACAddress, getMACAddress and isSupportedMACAddress to decide on and
 * validate a write, and pass the read result in through setReadMACAddress.
 */
package BrireNix.Panels;

import DranoRo.Convenience.XSwing;

import java.awt.FlowLayout;
import java.awt.GridLayout;

public class MACAddressPanel extends XSwing.XPanel {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * When false, only the read half is added and the check box gets no listener.
	 */
	private static boolean ALLOW_MAC_ADDR_WRITE = true;
	
	private XSwing.XPanel macAddressWritePanel = new XSwing.XPanel(new FlowLayout(FlowLayout.CENTER));
	private XSwing.XCheckBox macAddressWriteCheckBox = new XSwing.XCheckBox();
	private XSwing.XField macAddressWriteField = new XSwing.XField(12);
	private XSwing.XPanel macAddressReadPanel = new XSwing.XPanel(new FlowLayout(FlowLayout.CENTER));
	private XSwing.XField macAddressReadField = new XSwing.XField(12);
	
	public MACAddressPanel(MainPanel downloaderPanel) {
		
		setLayout(new GridLayout(1,2));
		
		macAddressReadField.setEditable(false);
		// The default is all ones, which isSupportedMACAddress rejects, so the user has to enter
		// another address before it passes.
		macAddressWriteField.setText("FF:FF:FF:FF:FF:FF");
		
		resetControl();
		
		if(ALLOW_MAC_ADDR_WRITE) {
			XSwing.setTitledBorder(macAddressWritePanel, "WRITE");
			XSwing.setTitledBorder(macAddressReadPanel, "READ");
			XSwing.add(this, 
					XSwing.add(macAddressWritePanel, macAddressWriteCheckBox, macAddressWriteField) );
			// Ticking or unticking the box re-runs resetControl(true), which enables the field
			// only while the box is ticked.
			macAddressWriteCheckBox.addActionListener(e -> resetControl(true));
		}
		
		XSwing.add(this, 
				XSwing.add(macAddressReadPanel, macAddressReadField));
		
		// The box starts unticked, so this leaves the write field disabled.
		resetControl(true);
		
	}
	
	public boolean writesMACAddress() {
		return macAddressWriteCheckBox.isSelected();
	}
	
	public String getMACAddress() {
		// Trimmed so surrounding spaces do not fail the 17-character check.
		return macAddressWriteField.getText().trim();
	}
	
	private static boolean isHex(char c) {
		if(('0' <= c && c <= '9') ||
		   ('a' <= c && c <= 'f') ||
		   ('A' <= c && c <= 'F')) return true;
		return false;
	}
	
	/**
	 * Accepts only six two-digit hex fields separated by colons, 17 characters in all. For
	 * example, "0a:1B:2c:3D:4e:5F" passes, while "0A-1B-2C-3D-4E-5F" fails because splitting on
	 * ':' yields a single field.
	 */
	private static boolean isMACAddress(String address) {
		
		address = address.toUpperCase(); // UpperCase doesn't affect Hex formatting
		
		if(address.length() != 17) return false;
		
		String[] splitAddress = address.split(":");
		
		if(splitAddress.length != 6) return false;
		
		for(String field : splitAddress) {
			if(field.length() != 2) return false;
			if(!isHex(field.charAt(0))) return false;
			if(!isHex(field.charAt(1))) return false;
		}
		
		return true;
		
	}
	
	public boolean isMACAddress() {
		return isMACAddress(getMACAddress());
	}
	
	/**
	 * Rejects malformed, all-ones and all-zero addresses, then tests the low bit of the first
	 * octet using its second hex digit.
	 */
	public boolean isSupportedMACAddress() {
		
		if(!isMACAddress()) return false;
		
		String upperCaseMACAddress = getMACAddress().toUpperCase();
				
		switch(upperCaseMACAddress) {
		case "FF:FF:FF:FF:FF:FF": return false;
		case "00:00:00:00:00:00": return false;
		}
		
		// Prints the parsed digit to standard output before it is tested.
		System.out.println(Integer.parseInt(upperCaseMACAddress.substring(1, 2),16));
		
		// non-multicast addresses (i.e. even addresses in 2nd most significance)
		int significantField = Integer.parseInt(upperCaseMACAddress.substring(1, 2),16);
		// For "02:...", the digit is 2, which is even, so the result is true; for "01:...", it is
		// 1, which is odd, so the result is false.
		if(significantField%2 == 0) return true;
		
		return false;
		
	}
	
	public void setReadMACAddress(String address) {
		macAddressReadField.setText(address);
	}
	
	/**
	 * Calling setSelected fires no ActionEvent, so the write field keeps its enabled state until
	 * resetControl(true) runs.
	 */
	public void uncheckMACWriteCheckBox() {
		macAddressWriteCheckBox.setSelected(false);
	}
	
	public void resetControl() { }
	
	/**
	 * ANDs the request with the box state, so passing false always disables the field, while
	 * passing true enables it only when the box is ticked.
	 */
	public void resetControl(boolean value) {
		value &= macAddressWriteCheckBox.isSelected();
		macAddressWriteField.setEnabled(value);
	}
	
}
