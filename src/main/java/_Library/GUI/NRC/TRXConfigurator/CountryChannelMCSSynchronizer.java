/*
 * Keeps three linked combo boxes (country, channel and MCS) consistent with the firmware behind an
 * NRC. initialize fills the country box. Choosing a country sends it to the device through
 * setCountry, reads it back and then reloads the channel box, whose own selection events rebuild
 * the MCS list. Failed firmware reads fall back to DefaultChannelTable data with a warning, and
 * exceptions go to panic; both also reach the monitor when one is set.
 */
package _Library.GUI.NRC.TRXConfigurator;

import _Library.GUI.GUIFuncs;
import _Library.GUI.NRC._General.ChannelComboBox;
import _Library.Parameters.NRC.Channel;
import _Library.Parameters.NRC.DefaultChannelTable;
import _Library.Serial.NRC.NRC;
import _Library.Util.UtilList;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.JComboBox;

public class CountryChannelMCSSynchronizer {
	private NRC nrc;
	
	/**
	 * May be null; every callback through it is guarded.
	 */
	private CountryChannelMCSSynchronizerMonitor monitor;
	
	private String[] supportedCountries;
	private String configuredCountry;
	
	private Map<Integer, List<Channel>> channelTable;
	
	private JComboBox<String> countryComboBox = new JComboBox<String>();
	private ChannelComboBox channelComboBox = new ChannelComboBox();
	private JComboBox<Integer> mcsComboBox = new JComboBox<Integer>();
	
	public CountryChannelMCSSynchronizer(NRC nrc, CountryChannelMCSSynchronizerMonitor monitor) {
		this.nrc = nrc;
		
		this.monitor = monitor;
		
		countryComboBox.addActionListener(event -> {
			String selectedCountry = GUIFuncs.getSelectedElement(countryComboBox);
			
			// A null selection, as when the box holds nothing, is ignored rather than sent to the
			// device.
			if (selectedCountry == null)
				return;
			
			setCountry(selectedCountry);
		});
		
		channelComboBox.addActionListener(event -> {
			updateMCSComboBox();
		});
	}
	
	public JComboBox<String> getCountryComboBox() {
		return countryComboBox;
	}
	
	public ChannelComboBox getChannelComboBox() {
		return channelComboBox;
	}
	
	public JComboBox<Integer> getMCSComboBox() {
		return mcsComboBox;
	}
	
	private void panic(Exception e) {
		e.printStackTrace();
		
		if (monitor != null)
			monitor.onCountryChannelMCSSynchronizerPanic(e);
	}
	
	private void displayWarningMessage(String line) {
		System.err.println(line);
		
		if (monitor != null)
			monitor.onCountryChannelMCSSynchronizerWarning(line);
	}
	
	/**
	 * Must run before any country can be chosen; the first item added to the empty box becomes
	 * selected, which fires the country listener and so setCountry.
	 */
	public void initialize() throws InterruptedException {
		supportedCountries = nrc.getSupportedCountries();
		
		if (supportedCountries == null) {
			displayWarningMessage("The supported country code list could not be read. The default country list will be used instead.");
			
			supportedCountries = DefaultChannelTable.getDefaultCountries();
		}
		
		countryComboBox.removeAllItems();
		
		for (String supportedCountry : supportedCountries)
			countryComboBox.addItem(supportedCountry);
	}
	
	private void updateMCSComboBox() {
		// Remembers the current MCS, or -1 when the box is empty, so it can be handed to
		// selectIfExists once the list is rebuilt.
		int currentMCS = mcsComboBox.getItemCount() == 0 ? -1 : GUIFuncs.getSelectedElement(mcsComboBox);
		
		mcsComboBox.removeAllItems();
		
		if (channelComboBox.getItemCount() == 0)
			return;
		
		for (int mcs = 0; mcs <= 7; mcs++)
			mcsComboBox.addItem(mcs);
		
		// Only channels with bandwidth 1 get MCS 10, listed after 0 to 7.
		if (GUIFuncs.getSelectedElement(channelComboBox).bandwidth == 1)
			mcsComboBox.addItem(10);
		
		GUIFuncs.selectIfExists(mcsComboBox, currentMCS);
	}
	
	private void updateChannelTable() throws InterruptedException {
		channelTable = nrc.getChannelTable();
		
		if (channelTable == null) {
			displayWarningMessage("The channel table could not be read from firmware. The default channel table will be used instead.");
			
			// Looks up the country read back by setCountry, so configuredCountry must be set
			// before this runs.
			channelTable = DefaultChannelTable.getDefaultTables().get(configuredCountry);
		}
		
		channelComboBox.removeAllItems();
		
		List<Channel> channelTable1MHz, channelTable2MHz, channelTable4MHz;
		
		// For KR, the 4 MHz entries at 928 and 930 are copied into the 2 MHz list and dropped from
		// the 4 MHz list through the negated predicate; for example, a 4 MHz entry at 930
		// reappears at 929 with the same index.
		if (configuredCountry.equals("KR")) {
			// The 4 MHz channels at 928 and 930 are listed as 2 MHz channels one MHz lower
			Predicate<Channel> predicate = channel -> {
				if (channel.frequency == 928 || channel.frequency == 930)
					return true;
				else
					return false;
			};
			
			Function<Channel, Channel> converter = channel -> new Channel(channel.frequency - 1, 2, channel.index);
			
			channelTable1MHz = channelTable.get(1);
			
			channelTable2MHz = channelTable.get(2);
			// addAll writes into the list taken from channelTable, so the map later passed to
			// onChannelTableChange holds the converted entries too.
			channelTable2MHz.addAll(UtilList.convertList(UtilList.filterList(channelTable.get(4), predicate), converter));
			
			channelTable4MHz = UtilList.filterList(channelTable.get(4), predicate.negate());
		} else {
			channelTable1MHz = channelTable.get(1);
			
			channelTable2MHz = channelTable.get(2);
			
			channelTable4MHz = channelTable.get(4);
		}
		
		Collections.sort(channelTable1MHz, Channel.FREQUENCY_COMPARATOR);
		Collections.sort(channelTable2MHz, Channel.FREQUENCY_COMPARATOR);
		Collections.sort(channelTable4MHz, Channel.FREQUENCY_COMPARATOR);
		
		// The channel box lists all 1 MHz entries, then 2 MHz, then 4 MHz, each group sorted by
		// FREQUENCY_COMPARATOR.
		GUIFuncs.addItems(channelComboBox, channelTable1MHz);
		GUIFuncs.addItems(channelComboBox, channelTable2MHz);
		GUIFuncs.addItems(channelComboBox, channelTable4MHz);
		
		if (monitor != null)
			monitor.onChannelTableChange(channelTable);
	}
	
	private void setCountry(String countryCode) {
		try {
			nrc.setCountry(countryCode);
			
			configuredCountry = nrc.getConfiguredCountry();
			
			if (configuredCountry == null)
				throw new Exception("Configured country code could not be read.");
			
			// Accepts an exact echo, or DE when EU was requested. Any other reply triggers a
			// warning and a retry with the device's default country.
			if (!configuredCountry.equals(countryCode) && !(countryCode.equals("EU") && configuredCountry.equals("DE"))) {
				displayWarningMessage(String.format("The country code (%s) is not supported by the firmware.", countryCode));
				
				setCountry(nrc.getDefaultCountry());
				
				return;
			}
			
			updateChannelTable();
		} catch (Exception e) {
			panic(e);
		}
	}
	
	public void setEnabled(boolean value) {
		GUIFuncs.setEnabled(value, countryComboBox, channelComboBox, mcsComboBox);
	}
}
