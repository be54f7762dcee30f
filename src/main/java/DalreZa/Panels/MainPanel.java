/*
 * Gives four buttons that move a power calibration table between the device, the RFCalInfoPanel
 * below them, and files. Reading sends "nrf cal show" through the frame's module and shows the
 * parsed reply. Writing replays the shown table as a series of nrf cal commands that ends with
 * store. Loading and saving use the save-file text of PowerCalibrationLUT. The table held by the
 * info panel is the shared state: write and save act on whatever was set there last, and they do
 * nothing while none is set.
 */
package DalreZa.Panels;

import DalreZa.Main.PowerCalibrationLUT;
import DalreZa.Main.DalreZa_2;

import _Library.GUI.GUIFuncs;
import _Library.Serial.NRC.NRC;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

public class MainPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * One chooser serves both load and save, so the folder picked last carries over between them;
     * it starts in the working directory.
     */
    private JFileChooser fileChooser = new JFileChooser();


    private DalreZa_2 main;

    private JPanel centerPanel = GUIFuncs.createBoxLayoutPanel();

    private JPanel operationPanel = new JPanel(new GridLayout(1, 2));

    private JPanel buttonPanel = new JPanel(new GridBagLayout());

    private JButton readFromFlashButton = new JButton("Read from Flash");
    private JButton writeToFlashButton = new JButton("Write to Flash");
    private JButton loadFromAFileButton = new JButton("Load from a File");
    private JButton saveAsAFileButton = new JButton("Save as a File");

    private RFCalInfoPanel rfCalInfoPanel = new RFCalInfoPanel();

    public MainPanel(DalreZa_2 main) {
        this.main = main;
        setBorder(BorderFactory.createEtchedBorder());
        GUIFuncs.setTitledBorder(buttonPanel, "OPERATION");
        GUIFuncs.setTitledBorder(rfCalInfoPanel, "RF CAL DUMP");
        buttonPanel.setBackground(Color.WHITE);
        fileChooser.setCurrentDirectory(new File("."));

        setLayout(new BorderLayout());

        GUIFuncs.add(centerPanel,
                GUIFuncs.add(operationPanel,
                        GUIFuncs.add(buttonPanel,
                                readFromFlashButton,
                                writeToFlashButton,
                                loadFromAFileButton,
                                saveAsAFileButton
                        )
                )
        );

        add(centerPanel, BorderLayout.NORTH);
        add(rfCalInfoPanel, BorderLayout.CENTER);

        readFromFlashButton.addActionListener(event -> {
            readFromFlashOperation();
        });
        writeToFlashButton.addActionListener(event -> {
            writeToFlashOperation();
        });
        loadFromAFileButton.addActionListener(event -> {
            loadFromAFileOperation();
        });
        saveAsAFileButton.addActionListener(event -> {
            saveAsAFileOperation();
        });

        // The panel starts with the flash buttons off; only the frame's connect hook turns them
        // on.
        setControl(false);
    }

    public void setControl(boolean b) {
        readFromFlashButton.setEnabled(b);
        writeToFlashButton.setEnabled(b);
    }

    private void displayComplete() {
        GUIFuncs.popUpPlainDialog(MainPanel.this, "Message", "SUCCESS");
    }

    private void displayError(String message) {
        GUIFuncs.popUpErrorDialog(MainPanel.this, "Error", message);
    }

    /**
     * The button listener runs this on the Swing event thread, so the window waits for the device
     * reply. The success dialog appears only after the parsed table is on screen.
     */
    private void readFromFlashOperation() {
        NRC nrc = main.getModule();
        try {
            String reply = nrc.query("nrf cal show");
            PowerCalibrationLUT lut = PowerCalibrationLUT.parseFromTerminalOutput(reply);
            rfCalInfoPanel.setLUT(lut);
        } catch (InterruptedException e) {
            displayError(e.getMessage());
            e.printStackTrace();
            return;
        }
        displayComplete();
    }

    private static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }

    private void writeToFlashOperation() {
        // This is the table the info panel was given last. A table loaded with valid false is
        // still written in full, even though the panel shows only its flag.
        PowerCalibrationLUT lut = rfCalInfoPanel.getLUT();
        if (lut == null) {
            return;
        }
        NRC nrc = main.getModule();

        try {
            // clear
            nrc.query("nrf cal clear");
            nrc.query("nrf cal load");
            sleep(200);
            // Rows go out after the clear, the load and a 200 ms pause, one command per row; a key
            // of 12 with a value of 1500 becomes "nrf cal tx_pwr 12 1500".
            for (int i = 0; i < lut.getTXGAINLUTSize(); i++) {
                nrc.query(String.format("nrf cal tx_pwr %d %d",
                        lut.tx_pwr_tbl_keys(i),
                        lut.tx_pwr_tbl_vals(i)));
            }
            // Frequency rows are sent by position, not by their stored key, so a second row with
            // offset -30 becomes "nrf cal freq_pwr_delta 1 -30".
            for (int i = 0; i < lut.getFreqDeltaLUTSize(); i++) {
                nrc.query(String.format("nrf cal freq_pwr_delta %d %d",
                        i,
                        lut.freq_delta_tbl_vals(i)));
            }
            nrc.query(String.format("nrf cal nv_ver %d",
                    lut.nv_version()));
            nrc.query(String.format("nrf cal country %s",
                    lut.country()));
            nrc.query(String.format("nrf cal valid %d",
                    (lut.valid() ? 1 : 0)));
            // store is sent last. An exception at any earlier command stops the sequence before
            // store and shows an error instead of success.
            nrc.query("nrf cal store");
        } catch (Exception e) {
            e.printStackTrace();
            displayError(e.getMessage());
            return;
        }
        displayComplete();
    }

    private void loadFromAFileOperation() {
        if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }

        try {
            // Reads the whole file with the platform's default charset. Cancelling the dialog
            // leaves the shown table unchanged.
            String text = new String(Files.readAllBytes(fileChooser.getSelectedFile().toPath()));
            PowerCalibrationLUT lut = PowerCalibrationLUT.parseFromSaveFile(text);
            rfCalInfoPanel.setLUT(lut);
        } catch (IOException e) {
            e.printStackTrace();
            displayError(e.getMessage());
        }

    }

    private void saveAsAFileOperation() {
        PowerCalibrationLUT lut = rfCalInfoPanel.getLUT();
        if (lut == null) {
            return;
        }

        fileChooser.setSelectedFile(new File("power_cal.lut"));
        if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }

        try {
            Path path = fileChooser.getSelectedFile().toPath();
            // Deleting first matters because CREATE alone would write over an existing file in
            // place, leaving the tail of a longer old file after the new text.
            Files.deleteIfExists(path);
            Files.write(path, lut.toString().getBytes(), StandardOpenOption.CREATE);
        } catch (IOException e) {
            e.printStackTrace();
            displayError(e.getMessage());
        }

    }


}
