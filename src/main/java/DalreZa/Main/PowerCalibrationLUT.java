/*
 * Holds one power calibration set read from a device or a file: a valid flag, an NV version, a
 * two-letter country and two tables, transmit power by gain and power offset by frequency index.
 * parseFromTerminalOutput reads the device's reply, and parseFromSaveFile reads text in the layout
 * that toString writes. Both parsers upper-case the input and match one trimmed line at a time.
 * Callers walk each table row by row with the size getters and index getters.
 */
package DalreZa.Main;

import java.util.ArrayList;
import java.util.List;

public class PowerCalibrationLUT {
    /**
     * These labels are shared by toString and parseFromSaveFile, so changing one changes both the
     * saved layout and what loading expects; the device reply parser uses its own literals.
     */
    private static String VALID = "VALID";
    private static String VERSION = "NV VERSION";
    private static String COUNTRY = "COUNTRY";
    private static String TXGAIN_LUT = "TXGAIN_LUT";
    private static String FREQ_LUT = "FREQ_LUT";

    private boolean valid = false;
    private int nv_version = 0;
    private String country = null;
    /**
     * Each table is two lists kept the same length: every add puts a key and its value at the same
     * index.
     */
    private List<Integer> tx_pwr_tbl_keys = new ArrayList<>();
    private List<Integer> tx_pwr_tbl_vals = new ArrayList<>();
    private List<Integer> freq_delta_tbl_keys = new ArrayList<>();
    private List<Integer> freq_delta_tbl_vals = new ArrayList<>();

    public static PowerCalibrationLUT parseFromTerminalOutput(String text) {
        PowerCalibrationLUT lut = new PowerCalibrationLUT();
        // Upper-casing lets TRUE and the keywords match whatever case the text uses, and it also
        // upper-cases the country code.
        text = text.toUpperCase();
        String[] lines = text.split("\n");
        int openingKeyIndex;
        int closingKeyIndex;
        int key;
        int val;
        String line;

        int n = lines.length;

        boolean tx_pwr_tbl_loaded = false;
        boolean freq_delta_tbl_loaded = false;

        for (int i = 0; i < n; i++) {
            // checks for VALID, VERSION, COUNTRY, TX_PWR_TBL
            line = lines[i].trim();
            if (line.startsWith("VALID")) {
                lut.valid = line.endsWith("TRUE");
            }
            if (line.contains("NV VERSION")) {
                // Takes the text after the first colon, so "NV VERSION: 3" gives 3; anything there
                // that is not an integer throws NumberFormatException.
                lut.nv_version = Integer.parseInt(line.substring(line.indexOf(':') + 1).trim());
            }
            if (line.startsWith("COUNTRY")) {
                // Keeps the last two characters, so "COUNTRY: US" gives "US".
                lut.country = line.substring(line.length() - 2);
            }
            if (line.startsWith("TX POWER CAL")) {
                // Rows look like "[12] 1500", giving key 12 and value 1500. Reading stops at the
                // first blank line, which is left in line, or at the end of the reply.
                while (i + 1 < n && !(line = lines[++i].trim()).isEmpty()) {
                    System.out.println("PARSE:" + line);
                    openingKeyIndex = line.indexOf('[');
                    closingKeyIndex = line.indexOf(']');
                    key = Integer.parseInt(line.substring(openingKeyIndex + 1, closingKeyIndex).trim());
                    val = Integer.parseInt(line.substring(closingKeyIndex + 1).trim());
                    lut.tx_pwr_tbl_keys.add(key);
                    lut.tx_pwr_tbl_vals.add(val);
                }
                tx_pwr_tbl_loaded = true;
            }
            // The frequency table is read only when the transmit loop stopped on a blank line,
            // which leaves line empty at this check. If the transmit rows ran to the end of the
            // reply, the frequency lists stay empty. The flag keeps any later blank line from
            // starting a second read.
            if (tx_pwr_tbl_loaded && !freq_delta_tbl_loaded && line.isEmpty()) {
                // load FREQ TABLE, up to a blank line or the end of the reply
                while (i + 1 < n && !(line = lines[++i].trim()).isEmpty()) {
                    openingKeyIndex = line.indexOf('[');
                    closingKeyIndex = line.indexOf(']');
                    key = Integer.parseInt(line.substring(openingKeyIndex + 1, closingKeyIndex).trim());
                    val = Integer.parseInt(line.substring(closingKeyIndex + 1).trim());
                    lut.freq_delta_tbl_keys.add(key);
                    lut.freq_delta_tbl_vals.add(val);
                }
                freq_delta_tbl_loaded = true;
            }
        }
        return lut;
    }

