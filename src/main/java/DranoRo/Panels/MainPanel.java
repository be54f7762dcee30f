/*
 * Assembles the downloader window: instruction tabs on top, path pickers and two MAC address
 * panels in the middle, and serial port, start/abort controls and progress at the bottom, plus a
 * Config/Window menu bar installed on the owning frame. Construction loads paths from a default
 * configuration file, falling back to fixed firmware paths. Starting an operation validates
 * inputs, snapshots the controls into a Configuration, disables the UI and runs
 * NewrafcFunctions.uploadXIP on another thread with this panel as observer. The notify callbacks
 * then update progress and MAC read-back on the Swing event thread and re-enable the controls once
 * the run completes, fails or is aborted.
 */
package DranoRo.Panels;

import DranoRo.Convenience.XSwing;
import DranoRo.Main.Configuration;
import DranoRo.Main.DranoRo_2;

import _Library.Firmware.NewrafcAbort;
import _Library.Firmware.NewrafcFunctions;
import _Library.Firmware.NewrafcObserver;
import _Library.GUI.GUIFuncs;
import _Library.GUI._General.Serial.SerialPortComboBox;
import _Library.Util.UtilThread;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class MainPanel extends XSwing.XPanel implements NewrafcObserver
{
  private static final long serialVersionUID = 1L;
  
  
  /**
   * Owning frame; it must be assigned before setupMenuBar, which installs the menu bar on it and
   * toggles its always-on-top state.
   */
  private DranoRo_2 main;
  
  public static final int FLASH_SIZE_2MB = 2;
  public static final int FLASH_SIZE_4MB = 4;
  
  public static final String FORMAT_QUICK = "QUICK";
  public static final String FORMAT_FULL = "FULL";
  
  private JMenuBar menuBar = new JMenuBar ();
  private JMenu configMenu = new JMenu ("Config");
  private JMenuItem saveDefaultConfigMenuItem = new JMenuItem ("Save as Default");
  private JMenu windowMenu = new JMenu ("Window");
  private JCheckBoxMenuItem alwaysOnTopMenuItem = new JCheckBoxMenuItem ("Always on Top");

  private XSwing.XPanel topPanel = new XSwing.XPanel (new BorderLayout ());
  private JTabbedPane instructionsTabbedPane = new JTabbedPane ();
  private JumperConfigurationPanel jumperConfigurationPanel = new JumperConfigurationPanel ();
  private DIPSwitchInstructionPanel dipSwitchInstructionPanel = new DIPSwitchInstructionPanel();
  private XSwing.XPanel centerPanel = XSwing.createBoxLayoutPanel ();
  private XSwing.XPanel macAddressContainerPanel = new XSwing.XPanel (new GridLayout (1, 2));
  private MACAddressPanel macAddressPanel0 = new MACAddressPanel (this);
  private MACAddressPanel macAddressPanel1 = new MACAddressPanel (this);
  
  /**
   * One chooser is shared by the three path panels, and each PathPanel constructor points it back
   * at the working directory.
   */
  private JFileChooser fileChooser = new JFileChooser ();
  /**
   * The bootloader path is the one non-optional panel: it has no Upload checkbox and its
   * isSelected always reports true.
   */
  private PathPanel bootloaderPathPanel = new PathPanel (this.fileChooser, false);
  private PathPanel xipBootPathPanel = new PathPanel (this.fileChooser, true);
  private PathPanel xipFirmwarePathPanel = new PathPanel (this.fileChooser, true);
  private XSwing.XPanel bottomPanel = new XSwing.XPanel (new BorderLayout ());
  private XSwing.XPanel bottomLeftPanel = new XSwing.XPanel (new GridLayout (1, 2));
  
  private OperationPanel operationPanel = new OperationPanel (this);
  
  
  
  private XSwing.XPanel serialPortPanel = new XSwing.XPanel (new GridLayout (2, 1));
  private XSwing.XPanel serialPortComboBoxPanel = new XSwing.XPanel (new FlowLayout (FlowLayout.CENTER));
  private SerialPortComboBox serialPortComboBox = new SerialPortComboBox ();
  private XSwing.XPanel serialPortRefreshButtonPanel = new XSwing.XPanel (new FlowLayout (FlowLayout.CENTER));
  private XSwing.XButton serialPortRefreshButton = new XSwing.XButton ("Refresh");
  
  private ProgressPanel progressPanel = new ProgressPanel ();
  
  
  
  public MainPanel (DranoRo_2 main)
  {
    this.main = main;
    
    // ** ADD COMPONENTS **
    this.setBorder (BorderFactory.createEtchedBorder ());
    
    XSwing.setTitledBorder (serialPortPanel, "SERIAL PORT");
    XSwing.setTitledBorder (jumperConfigurationPanel, "JUMPER CONFIGURATION");
    XSwing.setTitledBorder (dipSwitchInstructionPanel, "DIP SWITCH CONFIGURATION");
    XSwing.setTitledBorder (bootloaderPathPanel, "2ND BOOTLOADER PATH (.bin)");
    XSwing.setTitledBorder (macAddressPanel0, "MAC ADDRESS (WLAN0)");
    XSwing.setTitledBorder (macAddressPanel1, "MAC ADDRESS (WLAN1)");
    XSwing.setTitledBorder (xipBootPathPanel, "XIP BOOTLOADER PATH (.bin)");
    XSwing.setTitledBorder (xipFirmwarePathPanel, "XIP FIRMWARE PATH (.bin)");
    XSwing.setTitledBorder (operationPanel, "OPERATION");
    XSwing.setTitledBorder (progressPanel, "PROGRESS LEVEL");
    serialPortPanel.setBackground (Color.WHITE);
    this.serialPortComboBox.registerRefreshButton (this.serialPortRefreshButton);
    // The XIP paths start ticked; a valid default configuration below may untick them.
    this.xipBootPathPanel.setSelected (true);
    this.xipFirmwarePathPanel.setSelected (true);
    
    
    
    // Relies on this.main, assigned at the top of the constructor.
    this.setupMenuBar ();
    
    
    
    // ** INITIALIZE **
    this.setLayout (new BorderLayout ());
    
    XSwing.setTitledBorder (this.instructionsTabbedPane, "INSTRUCTIONS");
    this.instructionsTabbedPane.addTab("NRC7292 DIP Switch Configuration", this.dipSwitchInstructionPanel);
    this.instructionsTabbedPane.addTab("NRC739X Jumper Configuration", this.jumperConfigurationPanel);
    this.topPanel.add (this.instructionsTabbedPane, BorderLayout.CENTER);
    this.add (this.topPanel, BorderLayout.NORTH);
    
    XSwing.add (this.centerPanel, this.bootloaderPathPanel,
      XSwing.add (this.macAddressContainerPanel, this.macAddressPanel0, this.macAddressPanel1),
      this.xipBootPathPanel);
    XSwing.add (this.centerPanel, this.xipFirmwarePathPanel, this.bottomPanel);
    this.add (this.centerPanel, BorderLayout.CENTER);
    
    this.bottomPanel.add (XSwing.add (this.bottomLeftPanel,
      XSwing.add (this.serialPortPanel,
        XSwing.add (this.serialPortComboBoxPanel, this.serialPortComboBox),
        XSwing.add (this.serialPortRefreshButtonPanel, this.serialPortRefreshButton)),
      this.operationPanel),
    BorderLayout.WEST);
    this.bottomPanel.add (this.progressPanel, BorderLayout.CENTER);
    
    // ** DEFAULT CONFIGURATION **
    boolean defaultConfigFileValid = false;
    
    // DEFAULT_CONFIG_FILE is static and initialised when the class loads, so it is ready here
    // although it is declared below.
    if (DEFAULT_CONFIG_FILE.exists ())
    {
      // Any exception while loading or applying the file shows a warning and leaves
      // defaultConfigFileValid false, so the built-in paths below are used; paths set before the
      // failure stay in their histories.
      try
      {
        Configuration configuration = Configuration.loadFromFile (DEFAULT_CONFIG_FILE);
        
        this.bootloaderPathPanel.setText (configuration.getBootloaderPath ());
        this.xipBootPathPanel.setText (configuration.getXIPBootPath ());
        this.xipFirmwarePathPanel.setText (configuration.getXIPFirmwarePath ());
        this.xipBootPathPanel.setSelected (configuration.isXIPBootEnabled ());
        this.xipFirmwarePathPanel.setSelected (configuration.isXIPFirmwareEnabled ());
        
        defaultConfigFileValid = true;
      }
      catch (Exception e)
      {
        XSwing.showWarningMessage (this, "The default configuration file is corrupt or outdated.");
        e.printStackTrace ();
      }
    }
    
    if (!defaultConfigFileValid)
    {
      // Fallback when the file is absent or unreadable; the XIP checkboxes keep their ticked start
      // state.
      this.bootloaderPathPanel.setText ("./firmware/nrc7292_boot.bin");
      this.xipBootPathPanel.setText ("./firmware/nrc7292_boot_xip.bin");
      this.xipFirmwarePathPanel.setText ("./firmware/nrc7292_standalone_xip_hello_world.bin");
    }
  }
  
  /**
   * Relative to the working directory, like the fallback firmware paths.
   */
  private static final File DEFAULT_CONFIG_FILE = new File ("./_DranoRo.cfg");
  private void setupMenuBar ()
  {
    GUIFuncs.add (menuBar,
        GUIFuncs.add (configMenu, saveDefaultConfigMenuItem),
        GUIFuncs.add (windowMenu,
          alwaysOnTopMenuItem));
    
    this.main.setJMenuBar (menuBar);
    
    // ** SAVE AS DEFAULT CONFIG **
    saveDefaultConfigMenuItem.addActionListener (event ->
    {
      // Building the configuration also pushes the current paths into each path history and reads
      // baudrate.txt. A save failure is shown in a dialog.
      Configuration configuration = this.generateConfiguration ();
      try
      {
        configuration.saveToFile (DEFAULT_CONFIG_FILE);
      }
      catch (IOException e)
      {
        e.printStackTrace ();
        GUIFuncs.popUpErrorDialog (this, "ERROR", e.getMessage ());
      }
    });
    
    // ** ALWAYS ON TOP **
    alwaysOnTopMenuItem.addActionListener (event ->
    {
      this.main.setAlwaysOnTop (this.alwaysOnTopMenuItem.isSelected ());
    });
  }
  
  
  
  /**
   * Enabling everything recursively would also enable MAC fields whose WRITE box is unticked and
   * XIP paths whose Upload box is unticked, so those panels are re-evaluated afterwards.
   */
  private void setControl (boolean value)
  {
    XSwing.setEnabledRecursively (this, value);
    if (value == true)
    {
      this.macAddressPanel0.resetControl (value);
      this.macAddressPanel1.resetControl (value);
      this.xipBootPathPanel.resetControl ();
      this.xipFirmwarePathPanel.resetControl ();
    }
  }
  
  
  
  /**
   * Parses the first line of baudrate.txt in the working directory as an integer. A missing file,
   * an empty file (get(0) throws) or a non-numeric line is printed and yields 460800 instead.
   */
  private static int getBaudrateFromFile ()
  {
    try
    {
      List<String> baudrateLines = Files.readAllLines (new File ("baudrate.txt").toPath ());
    
      return Integer.parseInt (baudrateLines.get (0));
    }
    catch (Exception e)
    {
      e.printStackTrace ();
      
      return 460800;
    }
  }
  
  /**
   * Snapshots the controls into a new Configuration; getText(true) also records each path in its
   * combo box history.
   */
  public Configuration generateConfiguration ()
  {
    Configuration configuration = new Configuration ();

    
    
    configuration.setSerialPort (GUIFuncs.getSelectedElement (this.serialPortComboBox));
    
    configuration.setBootloaderPath (this.bootloaderPathPanel.getText (true));
    
    configuration.setXIPBootEnabled (this.xipBootPathPanel.isSelected ());
    configuration.setXIPBootPath (this.xipBootPathPanel.getText (true));
    
    configuration.setXIPFirmwareEnabled (this.xipFirmwarePathPanel.isSelected ());
    configuration.setXIPFirmwarePath (this.xipFirmwarePathPanel.getText (true));
    
    configuration.setWriteMACAddress0 (this.macAddressPanel0.writesMACAddress ());
    configuration.setWriteMACAddress1 (this.macAddressPanel1.writesMACAddress ());
    configuration.setMACAddress0 (this.macAddressPanel0.getMACAddress ());
    configuration.setMACAddress1 (this.macAddressPanel1.getMACAddress ());

    
    
    configuration.setAutoXIPStart (this.operationPanel.isAutoXIPStartSelected ());
    
    // Any rate other than 460800 sets accelerated, which startOperation passes to uploadXIP;
    // nothing in this class sets it back to false.
    int baudrate = this.getBaudrateFromFile ();
    configuration.setBaudrate (baudrate);
    if (baudrate != 460800) this.accelerated = true;
    
    
    
    return configuration;
  }
  
  
  
  /**
   * Shared between the Swing thread, where abortOperation signals it, and the upload thread it is
   * handed to.
   */
  private NewrafcAbort newrafcAbort = new NewrafcAbort ();
  private boolean accelerated = false;
  /**
   * Runs one upload. When verifyInputs rejects the input, it has already shown the error and
   * nothing else happens.
   */
  public void startOperation ()
  {
    if (!this.verifyInputs (true)) return;
    
    Configuration configuration = this.generateConfiguration ();

    String serialPort = configuration.getSerialPort ();
    
    File boot =  new File (configuration.getBootloaderPath ());
    // Unticked XIP parts and unticked MAC writes reach uploadXIP as null.
    File xipBoot = (configuration.isXIPBootEnabled () ? new File (configuration.getXIPBootPath ()) : null);
    File xipFirmware = (configuration.isXIPFirmwareEnabled () ? new File (configuration.getXIPFirmwarePath ()) : null);
    
    String macAddress0 = (configuration.getWriteMACAddress0 () ? configuration.getMACAddress0 () : null);
    String macAddress1 = (configuration.getWriteMACAddress1 () ? configuration.getMACAddress1 () : null);
    
    boolean autoXIPStart = configuration.getAutoXIPStart ();
    
    int baudrate = configuration.getBaudrate ();

    
    
    // Controls stay disabled until notifyComplete, notifyFail or notifyAbort re-enables them. The
    // abort object is reset before the new thread is given it.
    this.setControl (false);
    
    this.newrafcAbort.reset ();
    
    // The lambda uses the local copies taken above, so later edits to the controls do not change a
    // running upload; this.accelerated, by contrast, is read when the thread runs.
    UtilThread.startThread (() ->
        NewrafcFunctions.uploadXIP (serialPort,
          boot, xipBoot, xipFirmware,
          macAddress0, macAddress1,
          true, autoXIPStart, baudrate, this.accelerated, this,
          this.newrafcAbort));
  }
  
  public void abortOperation ()
  {
    this.newrafcAbort.abort ();
  }
  
  
  
  private static boolean pathExists (String path)
  {
    return new File (path).exists ();
  }
  
  private String macAddressErrorMessage =
      "The MAC address must be in the form \"HH:HH:HH:HH:HH:HH\" such that:" + "\n" +
      "  1. Each H is a hexadecimal character (0~9 or a~f or A~F)." + "\n" +
      "  2. The first octet HH is even. (i.e. ends with 0, 2, 4, 6, 8, A, C or E)" + "\n" +
      "  3. The MAC address is not equal to \"FF:FF:FF:FF:FF:FF\" or \"00:00:00:00:00:00\".";
  /**
   * Each failed check throws with its message, caught below to show one error dialog and return
   * false, so only the first problem is reported. XIP paths are read with getText(false) so
   * checking does not add them to the history; only ticked parts are checked, and the bootloader
   * path is not checked here.
   */
  private boolean verifyInputs (boolean checkXIPPaths)
  {
    try
    {
      if (checkXIPPaths)
      {
        if (this.xipBootPathPanel.isSelected () && !pathExists (this.xipBootPathPanel.getText (false)))
          throw new Exception ("Boot path does not exist.");
        
        if (this.xipFirmwarePathPanel.isSelected () && !pathExists (this.xipFirmwarePathPanel.getText (false)))
          throw new Exception ("Firmware path does not exist.");
      }
      
      // ** VERIFY MAC ADDRESS INPUT **
      if (this.macAddressPanel0.writesMACAddress ())
        if (!this.macAddressPanel0.isSupportedMACAddress()) throw new Exception (this.macAddressErrorMessage);
      
      if (this.macAddressPanel1.writesMACAddress ())
        if (!this.macAddressPanel1.isSupportedMACAddress()) throw new Exception (this.macAddressErrorMessage);
    }
    catch (Exception e)
    {
      XSwing.showErrorMessage (this, e.getMessage ());
      return false;
    }
    
    return true;
  }



  @Override
  public void notifyLevelCount(int levelCount)
  {
    // These callbacks may arrive from the upload thread, so every Swing update is queued onto the
    // event dispatch thread.
    SwingUtilities.invokeLater (() -> this.progressPanel.reset (levelCount));
  }



  @Override
  public void notifyLevel(int level, String text)
  {
    SwingUtilities.invokeLater (() ->
    {
      this.progressPanel.setProgressLevel (level);
      this.progressPanel.setText (text);
    });
  }



  @Override
  public void notifyPercentage(double percentage)
  {
    SwingUtilities.invokeLater (() -> this.progressPanel.setProgressPercentage (percentage));
  }



  @Override
  public void notifyComplete()
  {
    // setControl(true) re-enables everything and then re-applies the checkbox rules of the MAC and
    // XIP panels.
    SwingUtilities.invokeLater (() -> this.setControl (true));
  }
  
  @Override
  public void notifyReadMACAddress(String macAddr, int wlanIndex)
  {
    // Indices other than 0 and 1 are ignored.
    SwingUtilities.invokeLater (() ->
    {
      switch (wlanIndex)
      {
        case 0:
          this.macAddressPanel0.setReadMACAddress (macAddr);
          break;
        case 1:
          this.macAddressPanel1.setReadMACAddress (macAddr);
          break;
      }
    });
  }



  @Override
  public void notifyFail(String message)
  {
    // The error dialog is shown before the controls are re-enabled, both on the event thread.
    SwingUtilities.invokeLater (() ->
    {
      GUIFuncs.popUpErrorDialog (this, "ERROR", message);
      this.setControl (true);
    });
  }



  @Override
  public void notifyAbort()
  {
    SwingUtilities.invokeLater (() ->
    {
      GUIFuncs.popUpWarningDialog (this, "WARNING", "The requested procedure was aborted.");
      this.setControl (true);
    });
  }
}
