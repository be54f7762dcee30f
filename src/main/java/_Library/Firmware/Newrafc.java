/*
 * Drives a device's serial command protocol over a jSerialComm port. Each command method builds
 * one framed packet in txBuf with generate and sends it, and most then wait for a single reply
 * frame. read_cmd checks that reply and unpacks it into the shared fields cmd, option_a, option_b,
 * option_c, body_length, payload and res. A frame carries a start byte, a command code, a 16-bit
 * length, two option values, a header checksum, the payload and a trailer with a whole-frame
 * checksum. open must run before any command, and commands must run one at a time, because every
 * exchange reuses the same buffers and reply fields. Stream and file uploads split data into
 * chunks sent to rising addresses and report progress to the optional observer.
 */
package _Library.Firmware;

import com.fazecast.jSerialComm.SerialPort;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.CRC32;

public class Newrafc {
    /**
     * When true, every write, read, exchange and upload chunk is logged with a timestamp to
     * standard output; several error messages go to standard error whether or not it is set.
     */
    private static boolean DEBUG = true;
    /**
     * When true, read also prints each received byte on its own line.
     */
    private static boolean DEEP_DEBUG = false;

    public static final int PAYLOAD_SIZE_1ST = 0x1000;
    public static final int PAYLOAD_SIZE_2ND = 0x1000;
    /**
     * Largest payload one outgoing frame can hold; txBuf is sized from it, so chunk sizes passed
     * to the upload methods must not exceed it.
     */
    public static final int PAYLOAD_SIZE_MAX = Math.max(PAYLOAD_SIZE_1ST, PAYLOAD_SIZE_2ND);

    /**
     * Used until setBaudrate picks another rate; open applies whatever rate was last set.
     */
    public static final int BAUDRATE_DEFAULT = 115200;

    /**
     * One checksum engine reused by compute_crc32, which resets it before each use.
     */
    private final CRC32 crc32 = new CRC32();

    public static final long ADDRESS_BOOT = 0x10488000L;
    public static final long ADDRESS_RAM_FW = 0x10400000L;
    public static final long ADDRESS_XIP_BOOT = 0;
    public static final long ADDRESS_XIP_FW = 0x10000L;
    public static final long ADDRESS_FW_INFO_2M = 0xF5000L;
    public static final long ADDRESS_FW_INFO_4M = 0x190000L;
    /**
     * Sent as option_a by both MAC address commands.
     */
    public static final long ADDRESS_MAC = 0x0FE000L;
    public static final long ADDRESS_RF = 0x0FF000L;

    /**
     * Milliseconds cmd_run waits after sending RUN, since no reply frame is read for that command.
     */
    public static final int CMD_RUN_DELAY = 1000;

    /**
     * generate always puts SOH in byte 0 and STX in byte 12, and ends the frame with ETX,
     * checksum, EOT. The codes from PING on go in byte 1, and most requests here are answered by
     * the next higher code, which the cmd_ methods compare against cmd: PING 0x21 is answered by
     * PONG 0x22.
     */
    public static final int PROT_NULL = 0x00;
    public static final int PROT_SOH = 0x01;
    public static final int PROT_STX = 0x02;
    public static final int PROT_ETX = 0x03;
    public static final int PROT_EOT = 0x04;
    public static final int PROT_ACK = 0x06;
    public static final int PROT_NACK = 0x15;
    public static final int PROT_PING = 0x21;
    public static final int PROT_PONG = 0x22;
    public static final int PROT_STORE_MEM_REQ = 0x23;
    public static final int PROT_STORE_MEM_RES = 0x24;
    public static final int PROT_STORE_FLASH_REQ = 0x25;
    public static final int PROT_STORE_FLASH_RES = 0x26;
    public static final int PROT_LOAD_MEM_REQ = 0x27;
    public static final int PROT_LOAD_MEM_RES = 0x28;
    public static final int PROT_LOAD_FLASH_REQ = 0x29;
    public static final int PROT_LOAD_FLASH_RES = 0x2a;
    public static final int PROT_RUN = 0x2b;
    public static final int PROT_ERASE_FLASH_REQ = 0x2c;
    public static final int PROT_ERASE_FLASH_RES = 0x2d;
    public static final int PROT_MGMT_TEST_REQ = 0x2e;
    public static final int PROT_MGMT_TEST_RES = 0x2f;
    public static final int PROT_REMAP = 0x32;
    public static final int PROT_REMAP_RES = 0x33;
    public static final int PROT_REMAP_144K = 0x34;
    public static final int PROT_REMAP_144K_RES = 0x35;
    public static final int PROT_STORE_MAC_ADDR_REQ = 0x40;
    public static final int PROT_STORE_MAC_ADDR_RES = 0x41;
    public static final int PROT_LOAD_MAC_ADDR_REQ = 0x42;
    public static final int PROT_LOAD_MAC_ADDR_RES = 0x43;
    public static final int PROT_SF_MIGRATION_REQ = 0x44;
    public static final int PROT_SF_MIGRATION_RES = 0x45;
    public static final int PROT_SF_UPDATE_VER_REQ = 0x46;
    public static final int PROT_SF_UPDATE_VER_RES = 0x47;
    public static final int PROT_SF_UPDATE_BDF_REQ = 0x48;
    public static final int PROT_SF_UPDATE_BDF_RES = 0x49;
    public static final int PROT_SF_UPDATE_HW_VER_REQ = 0x50;
    public static final int PROT_SF_UPDATE_HW_VER_RES = 0x51;
    public static final int PROT_SF_READ_HW_VER_REQ = 0x52;
    public static final int PROT_SF_READ_HW_VER_RES = 0x53;
    public static final int PROT_SF_LOAD_SYSCONFIG_REQ = 0x54;
    public static final int PROT_SF_LOAD_SYSCONFIG_RES = 0x55;
    public static final int PROT_SF_UPDATE_FW_INFO_REQ = 0x5a;
    public static final int PROT_SF_UPDATE_FW_INFO_RES = 0x5b;
    public static final int PROT_IDENTIFY_REQ = 0x93;
    public static final int PROT_IDENTIFY_RES = 0x94;
    public static final int PROT_TRIGGER_FWDN_REQ = 0x97;
    public static final int PROT_TRIGGER_ROM_REQ = 0x99;
    public static final int PROT_RESET_XIP_REQ = 0x9b;

