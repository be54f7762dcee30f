/*
 * Callbacks from CountryChannelMCSSynchronizer for exceptions, warning lines and each newly loaded
 * channel table keyed by 1, 2 and 4.
 */
package _Library.GUI.NRC.TRXConfigurator;

import _Library.Parameters.NRC.Channel;

import java.util.List;
import java.util.Map;

public interface CountryChannelMCSSynchronizerMonitor {
	public void onCountryChannelMCSSynchronizerPanic(Exception e);
	
	public void onCountryChannelMCSSynchronizerWarning(String line);
	
	public void onChannelTableChange(Map<Integer, List<Channel>> channelTable);
}
