/*
 * Main Swing window of a modem test tool; it runs one test at a time against the serial modem
 * module. The constructor sets up the serial link and lays out the config panel above the TX, RX
 * and NOISE tabs. It also adds an Advanced menu of radio items. startOperation checks the panel,
 * takes a snapshot of its config and the menu choices, and writes the menu values to the modem. It
 * then runs the chosen mode through Operation on a worker thread, whose finally block clears
 * isOperating on the event thread.
 */
package GarnoRio.Main;

import GarnoRio.Config.AdvancedTRXConfig;
import GarnoRio.Config.OperationConfig;
import GarnoRio.Config.OperationConfigPanel;
import GarnoRio.NoiseEstimator.NoiseEstimatorPanel;
import GarnoRio.TRX.ResultPanelRX;
import GarnoRio.TRX.ResultPanelTX;

import _Library.GUI.GUIFuncs;
import _Library.GUI.NRC._General.ModemTestFrame;
import _Library.GUI.NRC._General.RAMFirmwareUploaderDialog;
import _Library.General.ResourceManager;
import _Library.General.Versioned;
import _Library.Serial.NRC.NRCModemTest;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class GarnoRio_2 extends ModemTestFrame implements Versioned {

	private static final long serialVersionUID = 1L;
	
	@Override public String getProgramTitle() {return "Modem Test Tool";}
	@Override public int getMajorVersion() {return Version.MAJOR;}
	@Override public int getMinorVersion() {return Version.MINOR;}
	@Override public int getPatchVersion() {return Version.PATCH;} 
	
	private JMenu advancedMenu = new JMenu("Advanced");
	private JMenu trx1MModeSubMenu = new JMenu("TRX 1M Mode");
	private JRadioButtonMenuItem trxOP1MTX1MMenuItem = new JRadioButtonMenuItem("OP1M TX1M");
	private JRadioButtonMenuItem trxOP2MTX1MMenuItem = new JRadioButtonMenuItem("OP2M TX1M");
	private JRadioButtonMenuItem trxOP4MTX1MMenuItem = new JRadioButtonMenuItem("OP4M TX1M");
	
	private JMenu trx2MModeSubMenu = new JMenu("TRX 2M Mode");
	private JRadioButtonMenuItem trxOP2MTX2MMenuItem = new JRadioButtonMenuItem("OP2M TX2M");
	private JRadioButtonMenuItem trxOP4MTX2MMenuItem = new JRadioButtonMenuItem("OP4M TX2M");
	
	private JMenu trx4MModeSubMenu = new JMenu("TRX 4M Mode");
	private JRadioButtonMenuItem trxPRIM0MenuItem = new JRadioButtonMenuItem("PRIM0");
	private JRadioButtonMenuItem trxPRIM1MenuItem = new JRadioButtonMenuItem("PRIM1");
	
	
	private OperationConfigPanel operationConfigPanel = new OperationConfigPanel(this);
	
	private final JTabbedPane centerPane = new JTabbedPane();
	private final ResultPanelTX txPanel = new ResultPanelTX();
	private final ResultPanelRX rxPanel = new ResultPanelRX();
	private final NoiseEstimatorPanel noisePanel = new NoiseEstimatorPanel(this);
	
	/**
	 * Config snapshot taken by startOperation. It stays set after the run so abortOperation still
	 * reaches it, and it is null until the first start.
	 */
	private OperationConfig currentTRXConfig;
	private AdvancedTRXConfig advancedTRXConfig;
	/**
	 * Set by startOperation before the worker starts. It is cleared only by the task the worker's
	 * finally block posts to the event thread.
	 */
	private boolean isOperating;
	
	
	private NRCModemTest nrc;
	
	public GarnoRio_2(NRCModemTest nrc) {
		super(nrc);
		
		// Serial pacing and the prompt string are set on the passed module before this.nrc is read
		// back from the parent frame.
		nrc.setCharDelay(1);
		nrc.setLineDelay(50);
		nrc.setTerminator("evk>");
		
		this.nrc = getNRCModemTestModule();
		
		setTitle(String.format("NRC Modem Test Tool (S/W v%d.%d.%d, LIB v%d.%d.%d)", 
				getMajorVersion(), getMinorVersion(), getPatchVersion(), 
				_Library._Version.Version.MAJOR, _Library._Version.Version.MINOR, _Library._Version.Version.PATCH));
		GUIFuncs.setIcon(this, ResourceManager.retrieve("nrc_chip_icon.png"));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setLayout(new BorderLayout());

		add(operationConfigPanel, BorderLayout.NORTH);
		
		centerPane.add("TX", txPanel);
		centerPane.add("RX", rxPanel);
		centerPane.add("NOISE", noisePanel);
		add(centerPane, BorderLayout.CENTER);
		
		// pack() runs before the size is captured, so the window cannot be shrunk below its
		// laid-out size; setLocationRelativeTo(null) then centres it on the screen.
		pack();
		setMinimumSize(getSize());
		setLocationRelativeTo(null);
		
		setMenuBar();
		operationConfigPanel.resetControl();
		
		RAMFirmwareUploaderDialog uploaderDialog = getFirmwareUploaderDialog();
		// Preselects the boot and firmware images, as paths relative to the working directory, in
		// the inherited RAM upload dialog.
		uploaderDialog.getBootPanel().setSelectedPath("./firmware/nrc7393_boot.bin");
		uploaderDialog.getFirmwarePanel().setSelectedPath("./firmware/nrc7393_modemtest.bin");
	}
	
	/**
	 * Groups each submenu's radio items and selects the defaults OP2M TX1M, OP2M TX2M and PRIM1.
	 * It then appends the Advanced menu to the frame's existing menu bar.
	 */
	private void setMenuBar() {
		GUIFuncs.groupRadioButtonMenuItems(trxOP1MTX1MMenuItem, trxOP2MTX1MMenuItem, trxOP4MTX1MMenuItem);
		GUIFuncs.groupRadioButtonMenuItems(trxOP2MTX2MMenuItem, trxOP4MTX2MMenuItem);
		GUIFuncs.groupRadioButtonMenuItems(trxPRIM0MenuItem, trxPRIM1MenuItem);
		
		trxOP2MTX1MMenuItem.setSelected(true);
		trxOP2MTX2MMenuItem.setSelected(true);
		trxPRIM1MenuItem.setSelected(true);
		
		GUIFuncs.add(advancedMenu, 
				GUIFuncs.add(trx1MModeSubMenu, trxOP1MTX1MMenuItem, trxOP2MTX1MMenuItem, trxOP4MTX1MMenuItem),
				GUIFuncs.add(trx2MModeSubMenu, trxOP2MTX2MMenuItem, trxOP4MTX2MMenuItem),
				GUIFuncs.add(trx4MModeSubMenu, trxPRIM0MenuItem, trxPRIM1MenuItem));
		
		JMenuBar menuBar = getJMenuBar();
		menuBar.add(advancedMenu);
		setJMenuBar(menuBar);
	}
	
	/**
	 * Maps the selected item in each group to a number, with -1 when nothing in that group is
	 * selected. With the defaults from setMenuBar the result is (2, 2, 1).
	 */
	private AdvancedTRXConfig getAdvancedTRXConfig() {
		int op_tx_1m = -1;
		int op_tx_2m = -1;
		int prim_4m = -1;
		
		if(trxOP1MTX1MMenuItem.isSelected()) op_tx_1m = 1;
		else if(trxOP2MTX1MMenuItem.isSelected()) op_tx_1m = 2;
		else if(trxOP4MTX1MMenuItem.isSelected()) op_tx_1m = 4;
		
		if(trxOP2MTX2MMenuItem.isSelected()) op_tx_2m = 2;
		else if(trxOP4MTX2MMenuItem.isSelected()) op_tx_2m = 4;
		
		if(trxPRIM0MenuItem.isSelected()) prim_4m = 0;
		else if(trxPRIM1MenuItem.isSelected()) prim_4m = 1;
		
		return new AdvancedTRXConfig(op_tx_1m, op_tx_2m, prim_4m);
	}
	

	@Override
	protected void onSerialConnect() {
		try {
			operationConfigPanel.resetControl();
			// An interruption while clearing the module is only printed, and connect handling ends
			// there.
			getNRCModemTestModule().clear();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSerialDisconnect() {
		operationConfigPanel.resetControl();
	}

	public boolean isOperating() {return isOperating;}
	public boolean isConnected() {return nrc.isConnected();}
	
	public void startOperation() { 
        String errorMessage;
        // On invalid input the message is shown and nothing is sent to the modem.
        if((errorMessage = operationConfigPanel.verifyInputs()) != null) {
            displayErrorMessage(errorMessage);
            return;
        }

		currentTRXConfig = operationConfigPanel.getConfig();
		advancedTRXConfig = getAdvancedTRXConfig();
		
		// The advanced values are written before the worker starts, so they apply to whichever
		// mode runs.
		nrc.setOPTX1M(advancedTRXConfig.op_tx_1m);
		nrc.setOPTX2M(advancedTRXConfig.op_tx_2m);
		nrc.setPrim1M(advancedTRXConfig.prim_4m);
		
		isOperating = true;
        operationConfigPanel.resetControl();
		
		new Thread(() -> {
			try {
				// A mode that matches no case does nothing, and the finally block still restores
				// the idle state.
				switch(currentTRXConfig.getOperationMode()) {
				case OperationConfig.TX:
					Operation.startTX(currentTRXConfig, nrc, txPanel);
					break;
				case OperationConfig.RX:
					Operation.startRX(currentTRXConfig, nrc, rxPanel);
					break;
				case OperationConfig.NOISE:
					// Noise panel controls are turned off only for NOISE runs, but the finally
					// block turns them back on after every mode.
					noisePanel.setControl(false);
					Operation.startNoiseEstimation(currentTRXConfig, nrc, noisePanel);
					break;
				}			
			} catch(Exception e) {
				e.printStackTrace();
				SwingUtilities.invokeLater(() -> displayErrorMessage(e.getMessage()));
			} finally {
				// Runs on the event thread whether the run finished, was aborted or threw.
				SwingUtilities.invokeLater(() -> {
					isOperating = false;
					operationConfigPanel.resetControl();
					noisePanel.setControl(true);
				});
			}
		}).start();
	}
	
	public void abortOperation() {
		// Only raises the config's abort flag; the Operation loops see it at their next check,
		// which in TX and RX can come up to 500 ms later.
		if(currentTRXConfig != null) currentTRXConfig.abort();
	}
	
	public void notifyOperationModeChange(String operationMode) {
		// Selects the result tab whose title equals the given mode string.
		GUIFuncs.selectTabByTitle(centerPane, operationMode);
	}
	
	public static void main(String[] args) {
		// Builds and shows the frame on the event thread with a new modem module.
		SwingUtilities.invokeLater(() -> {
			GarnoRio_2 main = new GarnoRio_2(new NRCModemTest());
			main.setVisible(true);
		});
	}
	
}
