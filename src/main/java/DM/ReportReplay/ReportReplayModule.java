package DM.ReportReplay;

import DM.ReportMonitor.ReportMasterPanel;

import _Library.GUI.GUIFuncs;
import _Library.Serial.NRC.LMACReport;
import _Library.Util.UtilString;
import _Library.Util.UtilThread;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * ReportReplayModule replays a {@link ReportLog} parsed from a DM_LOG CSV log file
 * and shows it with a {@link ReportMasterPanel} with controls like play, pause, stop, seek.
 */
public class ReportReplayModule extends JFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * Black at alpha 210 over the whole button, so a disabled button still shows faintly through.
	 */
	private static final Color COLOR_DISABLED = new Color(0, 0, 0, 210);
	abstract static class IconButton extends JButton {
		private static final long serialVersionUID = 1L;
		private IconButton() {
			setText(" ");
			setBackground(Color.GRAY);
			setFocusable(false);
		}
		/**
		 * A third of the smaller side, so an icon spanning 2r fills two thirds of it; a 60x30
		 * button gives r = 10 and a 20 px icon.
		 */
		public int getRadius() {
			return Math.min(getWidth() / 3, getHeight()/ 3);
		}
		abstract void drawIconFromCenter(Graphics g);
		@Override
		public void paint(Graphics g) {
			super.paint(g);
			final int w = getWidth();
			final int h = getHeight();
			// Moves the origin to the button centre, so subclasses draw icons in coordinates from
			// -r to r.
			g.translate(w / 2, h / 2);
			drawIconFromCenter(g);
			// Painted after the icon so the overlay dims it too; the rectangle starts at -w/2,
			// -h/2 because the origin is already centred.
			if(!isEnabled()) {
				g.setColor(COLOR_DISABLED);
				g.fillRect(-w / 2, -h / 2, w, h);
			}
		}
	}
	private static class PlayButton extends IconButton {
		private static final long serialVersionUID = 1L;
		private PlayButton() {
			super();
		}
		@Override
		void drawIconFromCenter(Graphics g) {
			int r = getRadius();
			g.setColor(Color.GREEN);
			// Right-pointing triangle: flat edge at x = -r, tip at (r, 0).
			int[] xs = {-r, -r,  r};
			int[] ys = {-r,  r,  0};
			g.fillPolygon(xs, ys, 3);
			g.setColor(Color.BLACK);
			g.drawPolygon(xs, ys, 3);
		}
	}
	private static class StopButton extends IconButton {
		private static final long serialVersionUID = 1L;
		private StopButton() {
			super();
		}
		@Override
		void drawIconFromCenter(Graphics g) {
			int r = getRadius();
			g.setColor(Color.RED);
			g.fillRect(-r, -r, 2 * r, 2 * r);
			g.setColor(Color.BLACK);
			g.drawRect(-r, -r, 2 * r, 2 * r);
		}
	}
	private static class PauseButton extends IconButton {
		private static final long serialVersionUID = 1L;
		private PauseButton() {
			super();
		}
		@Override
		void drawIconFromCenter(Graphics g) {
			int r = getRadius();
			g.setColor(Color.ORANGE);
			// Each bar is 2r/3 wide; with r = 9 the bars are 6 px wide and start at x = -9 and x =
			// 4.
			g.fillRect(-r, -r, 2 * r / 3, 2 * r);
			g.fillRect(+r / 2, -r, 2 * r / 3, 2 * r);
			g.setColor(Color.BLACK);
			g.drawRect(-r, -r, 2 * r / 3, 2 * r);
			g.drawRect(+r / 2, -r, 2 * r / 3, 2 * r);
		}
	}
	// Graphical Constants
	private static final Color COLOR_BAR_EMPTY = Color.GRAY;
	private static final Color COLOR_BAR_FULL  = Color.GREEN.darker();
	private static final Font BAR_FONT = new Font("COURIER NEW", Font.BOLD, 16);
	private static final int BAR_HEIGHT = 25;
	// Private Variables
	private ReportLog reportLog;
	/**
	 * Contructs new {@code ReportReplayModule} with given {@link ReportLog} object and simulation stage title.
	 * @param reportLog parsed CSV log file.
	 * @param filePath given CSV log file path.
	 */
	public ReportReplayModule(ReportLog reportLog, String filePath) {
		// Initialize Private Variables
		this.reportLog = reportLog;
		// Replay begins at the first timestamp with the report cursor at 0.
		timestampCurrent = reportLog.timestampStart();
		// Initialize Components and Configure Views
		setTitle(String.format("REPLAY(%s)", filePath));
		setSize(800, 800);
		setLocationRelativeTo(null);
		add(reportReplayMasterPanel, BorderLayout.CENTER);
		reportReplayControlPanel.add(GUIFuncs.add(buttonPanel, playButton, pauseButton, stopButton), BorderLayout.WEST);
		reportReplayControlPanel.add(reportReplayProgressBarPanel, BorderLayout.CENTER);
		add(reportReplayControlPanel, BorderLayout.SOUTH);
		// Setup Listeners
		reportReplayProgressBarPanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				// The click's share of the bar width maps linearly onto the log; a click at 200 of
				// 800 px seeks to start + 0.25 * duration.
				double percentage = (double)event.getX() / reportReplayProgressBarPanel.getWidth();
				updateTimestampCurrent((long)(reportLog.timestampStart() +
											  percentage * reportLog.durationInMillis()));
			}
		});
		playButton.addActionListener(event -> play());
		pauseButton.addActionListener(event -> pause());
		stopButton.addActionListener(event -> stop());
		// The graphs keep the supplier after their thread stops, so a seek before the first play
		// already draws them at the replay time.
		reportReplayMasterPanel.startRealTimeThread(REFERENCE_TIME_SUPPLIER);
		reportReplayMasterPanel.stopRealTimeThread();
		// Reset Controls
			resetControls();
	}
	/**
	 * Field initializers run before the constructor body, so these components already exist when
	 * the constructor lays them out.
	 */
	private ReportMasterPanel reportReplayMasterPanel = new ReportMasterPanel();
	private JPanel reportReplayControlPanel = new JPanel(new BorderLayout());
		private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			private PlayButton playButton = new PlayButton();
			private PauseButton pauseButton = new PauseButton();
			private StopButton stopButton = new StopButton();
		private ReportReplayProgressBarPanel reportReplayProgressBarPanel = new ReportReplayProgressBarPanel();
		private class ReportReplayProgressBarPanel extends JPanel {
			private static final long serialVersionUID = 1L;
			private ReportReplayProgressBarPanel() {
				// Only the height counts here: the control panel sits in SOUTH at its preferred
				// height, and CENTER gets whatever width remains.
				setPreferredSize(new Dimension(Integer.MAX_VALUE, BAR_HEIGHT));
				setBorder(BorderFactory.createEtchedBorder());
			}
			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				int w = getWidth();
				int h = getHeight();
				g.setColor(COLOR_BAR_EMPTY);
				g.fillRect(0, 0, w, h);
				g.setColor(COLOR_BAR_FULL);
				long timestampStart = reportLog.timestampStart();
				long timestampEnd = reportLog.timestampEnd();
				// Fraction of the log already played; with start 1000, end 5000 and current 2000
				// it is 0.25.
				double percentage = (double)(timestampCurrent - timestampStart) / (timestampEnd - timestampStart);
				g.fillRect(0, 0, (int)(percentage * w), h);
				g.setFont(BAR_FONT);
				String text = String.format("%s - %s [%d/%d] (%d%%)", 
						UtilString.timestamp2datetime(timestampCurrent),
						UtilString.timestamp2datetime(timestampEnd),
						reportLogIndex,
						reportLog.size(),
						(int)(100 * percentage));
				int offsetX = -g.getFontMetrics().stringWidth(text) / 2;
				g.setColor(Color.BLACK);
				// Baseline halfway between font size and bar height, (16 + 25) / 2 = 20, which
				// roughly centres the text vertically.
				g.drawString(text, w / 2 + offsetX, (BAR_FONT.getSize() + h)/2);
			}
		}
	// Private Variables
	private long timestampCurrent;
	private int reportLogIndex;
	private boolean playing;
	/**
	 * The supplier passed to startRealTimeThread reports the replay position, not the wall clock.
	 */
	private Supplier<Long> REFERENCE_TIME_SUPPLIER = () -> getTimestampCurrent();
	/**
	 * Synchronized because the flag is written on the event thread and read by the play thread's
	 * loop.
	 */
	private synchronized boolean isPlaying() {
		return playing;
	}
	private synchronized void setPlaying(boolean value) {
		this.playing = value;
	}
	/**
	 * Returns current replay time value.
	 * @return current replay time.
	 */
	private long getTimestampCurrent() {
		return timestampCurrent;
	}
	/**
	 * Sets current replay time to given {@code timestampNext} and updates graphical interface accordingly.
	 * @param timestampNext next timestamp time to update to.
	 */
	public void updateTimestampCurrent(long timestampNext) {
		// The cursor only moves forward. A backward seek clears the graphs and re-applies every
		// report from index 0, so reports must be in ascending timestamp order.
		int n = reportLog.size();
		if (timestampNext < timestampCurrent) {
			reportReplayMasterPanel.clearGraphValues();
			reportLogIndex = 0;
		}
		timestampCurrent = timestampNext;
		if (n <= reportLogIndex) {
			this.repaint();
			return;
		}
		LMACReport report;
		// A report stamped at the current time or earlier is applied, so the last one is shown at
		// the end.
		while (reportLogIndex < n && 
				(report = reportLog.get(reportLogIndex)).getTimestamp() <= timestampCurrent) {
			System.out.println(reportLogIndex);
			reportReplayMasterPanel.updateReport(report);
			++reportLogIndex;
			reportReplayMasterPanel.updateReferenceTime();
		}
		this.repaint();
	}
	
	/** Starts playing the log file. */
	public void play() {
		reportReplayMasterPanel.startRealTimeThread(REFERENCE_TIME_SUPPLIER);
		// Pressing play at the end of the log restarts from the beginning.
		if (timestampCurrent == reportLog.timestampEnd()) {
			updateTimestampCurrent(reportLog.timestampStart());
		}
		setPlaying(true);
		resetControls();
		System.out.println("[PLAY THREAD START]");
		// Every ~16 ms the loop posts a step by the elapsed wall time, so replay runs at real
		// speed. Reaching the end clears the flag, which ends the loop at its next check.
		playThread = UtilThread.startThread(() -> {
			try {
				long timePrev = System.currentTimeMillis();
				while (isPlaying()) {
					long timeNow = System.currentTimeMillis();
					long timeElapsed = timeNow - timePrev;
					SwingUtilities.invokeLater(() -> {
						long timestampEnd = reportLog.timestampEnd();
						// Advance by the elapsed wall-clock time, capped at the end of the log.
						long timestampNext = Math.min(timestampEnd, timestampCurrent + timeElapsed);	
						updateTimestampCurrent(timestampNext);
						// Exact equality holds because Math.min caps the next timestamp at the
						// end.
						if (timestampNext == timestampEnd) {
							setPlaying(false);
							resetControls();
							return;
						}
					});
					Thread.sleep(16);
					timePrev = timeNow;
				}
			} catch (Exception e) {
				System.out.println("[PLAY THREAD INTERRUPTED]");
			}
			System.out.println("[PLAY THREAD EXIT]");
		});
	}
	/** Stops (pauses) the currently playing log file and seeks to the very beginning. */
	public void stop() {
		// Nothing to stop until play has started a thread.
		if (playThread == null) return;
		setPlaying(false);
		// Clearing the flag ends the loop; the interrupt also cuts a pending sleep short.
		playThread.interrupt();
		UtilThread.join(playThread);
		reportReplayMasterPanel.stopRealTimeThread();
		updateTimestampCurrent(reportLog.timestampStart());
		resetControls();
		this.repaint();
	}
	/** Pauses the currently playing log file. */
	public void pause() {
		setPlaying(false);
		if (playThread != null) {
			playThread.interrupt();
			UtilThread.join(playThread);
		}
		reportReplayMasterPanel.stopRealTimeThread();
		resetControls();
		this.repaint();
	}
	private Thread playThread;
	/** Enables and disables buttons based on current playing status. */
	public void resetControls() {
		// Play and pause are always enabled opposite each other; stop stays enabled.
		playButton.setEnabled(!playing);
		pauseButton.setEnabled(playing);
	}
	/**
	 * Test {@code ReportReplayModule} with a CSV log file that was logged by the same {@link ReportLog}.
	 * @param args unused.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			try {
				File file = new File("C:\\Users\\User\\OneDrive\\Documents\\DM_LOG_2021_10_07_09_42_55.csv");
				ReportLog reportLog = ReportLog.loadFromFile(file);
				String title = file.getAbsolutePath();
				ReportReplayModule reportReplayModule = new ReportReplayModule(reportLog, title);
				reportReplayModule.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
				reportReplayModule.setVisible(true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
	}
}
