/*
 * Status line showing the last data-sync state: a failure, disconnected, or the sync time plus the
 * seconds elapsed since it. The constructor starts a background thread that posts updateStatus to
 * the event thread every 100 ms, so the elapsed count keeps advancing. setSyncTime only stores a
 * value, which the next tick picks up.
 */
package BrivaNor.Main;

import _Library.Util.UtilString;
import _Library.Util.UtilThread;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class StatusBarPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Negative sentinels kept apart from real timestamps, which are milliseconds compared against
	 * currentTimeMillis.
	 */
	public static final long SYNC_FAIL = -1;
	public static final long DISCONNECTED = -2;
	
	private JLabel statusLabel = new JLabel(" ");
	
	private long syncTime = DISCONNECTED;
	
	private Thread displayThread;
	
	public StatusBarPanel() {
		
		setLayout(new FlowLayout(FlowLayout.CENTER));
		add(statusLabel);
		
		start();
		
	}

	public void start() {
		// A second call returns early, so at most one display thread runs.
		if(displayThread != null) return;
		displayThread = new Thread( () -> {
			while(true) {
				SwingUtilities.invokeLater(() -> updateStatus());
				UtilThread.sleep(100);
			}
		});
		displayThread.start();
	}
	
	private void setText(String text) {
		statusLabel.setText(text);
		repaint();
	}
	
	public void setSyncTime(long timestamp) {
		syncTime = timestamp;
	}
	
	private void updateStatus() {
		String text;
		if(syncTime == SYNC_FAIL) {
			text = "Data Synchronization Fail";
		} else if(syncTime == DISCONNECTED) {
			text = "Disconnected";
		} else {
			// A sync 2500 ms before now shows as "(2.5 seconds ago)".
			text = String.format("Data Synchronized at %s (%.1f seconds ago)",
					UtilString.timestamp2datetime(syncTime),
					(System.currentTimeMillis()-syncTime)/1000.0);
		}
		setText(text);
	}
	
}