    /**
     * Offsets into a frame. NEGI values are added to the total frame length, so in a 16-byte frame
     * with no payload ETX sits at 13, the checksum at 14 and EOT at 15.
     */
    public static final int POSI_SOH = 0;
    public static final int POSI_HEAD = 1;
    public static final int POSI_STX = 12;
    public static final int POSI_PAYLOAD = 13;
    public static final int NEGI_ETX = -3;
    public static final int NEGI_CSUM = -2;
    public static final int NEGI_EOT = -1;

    /**
     * Whole framing overhead, not just the header: 13 bytes before the payload (SOH, 11 header
     * bytes, STX) plus 3 after it (ETX, checksum, EOT). read_cmd reads exactly this many bytes
     * first, so it always has the full header before it needs the length.
     */
    public static final int HEAD_SIZE = 16;

    /**
     * All timeouts are in milliseconds and are passed to read, where they limit the wait for each
     * new chunk of bytes rather than for the whole reply.
     */
    public static final int TIMEOUT_PING = 200;
    public static final int TIMEOUT_STORE_MEM_REQ = 5000;
    public static final int TIMEOUT_STORE_MAC_ADDR_REQ = 1000;
    public static final int TIMEOUT_LOAD_MAC_ADDR_REQ = 1000;
    public static final int TIMEOUT_SF_MIGRATION_REQ = 1000;
    public static final int TIMEOUT_REMAP = 1000;
    public static final int TIMEOUT_REMAP_144K = 5000;
    public static final int TIMEOUT_SF_UPDATE_VER_REQ = 1000;
    public static final int TIMEOUT_STORE_FLASH_REQ = 5000;
    public static final int TIMEOUT_ERASE_FLASH_REQ = 30000;
    public static final int TIMEOUT_SF_UPDATE_BDF_REQ = 1000;
    public static final int TIMEOUT_SF_UPDATE_HW_VER_REQ = 1000;
    public static final int TIMEOUT_SF_READ_HW_VER_REQ = 1000;
    public static final int TIMEOUT_SF_LOAD_SYSCONFIG_REQ = 1000;
    public static final int TIMEOUT_SF_UPDATE_FW_INFO_REQ = 1000;
    public static final int TIMEOUT_IDENTIFY = 200;

    /**
     * Set by read_cmd from the whole-frame checksum; because read_cmd fails when that checksum is
     * bad, res is true whenever query has just returned true.
     */
    private boolean res;
    /**
     * Payload length of the last reply: its total length field minus HEAD_SIZE.
     */
    private int body_length;
    /**
     * Fields of the last reply, refreshed only by a fully successful read_cmd: cmd from byte 1,
     * option_a from bytes 4 to 7, option_b from bytes 8 and 9, option_c from byte 10, all
     * little-endian. After a failed exchange they still hold older values, so check query's result
     * first.
     */
    private long cmd;
    private long option_a;
    private long option_b;
    private long option_c;
    /**
     * Large enough for any frame the 16-bit length field can describe, up to 0xFFFF bytes.
     */
    private byte rxBuf[] = new byte[0x10000 + HEAD_SIZE];
    /**
     * Payload bytes of the last reply, copied out of rxBuf; bytes past body_length keep older
     * contents.
     */
    private byte payload[] = new byte[0x10000 + HEAD_SIZE];
    private SerialPort serial;
    private int baudrate = BAUDRATE_DEFAULT;
    /**
     * Scratch buffer for serial.readBytes; read copies each chunk from here into rxBuf at the
     * running offset.
     */
    private final byte[] serial_prexfer_buf = new byte[0x10000];

    /**
     * May be null; every updateObserver method checks for that before forwarding.
     */
    private NewrafcObserver observer;

    /**
     * The static ping builds one of these with no observer.
     */
    Newrafc(NewrafcObserver observer) {
        this.observer = observer;
    }

