/*
 * Builds a two-row panel where the user picks a boot file and a firmware file, each through a
 * PathPanel rooted at the working directory. On construction, each panel is pre-filled with the
 * absolute path of a default file name only if that file exists there. The getters wrap whatever
 * paths the panels currently hold in new File objects.
 */
package IxriMex.Panels;

import _Library.GUI._General.Modules.PathPanel;

import java.awt.GridLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class BootFirmwareSelector extends JPanel {

    private static final long serialVersionUID = 1L;

    private final File DEFAULT_DIRECTORY = new File(".");
    private static final String DEFAULT_BOOT = "nrc7292_boot.bin";
    private static final String DEFAULT_FW = "nrc7292_lmactest_freertos.bin";

    private PathPanel bootPanel = new PathPanel(DEFAULT_DIRECTORY);
    private PathPanel firmwarePanel = new PathPanel(DEFAULT_DIRECTORY);

    /**
     * Constructs this panel.
     */
    public BootFirmwareSelector() {

        this.setLayout(new GridLayout(2, 1));

        this.add(bootPanel);
        this.add(firmwarePanel);

        // For "." this path ends in "/.", so a default becomes, for example,
        // "/work/./nrc7292_boot.bin", which still names the same file.
        String directoryPath = DEFAULT_DIRECTORY.getAbsolutePath();
        File defaultBoot = new File(directoryPath + "/" + DEFAULT_BOOT);
        File defaultFirmware = new File(directoryPath + "/" + DEFAULT_FW);

        if (defaultBoot.exists()) bootPanel.setSelectedPath(defaultBoot.getAbsolutePath());
        if (defaultFirmware.exists()) firmwarePanel.setSelectedPath(defaultFirmware.getAbsolutePath());

        bootPanel.setBorder(BorderFactory.createTitledBorder("Boot File Path"));
        firmwarePanel.setBorder(BorderFactory.createTitledBorder("LMAC Test Firmware File Path"));

    }

    /**
     * @return the selected boot file.
     */
    public File getBootFile() { return new File(bootPanel.getSelectedPath()); }

    /**
     * @return the selected firmware file.
     */
    public File getFirmwareFile() { return new File(firmwarePanel.getSelectedPath()); }

}