    public static PowerCalibrationLUT parseFromSaveFile(String text) {
        PowerCalibrationLUT lut = new PowerCalibrationLUT();
        text = text.toUpperCase();
        String[] lines = text.split("\n");
        int openingKeyIndex;
        int closingKeyIndex;
        int key;
        int val;
        String line;

        int n = lines.length;

        // Labelled block: finishing the for loop falls through to return null, and each break
        // flagger skips that return and hands back the table. A result therefore exists only when
        // a FREQ_LUT section was reached and ended at the end of the text or on a line without a
        // bracket.
        flagger:
        {
            for (int i = 0; i < n; i++) {
                line = lines[i].trim();
                if (line.startsWith(VALID)) {
                    lut.valid = line.endsWith("TRUE");
                }
                if (line.startsWith(VERSION)) {
                    lut.nv_version = Integer.parseInt(line.substring(line.indexOf('=') + 1).trim());
                }
                if (line.startsWith(COUNTRY)) {
                    lut.country = line.substring(line.length() - 2);
                }
                if (line.startsWith(TXGAIN_LUT)) {
                    i++;
                    // Rows are read up to the next line with no bracket, normally the FREQ_LUT
                    // header. That leaves line holding the header and i just past it, so the
                    // FREQ_LUT check below fires in this same pass. The transmit rows must be
                    // followed directly by that header, as toString writes them.
                    while (!(line = lines[i++].trim()).isEmpty()) {
                        openingKeyIndex = line.indexOf('[');
                        if (openingKeyIndex == -1) {
                            break;
                        }
                        closingKeyIndex = line.indexOf(']');
                        key = Integer.parseInt(line.substring(openingKeyIndex + 1, closingKeyIndex).trim());
                        val = Integer.parseInt(line.substring(closingKeyIndex + 1).trim());
                        lut.tx_pwr_tbl_keys.add(key);
                        lut.tx_pwr_tbl_vals.add(val);
                    }
                }
                if (line.startsWith(FREQ_LUT)) {
                    // An empty frequency table leaves no line after the header.
                    if (i == n) {
                        break flagger;
                    }
                    // Each row is read at i and i moves past it, so once the last line is read i
                    // equals n and the table is returned. A blank line ends this loop without a
                    // result, and unless a later FREQ_LUT header completes, the method returns
                    // null.
                    while (!(line = lines[i++].trim()).isEmpty()) {
                        openingKeyIndex = line.indexOf('[');
                        if (openingKeyIndex == -1) {
                            break flagger;
                        }
                        closingKeyIndex = line.indexOf(']');
                        key = Integer.parseInt(line.substring(openingKeyIndex + 1, closingKeyIndex).trim());
                        val = Integer.parseInt(line.substring(closingKeyIndex + 1).trim());
                        lut.freq_delta_tbl_keys.add(key);
                        lut.freq_delta_tbl_vals.add(val);
                        if (i == n) {
                            break flagger;
                        }
                    }
                }
            }
            // no complete FREQ_LUT section found
            return null;
        }
        return lut;
    }

    /**
     * Writes label=value lines, each table header and one "[key] value" row per entry, with no
     * blank lines. For example: VALID=TRUE, NV VERSION=3, COUNTRY=US, TXGAIN_LUT, [12] 1500,
     * FREQ_LUT, [0] -30. This is the layout parseFromSaveFile reads back.
     */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append(String.format("%s=%s\n", VALID, valid));
        s.append(String.format("%s=%d\n", VERSION, nv_version));
        s.append(String.format("%s=%s\n", COUNTRY, country));
        s.append(String.format("%s\n", TXGAIN_LUT));
        for (int i = 0; i < tx_pwr_tbl_keys.size(); i++) {
            s.append(String.format("[%d] %d\n", tx_pwr_tbl_keys.get(i), tx_pwr_tbl_vals.get(i)));
        }
        s.append(String.format("%s\n", FREQ_LUT));
        for (int i = 0; i < freq_delta_tbl_keys.size(); i++) {
            s.append(String.format("[%d] %d\n", freq_delta_tbl_keys.get(i), freq_delta_tbl_vals.get(i)));
        }

        return s.toString().toUpperCase();
    }

    public boolean valid() {
        return valid;
    }

    public int nv_version() {
        return nv_version;
    }

    public String country() {
        return country;
    }

    /**
     * index must be below the matching size getter's result, or List.get throws
     * IndexOutOfBoundsException.
     */
    public int tx_pwr_tbl_keys(int index) {
        return tx_pwr_tbl_keys.get(index);
    }

    public int tx_pwr_tbl_vals(int index) {
        return tx_pwr_tbl_vals.get(index);
    }

    public int freq_delta_tbl_keys(int index) {
        return freq_delta_tbl_keys.get(index);
    }

    public int freq_delta_tbl_vals(int index) {
        return freq_delta_tbl_vals.get(index);
    }

    public int getTXGAINLUTSize() {
        return tx_pwr_tbl_keys.size();
    }

    public int getFreqDeltaLUTSize() {
        return freq_delta_tbl_keys.size();
    }

}