    /**
     * Prefixes each message with the current time in seconds since the epoch, to two decimals, in
     * a field 10 characters wide.
     */
    private static void debugoutf(String format, Object... args) {
        String text = String.format(format, args);
        System.out.printf("[%10.2f] %s", System.currentTimeMillis() / 1000.0, text);
    }

    /**
     * The line is passed on as a format string, so a percent sign in it is read as a format
     * specifier.
     */
    private static void debugoutln(String line) {
        debugoutf(line + "\n");
    }

    private static void debugerrf(String format, Object... args) {
        String text = String.format(format, args);
        System.err.printf("[%10.2f] %s", System.currentTimeMillis() / 1000.0, text);
    }

    private static void debugerrln(String line) {
        debugerrf(line + "\n");
    }

    /**
     * An interrupt ends the sleep early; the exception is printed and not rethrown, and Java
     * clears the thread's interrupt status when it throws it.
     */
    private static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * serial must already exist, so call this only after open has run once; open itself calls it
     * to apply the stored rate to a newly obtained port.
     */
    void setBaudrate(int baudrate) {
        System.out.printf("[SETTING BAUDRATE TO %d]\n", baudrate);
        this.baudrate = baudrate;
        serial.setBaudRate(baudrate);
    }

    /**
     * Closes any port held before, then opens the named one at the rate last set, and returns
     * openPort's result.
     */
    boolean open(String port_name) {
        if (serial != null)
            serial.closePort();

        serial = SerialPort.getCommPort(port_name);

        setBaudrate(baudrate);

        return serial.openPort();
    }

    /**
     * Returns false when no port was ever opened or the close call fails.
     */
    boolean close() {
        if (serial == null || !serial.closePort())
            return false;
        else
            return true;
    }

