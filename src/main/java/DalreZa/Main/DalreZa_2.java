/*
 * Opens the main Swing window for one NRC module and places a MainPanel in it, adding serial
 * connect and disconnect handling on top of NRCFrame. main builds the module on the Swing event
 * thread, sets its delays and shows the frame, while the title and version getters feed the base
 * frame. The connect and disconnect hooks switch the panel's flash buttons, so device operations
 * are offered only while a serial link is up.
 */
package DalreZa.Main;

import DalreZa.Panels.MainPanel;

import _Library.GUI.NRC._General.NRCFrame;
import _Library.GUI.NRC._General.RAMFirmwareUploaderDialog;
import _Library.Serial.NRC.NRC;
import _Library.Serial.NRC.NRC7292;

import __GeneralConfiguration.GeneralConfiguration;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class DalreZa_2 extends NRCFrame<NRC> {
    private static final long serialVersionUID = 1L;

    @Override
    public String getProgramTitle(){
        return "Power Calibration Management Tool";
    }

    @Override
    public int getMajorVersion(){
        return Version.MAJOR;
    }

    @Override
    public int getMinorVersion(){
        return Version.MINOR;
    }

    @Override
    public int getPatchVersion(){
        return Version.PATCH;
    }

    /**
     * Replaced by the module passed to the constructor; the NRC7292 made here is held only until
     * the constructor body runs, so getModule returns the passed module afterwards.
     */
    private NRC nrc = new NRC7292();
    private MainPanel mainPanel = new MainPanel(this);
    
    public NRC getModule(){
        return nrc;
    }

    public DalreZa_2(NRC nrc) {
        super(nrc, VERIFY_POST_UPLOAD_FW_IO, new RAMFirmwareUploaderDialog());
        this.nrc = nrc;
        setTitle(GeneralConfiguration.getProgramTitle(this));
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setupPanels();

        // pack sizes the window from its panels, at least 640 by 480, and centering on screen has
        // to follow pack so that it uses the final size.
        setMinimumSize(new Dimension(640, 480));
        pack();
        setLocationRelativeTo(null);

    }

    private void setupPanels() {
        setLayout(new BorderLayout());
        add(mainPanel, BorderLayout.CENTER);
    }

    private static final boolean VERIFY_POST_UPLOAD_FW_IO = true;

    public static void main(String[] args) throws InterruptedException, InvocationTargetException {
        // invokeAndWait builds and shows the frame on the Swing event thread and blocks main until
        // that finishes; an exception thrown inside arrives as InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            NRC nrc = NRC.createModule(GeneralConfiguration.NRC7292);
            nrc.setCharDelay(0);
            nrc.setLineDelay(10);
            DalreZa_2 main = new DalreZa_2(nrc);
            main.setVisible(true);
        });
    }

    @Override
    protected void onSerialConnect(){
        // Only the flash buttons follow the connection; the file buttons stay enabled.
        mainPanel.setControl(true);
    }

    @Override
    protected void onSerialDisconnect(){
        mainPanel.setControl(false);
    }
}