    /**
     * Sends the first length bytes of txBuf, which must hold a frame built by generate. Returns
     * true unless writeBytes throws; the byte count writeBytes returns is not checked.
     */
    private boolean write(int length) {
        if (DEBUG)
            debugoutf("write(buf_length=%d,length=%d)\n", txBuf.length, length);

        try {
            serial.writeBytes(txBuf, length);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Fills rxBuf from offset with exactly length bytes, polling every millisecond while none are
     * available. The deadline moves forward after each chunk, so a slow but steady sender never
     * times out; false means readTimeout ms passed with no new byte.
     */
    private boolean read(int offset, int length, int readTimeout) {
        if (DEBUG)
            debugoutf("read(offset=%d,length=%d)\n", offset, length);

        long initTime = System.currentTimeMillis();
        long expirationTime = initTime + readTimeout;

        while (length > 0) {
            while (serial.bytesAvailable() <= 0) {
                if (expirationTime < System.currentTimeMillis()) {
                    debugerrln("[TIMEOUT]");
                    return false;
                }

                sleep(1);
            }

            int readLength;

            // readBytes may return fewer bytes than asked for. The loop collects chunks into rxBuf
            // from offset until length is met. length must not exceed 0x10000, the size of
            // serial_prexfer_buf.
            if ((readLength = serial.readBytes(serial_prexfer_buf, length)) > 0) {
                if (DEBUG)
                    debugoutf("readBytes -> (readlength:%d)\n", readLength);

                if (DEEP_DEBUG)
                    for (int i = 0; i < readLength; i++)
                        System.out.printf("[0x%2x]\n", serial_prexfer_buf[i]);

                for (int i = 0; i < readLength; i++)
                    rxBuf[offset++] = serial_prexfer_buf[i];

                length -= readLength;
                expirationTime = System.currentTimeMillis() + readTimeout;
            }
        }

        if (DEBUG)
            debugoutf("ELAPSED TIME = %d ms\n", System.currentTimeMillis() - initTime);

        return true;
    }

    /**
     * Standard CRC-32 of the given range; the shared engine is reset first so earlier data does
     * not carry over.
     */
    private long compute_crc32(byte buf[], int offset, int length) {
        crc32.reset();
        crc32.update(buf, offset, length);

        return crc32.getValue();
    }

    /**
     * Returns the bitwise NOT of the byte sum, keeping only the low 8 bits. Once a frame's check
     * byte holds this value, the frame's bytes sum to 0xFF, so running checksum over it again
     * gives 0, which read_cmd relies on. For a bare PING frame, header bytes 0x21 and 0x10 give
     * the check byte 0xCE, and the whole frame gets 0xF6.
     */
    private byte checksum(byte buf[], int offset, int length) {
        int sum = 0;

        for (int i = 0; i < length; i++)
            sum += buf[offset + i];

        return (byte) ~sum;
    }

    /**
     * Reads one reply frame: first HEAD_SIZE bytes, which carry the length, then the rest. Returns
     * the payload length, or -1 on timeout or on a bad header or frame checksum; cmd, the options
     * and payload change only when both checks pass.
     */
    private int read_cmd(int readTimeout) {
        if (DEBUG)
            debugoutf("read_cmd()\n");

        if (!read(0, HEAD_SIZE, readTimeout))
            return -1;

        // Total frame length, little-endian in bytes 2 and 3. It is at most 0xFFFF, which fits in
        // rxBuf.
        int total_length = (0xff & rxBuf[2]) | (0xff & rxBuf[3]) << 8;
        body_length = total_length - HEAD_SIZE;

        if (DEBUG)
            debugoutf("    body_length = %d\n", body_length);

        // Bytes 1 to 11 include the check byte that generate stores at 11, so a valid header sums
        // to 0 here.
        byte headCheckSum = checksum(rxBuf, 1, 11);
        if (headCheckSum != 0) {
            debugerrln("read_cmd(): header check sum nonzero");
            return -1;
        }

        // Bytes 13 to 15 are already read and belong to the payload or trailer. The remaining
        // body_length bytes follow at offset HEAD_SIZE, so rxBuf ends up holding the frame from 0
        // to total_length.
        if (body_length > 0)
            if (!read(HEAD_SIZE, body_length, readTimeout))
                return -1;

        // The whole-frame sum includes the trailer's check byte, so a valid frame gives 0.
        res = checksum(rxBuf, 0, total_length) == 0;

        if (!res) {
            debugerrln("read_cmd(): checksum fail");
            return -1;
        }

        cmd = (0xff & rxBuf[1]);
        // The top byte is widened to long so that a value with bit 31 set stays positive: bytes FF
        // FF FF FF give 0xFFFFFFFF, not -1.
        option_a = (0xff & rxBuf[4]) | ((0xff & rxBuf[5]) << 8) | ((0xff & rxBuf[6]) << 16) | ((0xffL & rxBuf[7]) << 24);
        option_b = (0xff & rxBuf[8]) | ((0xff & rxBuf[9]) << 8);
        option_c = (0xff & rxBuf[10]);

        // body_length already excludes all 16 framing bytes, so exactly the payload is copied and
        // the trailer stays behind.
        if (body_length > 0)
            for (int i = 0; i < body_length; i++)
                payload[i] = rxBuf[POSI_PAYLOAD + i];

        return body_length;
    }

    /**
     * Outgoing frame buffer shared by every command. clearInputStream also uses it to drain input,
     * so build a frame only after draining.
     */
    private byte txBuf[] = new byte[HEAD_SIZE + PAYLOAD_SIZE_MAX];

    /**
     * Builds a frame in txBuf and returns its total length, HEAD_SIZE plus payloadLength. Only the
     * low 32 bits of option_a and the low 16 bits of option_b are sent, byte 10 is always zero,
     * and payloadLength must not exceed PAYLOAD_SIZE_MAX or the frame will not fit.
     */
    private int generate(long cmd, long option_a, long option_b, byte payload[], int payloadLength) {
        int length = HEAD_SIZE + (payload == null ? 0 : payloadLength);

        txBuf[POSI_SOH] = PROT_SOH;
        txBuf[POSI_HEAD + 0] = (byte) (cmd & 0xff);
        txBuf[POSI_HEAD + 1] = (byte) (length & 0xff);
        txBuf[POSI_HEAD + 2] = (byte) ((length >> 8) & 0xff);
        txBuf[POSI_HEAD + 3] = (byte) (option_a & 0xff);
        txBuf[POSI_HEAD + 4] = (byte) ((option_a >> 8) & 0xff);
        txBuf[POSI_HEAD + 5] = (byte) ((option_a >> 16) & 0xff);
        txBuf[POSI_HEAD + 6] = (byte) ((option_a >> 24) & 0xff);
        txBuf[POSI_HEAD + 7] = (byte) (option_b & 0xff);
        txBuf[POSI_HEAD + 8] = (byte) ((option_b >> 8) & 0xff);
        txBuf[POSI_HEAD + 9] = (byte) 0;
        // Byte 11 is zeroed before the header checksum so a value left from the last frame is not
        // summed into it.
        txBuf[POSI_HEAD + 10] = (byte) 0;
        txBuf[POSI_HEAD + 10] = checksum(txBuf, POSI_HEAD, 11);
        txBuf[POSI_STX] = PROT_STX;

        if (payload != null)
            for (int i = 0; i < payloadLength; i++)
                txBuf[POSI_PAYLOAD + i] = payload[i];

        txBuf[length + NEGI_ETX] = PROT_ETX;
        // The check byte is zeroed and EOT written first, so the sum covers every other byte of
        // the frame, trailer included.
        txBuf[length + NEGI_CSUM] = 0;
        txBuf[length + NEGI_EOT] = PROT_EOT;
        txBuf[length + NEGI_CSUM] = checksum(txBuf, POSI_SOH, length);

        return length;
    }

    /**
     * Sends the whole array; payload must not be null here, since its length is read.
     */
    private int generate(long cmd, long option_a, long option_b, byte payload[]) {
        return generate(cmd, option_a, option_b, payload, payload.length);
    }

    private int generate(long cmd, long option_a, long option_b) {
        return generate(cmd, option_a, option_b, null, 0);
    }

    /**
     * One exchange: send the frame in txBuf, then wait for a single reply. A true result says only
     * that some valid frame came back, so callers still compare cmd with the reply code they
     * expect.
     */
    private boolean query(int length, int readTimeout) {
        if (DEBUG)
            debugoutln("query()");

        if (!write(length))
            return false;

        if (read_cmd(readTimeout) == -1)
            return false;

        return true;
    }

    /**
     * Closes without throwing; an IOException is printed and swallowed.
     */
    private static void close(Closeable closeable) {
        try {
            if (closeable != null)
                closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only if a valid PONG arrives within TIMEOUT_PING.
     */
    boolean cmd_ping() {
        if (DEBUG)
            debugoutf("cmd_ping()\n");

        int packetLength = generate(PROT_PING, 0, 0);

        if (!query(packetLength, TIMEOUT_PING) || !res || cmd != PROT_PONG)
            return false;

        return true;
    }

    /**
     * option_a carries the target address and option_b the byte count; only the first length bytes
     * of buf are sent.
     */
    private boolean cmd_store_mem_req(long dest_addr, byte[] buf, int length) {
        if (DEBUG)
            debugoutf("cmd_store_mem_req(dest_addr=0x%08x,buf_len=%s,write_len=%s)\n", dest_addr, buf.length, length);

        int packetLength = generate(PROT_STORE_MEM_REQ, dest_addr, length, buf, length);

        if (!query(packetLength, TIMEOUT_STORE_MEM_REQ) || !res || cmd != PROT_STORE_MEM_RES)
            return false;

        return true;
    }

    /**
     * Sends the stream in chunks of at most payloadSize bytes, each to the address just past the
     * last one, and stops at the first chunk the device does not acknowledge. length feeds only
     * the progress figure: 10000 bytes in 4096-byte chunks report 0.4096, 0.8192 and 1.0. The
     * stream is closed on every exit path.
     */
    boolean cmd_store_mem_stream(long dest_addr, InputStream is, long length, int payloadSize) {
        if (DEBUG)
            debugoutf("cmd_store_mem_stream(dest_addr=0x%08x,length=%d)\n", dest_addr, length);

        long curr = 0;

        try {
            byte buf[] = new byte[payloadSize];
            long prevPercentageInt = -1;
            int read_size;

            while ((read_size = is.read(buf)) > 0) {
                if (!cmd_store_mem_req(dest_addr, buf, read_size))
                    return false;

                curr += read_size;
                dest_addr += read_size;

                // The observer hears only when the whole percent changes, which limits calls on
                // large uploads.
                double percentage = ((double) curr / length);
                long percentageInt = (int) (100 * percentage);

                if (DEBUG)
                    debugoutf("%d/%d (%.2f)\n", curr, length, percentage);

                if (prevPercentageInt != percentageInt) {
                    updateObserverPercentage(percentage);
                    prevPercentageInt = percentageInt;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(is);
        }

        return true;
    }

    /**
     * RUN gets no reply frame; only the write is checked, then the method waits CMD_RUN_DELAY ms.
     */
    boolean cmd_run(long addr) {
        if (DEBUG)
            debugoutf("cmd_run(addr=0x%08x)\n", addr);

        if (!write(generate(PROT_RUN, addr, 0)))
            return false;

        sleep(CMD_RUN_DELAY);

        return true;
    }

    /**
     * Colons are removed and the first 12 characters are parsed as six hex pairs, so
     * "AA:BB:CC:DD:EE:FF" becomes bytes AA BB CC DD EE FF. Fewer characters or a non-hex pair
     * makes it return false before anything is sent. wlanIndex travels as option_b.
     */
    boolean cmd_store_mac_addr_req_arg(String macAddress, int wlanIndex) {
        if (DEBUG)
            debugoutf("cmd_store_mac_addr_req_arg(macAddr=%s,wlanIndex=%d)\n", macAddress, wlanIndex);

        macAddress = macAddress.replaceAll(":", "").toLowerCase();

        byte macAddressBytes[] = new byte[6];

        try {
            for (int i = 0; i < 6; i++)
                macAddressBytes[i] = (byte) Integer.parseInt(macAddress.substring(2 * i, 2 * i + 2), 16);
        } catch (Exception e) {
            e.printStackTrace();
            debugerrf("Malformed MAC address: %s\n", macAddress);
            return false;
        }

        int packetLength = generate(PROT_STORE_MAC_ADDR_REQ, ADDRESS_MAC, wlanIndex, macAddressBytes);

        if (!query(packetLength, TIMEOUT_STORE_MAC_ADDR_REQ) || !res || cmd != PROT_STORE_MAC_ADDR_RES)
            return false;

        return true;
    }

    /**
     * Returns the first six bytes of the reply payload as hex pairs joined by colons, or null if
     * the exchange fails or the reply code differs.
     */
    String cmd_load_mac_addr_req(int wlanIndex) {
        if (DEBUG)
            debugoutf("cmd_load_mac_addr_req(wlanIndex=%d)\n", wlanIndex);

        int packetLength = generate(PROT_LOAD_MAC_ADDR_REQ, ADDRESS_MAC, wlanIndex);

        if (!query(packetLength, TIMEOUT_LOAD_MAC_ADDR_REQ) || !res || cmd != PROT_LOAD_MAC_ADDR_RES)
            return null;

        StringBuffer macAddrBuf = new StringBuffer();

        for (int i = 0; i < 6; i++) {
            // For a Byte argument Java prints the unsigned two-digit value, so 0xAB shows as "AB",
            // not as a negative number.
            macAddrBuf.append(String.format("%02X", payload[i]));

            if (i < 5)
                macAddrBuf.append(':');
        }

        return macAddrBuf.toString();
    }

    /**
     * Returns false on a failed exchange or an unexpected reply code, and otherwise res. In the
     * reply, option_a or option_b equal to 1 marks that migration as done, which is only logged.
     */
    boolean cmd_sf_migration() {
        if (DEBUG)
            debugoutln("cmd_sf_migration()");

        int packetLength = generate(PROT_SF_MIGRATION_REQ, 0, 0);

        if (!query(packetLength, TIMEOUT_SF_MIGRATION_REQ))
            return false;

        if (cmd != PROT_SF_MIGRATION_RES) {
            if (DEBUG)
                debugerrln("Serial flash migration failed.");
            return false;
        } else {
            if (DEBUG) {
                debugoutf("=>MAC address migration %s.\n", (option_a == 1) ? "done" : "skipped");
                debugoutf("=>RF cal migration %s.\n", (option_b == 1) ? "done" : "skipped");
            }
            return res;
        }
    }

    /**
     * Succeeds only on a REMAP_RES reply within TIMEOUT_REMAP.
     */
    boolean cmd_remap() {
        if (DEBUG)
            debugoutln("cmd_remap()");

        int packetLength = generate(PROT_REMAP, 0, 0);

        if (!query(packetLength, TIMEOUT_REMAP) || !res || cmd != PROT_REMAP_RES)
            return false;

        return true;
    }

    /**
     * The values printed after the exchange go to standard output whatever DEBUG is; only the
     * checked condition decides the result.
     */
    boolean cmd_remap_144k() {
        if (DEBUG)
            debugoutln("cmd_remap_144k()");

        int packetLength = generate(PROT_REMAP_144K, 0, 0);

        boolean queryResponse = query(packetLength, TIMEOUT_REMAP_144K);
        System.out.println(res);
        System.out.println(cmd);
        System.out.println(PROT_STORE_MEM_RES);
        System.out.println(cmd == PROT_STORE_MEM_RES);

        if (!queryResponse || !res || cmd != PROT_REMAP_144K_RES) {
            return false;
        }

        return true;
    }

    /**
     * Sends no options or payload; true only on an UPDATE_VER_RES reply that passed its checksum.
     */
    boolean cmd_update_version() {
        if (DEBUG)
            debugoutln("cmd_update_version()");

        int packetLength = generate(PROT_SF_UPDATE_VER_REQ, 0, 0);

        if (!query(packetLength, TIMEOUT_SF_UPDATE_VER_REQ) || cmd != PROT_SF_UPDATE_VER_RES || !res)
            return false;

        return true;
    }

    /**
     * The version travels in option_a, so only its low 32 bits are sent.
     */
    public boolean cmd_update_hardware_version(int hardwareVersion) {
        if (DEBUG)
            debugoutln("cmd_update_hardware_version()");

        int packetLength = generate(PROT_SF_UPDATE_HW_VER_REQ, hardwareVersion, 0);

        if (!query(packetLength, TIMEOUT_SF_UPDATE_HW_VER_REQ) || cmd != PROT_SF_UPDATE_HW_VER_RES || !res)
            return false;

        return true;
    }

    /**
     * Returns the reply's option_a as an int, or -1 if the exchange fails or the reply code
     * differs.
     */
    public int cmd_read_hardware_version() {
        if (DEBUG)
            debugoutf("cmd_read_hardware_version()\n");

        int packetLength = generate(PROT_SF_READ_HW_VER_REQ, 0, 0);

        if (!query(packetLength, TIMEOUT_SF_UPDATE_HW_VER_REQ) || cmd != PROT_SF_READ_HW_VER_RES || !res)
            return -1;

        return (int) option_a;
    }

    /**
     * Returns a new array holding exactly the body_length payload bytes of the reply, or null on
     * failure.
     */
    public byte[] cmd_load_sysconfig() {
        if (DEBUG)
            debugoutf("cmd_read_hardware_version()\n");

        int packetLength = generate(PROT_SF_LOAD_SYSCONFIG_REQ, 0, 0);

        if (!query(packetLength, TIMEOUT_SF_LOAD_SYSCONFIG_REQ) || cmd != PROT_SF_LOAD_SYSCONFIG_RES || !res)
            return null;

        byte[] sysconfig = new byte[body_length];

        for (int i = 0; i < body_length; i++) {
            sysconfig[i] = payload[i];
        }

        return sysconfig;
    }

    /**
     * Stores an 8-byte record at 0x10440000 in device memory: the ASCII letters "fast" followed by
     * the rate, little-endian, so 921600 (0x000E1000) becomes 00 10 0E 00 in bytes 4 to 7. The
     * local port rate is not changed here.
     */
    boolean cmd_store_mem_baudrate(int baudrate) {
        byte[] buf = new byte[8];

        buf[0] = 'f';
        buf[1] = 'a';
        buf[2] = 's';
        buf[3] = 't';
        buf[4] = (byte) (baudrate & 0xff);
        buf[5] = (byte) ((baudrate >> 8) & 0xff);
        buf[6] = (byte) ((baudrate >> 16) & 0xff);
        buf[7] = (byte) ((baudrate >> 24) & 0xff);

        int setBaudratePacket = generate(PROT_STORE_MEM_REQ, 0x10440000L, buf.length, buf, buf.length);

        if (!query(setBaudratePacket, TIMEOUT_STORE_MEM_REQ) || !res || cmd != PROT_STORE_MEM_RES)
            return false;

        return true;
    }

    /**
     * Same frame layout as cmd_store_mem_req, but with the flash store code and its own reply
     * code.
     */
    private boolean cmd_store_flash_req(long dest_addr, byte[] buf, int length) {
        if (DEBUG)
            debugoutf("cmd_store_flash_req(dest_addr=0x%08x,buf_len=%s,write_len=%s)\n", dest_addr, buf.length, length);

        int packetLength = generate(PROT_STORE_FLASH_REQ, dest_addr, length, buf, length);

        if (!query(packetLength, TIMEOUT_STORE_FLASH_REQ) || !res || cmd != PROT_STORE_FLASH_RES)
            return false;

        return true;
    }

    /**
     * Works like cmd_store_mem_stream but writes flash and checks abort before each chunk is sent.
     * Because the stream read runs before that check, the chunk read when abort is seen is not
     * sent and the method returns true, so callers learn of the abort from abort itself.
     */
    private boolean cmd_store_flash_stream(long dest_addr, InputStream is, long length, int payloadSize,
            NewrafcAbort abort) {

        if (DEBUG)
            debugoutf("cmd_store_flash_stream(dest_addr=0x%08x,length=%d)\n", dest_addr, length);

        long curr = 0;

        try {
            byte buf[] = new byte[payloadSize];
            int prevPercentageInt = -1;
            int read_size;

            while ((read_size = is.read(buf)) > 0 && !abort.aborted()) {
                if (!cmd_store_flash_req(dest_addr, buf, read_size))
                    return false;

                curr += read_size;
                dest_addr += read_size;

                double percentage = ((double) curr / length);
                int percentageInt = (int) (100 * percentage);

                if (DEBUG)
                    debugoutf("%d/%d (%.2f)\n", curr, length, percentage);

                if (prevPercentageInt != percentageInt) {
                    updateObserverPercentage(percentage);
                    prevPercentageInt = percentageInt;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(is);
        }

        return true;
    }

    /**
     * Opens the file and hands it to cmd_store_flash_stream, which closes it; the file length
     * feeds only the progress figure. A missing file is caught and gives false.
     */
    boolean cmd_store_flash_file(long dest_addr, File file, int payloadSize, NewrafcAbort abort) {
        if (DEBUG)
            debugoutf("cmd_store_flash_file(dest_addr=0x%08x,file=%s)\n", dest_addr, file.getAbsolutePath());

        try {
            FileInputStream fis = new FileInputStream(file);
            return cmd_store_flash_stream(dest_addr, fis, file.length(), payloadSize, abort);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The address goes in option_a and the byte count as a 4-byte little-endian payload;
     * TIMEOUT_ERASE_FLASH_REQ allows 30 seconds for the reply.
     */
    boolean cmd_erase_flash_fw(long address, long length) {
        if (DEBUG)
            debugoutf("cmd_erase_flash(dest_addr=0x%08x,length=%d)\n", address, length);

        byte[] lengthBytes = new byte[4];
        lengthBytes[0] = (byte) (length & 0xFF);
        lengthBytes[1] = (byte) ((length >> 8) & 0xFF);
        lengthBytes[2] = (byte) ((length >> 16) & 0xFF);
        lengthBytes[3] = (byte) ((length >> 24) & 0xFF);

        int packetLength = generate(PROT_ERASE_FLASH_REQ, address, 0, lengthBytes);

        if (!query(packetLength, TIMEOUT_ERASE_FLASH_REQ) || cmd != PROT_ERASE_FLASH_RES) {
            return false;
        }

        return true;
    }

    /**
     * Reads the whole file into memory and sends an 8-byte payload: its length, then its CRC-32,
     * each little-endian, so a 0x12345-byte file gives 45 23 01 00 before the CRC bytes. option_b
     * carries the payload size, 8.
     */
    boolean cmd_store_fw_info(File file) {
        if (DEBUG)
            debugoutf("cmd_store_fw_info(file=%s)\n", file.getAbsolutePath());

        try {
            byte[] fwBytes = Files.readAllBytes(file.toPath());
            long fwLength = fwBytes.length;
            long crc = compute_crc32(fwBytes, 0, fwBytes.length);

            if (DEBUG) {
                debugoutf("    fw_length: %d\n", fwLength);
                debugoutf("          crc: %08x\n", crc);
            }

            byte[] b = new byte[8];
            b[0] = (byte) (fwLength & 0xFF);
            b[1] = (byte) ((fwLength >> 8) & 0xFF);
            b[2] = (byte) ((fwLength >> 16) & 0xFF);
            b[3] = (byte) ((fwLength >> 24) & 0xFF);

            b[4] = (byte) (crc & 0xFF);
            b[5] = (byte) ((crc >> 8) & 0xFF);
            b[6] = (byte) ((crc >> 16) & 0xFF);
            b[7] = (byte) ((crc >> 24) & 0xFF);

            int packetLength = generate(PROT_SF_UPDATE_FW_INFO_REQ, 0, b.length, b);

            if (!query(packetLength, TIMEOUT_SF_UPDATE_FW_INFO_REQ) || cmd != PROT_SF_UPDATE_FW_INFO_RES) {
                return false;
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The request is sent twice. The first exchange's outcome and fields are only printed, and the
     * returned option_a comes from the second reply, or -1 if that one fails.
     */
    int cmd_identify_cmd_interface_version() {
        if (DEBUG)
            debugoutln("cmd_identify_cmd_interface_version()");

        int packetLength = generate(PROT_IDENTIFY_REQ, 0, 0);
        System.out.println(query(packetLength, TIMEOUT_IDENTIFY));
        System.out.println(res);
        System.out.printf("%d\n", cmd);
        System.out.println(option_a);

        if (!query(packetLength, TIMEOUT_IDENTIFY) || !res || cmd != PROT_IDENTIFY_RES)
            return -1;

        return (int) option_a;
    }

    void updateObserverLevelCount(int levelCount) {
        if (observer != null)
            observer.notifyLevelCount(levelCount);
    }

    /**
     * Last text logged by updateObserverLevel, so a repeated text is logged only once in a row.
     */
    private String prevText = null;

    /**
     * text must not be null, because equals is called on it. The observer is told every time, even
     * when the text repeats.
     */
    void updateObserverLevel(int level, String text) {
        if (!text.equals(prevText)) {
            debugoutf("OPERATION(%s)\n", text);
            prevText = text;
        }

        if (observer != null)
            observer.notifyLevel(level, text);
    }

    private void updateObserverPercentage(double percentage) {
        if (observer != null)
            observer.notifyPercentage(percentage);
    }

    void updateObserverComplete() {
        if (observer != null)
            observer.notifyComplete();
    }

    void updateObserverAbort() {
        if (observer != null)
            observer.notifyAbort();
    }

    void updateObserverFail(String message) {
        if (observer != null)
            observer.notifyFail(message);
    }

    void updateObserverReadMACAddress(String macAddr, int wlanIndex) {
        if (observer != null)
            observer.notifyReadMACAddress(macAddr, wlanIndex);
    }

    /**
     * Opens the port, sends one ping and closes the port again in every case; any exception counts
     * as no answer.
     */
    public static boolean ping(String port, NewrafcObserver observer) {
        Newrafc f = new Newrafc(null);

        try {
            f.open(port);

            if (f.cmd_ping()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            f.close();
        }

        return false;
    }

    /**
     * 0x10000 zero bytes that flush sends.
     */
    private static byte[] FLUSH_BYTES = new byte[0x10000];

    /**
     * Reads and discards whatever the port has buffered, in chunks no bigger than txBuf, until
     * nothing is left; with DEBUG each discarded byte is printed. It overwrites txBuf, so any
     * frame built earlier must be built again.
     */
    public void clearInputStream() {
        int n = 0;
        if (DEBUG) {
            while ((n = serial.bytesAvailable()) > 0) {
                n = serial.readBytes(txBuf, Math.min(txBuf.length, n));

                for (int i = 0; i < n; i++)
                    System.out.printf("0x%02x\n", txBuf[i]);
            }
        } else {
            while ((n = serial.bytesAvailable()) > 0)
                serial.readBytes(txBuf, Math.min(txBuf.length, n));
        }
    }

    /**
     * Writes all 0x10000 zero bytes of FLUSH_BYTES in one call.
     */
    void flush() {
        serial.writeBytes(FLUSH_BYTES, FLUSH_BYTES.length);
    }

    /**
     * Sends the requested rate as option_a and returns without reading a reply; the local port
     * rate stays as it is until setBaudrate is called.
     */
    void cmd_trigger_fwdn_2nd_req(int baudrate) {
        if (DEBUG)
            debugoutln("cmd_trigger_fwdn_req()");

        int packetLength = generate(PROT_TRIGGER_FWDN_REQ, baudrate, 0);

        write(packetLength);
    }

    /**
     * Sends the rate the port is currently set to, held in baudrate, as option_a, and reads no
     * reply.
     */
    void cmd_trigger_rom_req() {
        if (DEBUG)
            debugoutln("cmd_trigger_fwdn_req()");

        int packetLength = generate(PROT_TRIGGER_ROM_REQ, baudrate, 0);

        write(packetLength);
    }

    /**
     * The frame is written and no reply is read.
     */
    void cmd_reset_xip_req() {
        if (DEBUG)
            debugoutln("cmd_reset_xip_req()");

        int packetLength = generate(PROT_RESET_XIP_REQ, 0, 0);

        write(packetLength);
    }
}
