/*
 * Static upload routines that drive a device through a Newrafc serial session: open the port,
 * start a second bootloader, then migrate, update the version, read or write MAC addresses and
 * write firmware to RAM or flash. Each routine turns a failed command into an exception and
 * reports completion or failure to the observer, and most also announce a step count and numbered
 * steps. Every routine's finally block closes the session and the input stream it opened, whatever
 * the outcome. The XIP routines poll a NewrafcAbort between steps, return early when it is set,
 * and report the abort during cleanup.
 */
package _Library.Firmware;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;

public class NewrafcFunctions {

	/**
	 * Null is skipped and an IOException is printed, not rethrown, so cleanup in a finally block
	 * cannot replace the routine's own result.
	 */
	private static void close(Closeable closeable) {
		try {
			if (closeable != null) closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Default upload path; it only forwards to the NRC7292 sequence.
	 */
	public static boolean uploadFirmware(String port, String bootPath, String fwPath, int baudrate, NewrafcObserver observer) {
		return uploadFirmwareNRC7292(port, bootPath, fwPath, baudrate, observer);
	}

	/**
	 * Loads the second bootloader into RAM, runs it, switches to the requested rate, reads both
	 * MAC addresses, migrates, updates the version, loads firmware into RAM and remaps. Returns
	 * true on success and false after reporting failure; the first failing command ends the
	 * sequence.
	 */
	public static boolean uploadFirmwareNRC7292(String port, String bootPath, String fwPath, int baudrate, NewrafcObserver observer) {
		FileInputStream bootInputStream = null;
		FileInputStream fwInputStream = null;

		Newrafc f = new Newrafc(observer);

		try {
			// Both sizes are read and both files opened before the port, so a missing or
			// unreadable file fails without touching the device.
			File bootFile = new File(bootPath);
			long bootSize = Files.size(bootFile.toPath());
			bootInputStream = new FileInputStream(bootFile);

			File fwFile = new File(fwPath);
			long fwSize = Files.size(fwFile.toPath());
			fwInputStream = new FileInputStream(fwFile);

			// Because level is incremented before each report, steps are numbered from 1 here.
			int levelCount = 8;
			int level = 0;

			// Open
			if (!f.open(port)) throw new Exception();
			f.updateObserverLevelCount(levelCount);

			// Upload 2nd boot loader
			++level;
			f.updateObserverLevel(level, "Uploading 2nd bootloader");
			if (!f.cmd_store_mem_stream(Newrafc.ADDRESS_BOOT, bootInputStream, bootSize, Newrafc.PAYLOAD_SIZE_1ST)) throw new Exception();

			// Run 2nd boot loader
			++level;
			f.updateObserverLevel(level, "Running 2nd bootloader");
			if (!f.cmd_run(Newrafc.ADDRESS_BOOT)) throw new Exception();
			// The host changes speed only after cmd_run, so the bootloader upload and the run
			// command go at the speed the session opened with.
			f.setBaudrate(baudrate);

			// Read MAC Address 0
			++level;
			f.updateObserverLevel(level, "Reading MAC Address (wlan0)");
			// The read result goes to the observer unchecked; the XIP routines instead treat a
			// null read as failure.
			observer.notifyReadMACAddress(f.cmd_load_mac_addr_req(0), 0);

			// Read MAC Address 1
			++level;
			f.updateObserverLevel(level, "Reading MAC Address (wlan1)");
			observer.notifyReadMACAddress(f.cmd_load_mac_addr_req(1), 1);

			// Migrate
			++level;
			f.updateObserverLevel(level, "Migrating");
			if (!f.cmd_sf_migration()) throw new Exception();

			// Update version
			++level;
			f.updateObserverLevel(level, "Version update");
			if (!f.cmd_update_version()) throw new Exception();

			// Upload Firmware
			++level;
			f.updateObserverLevel(level, "Uploading Firmware");
			if (!f.cmd_store_mem_stream(Newrafc.ADDRESS_RAM_FW, fwInputStream, fwSize, Newrafc.PAYLOAD_SIZE_2ND)) throw new Exception();

			// Remap
			++level;
			f.updateObserverLevel(level, "Remapping");
			if (!f.cmd_remap()) throw new Exception();

			// Completed process
			f.updateObserverComplete();
		} catch (Exception e) {
			e.printStackTrace();
			// The bare exceptions thrown above have no message, so a failed command reaches the
			// observer with null text; file errors carry their own message.
			f.updateObserverFail(e.getMessage());
			return false;
		} finally {
			close(bootInputStream);
			close(fwInputStream);
			// Runs on success too, so the session is closed before true is returned.
			f.close();
		}

		return true;
	}

	public static void uploadXIP(String port, File boot, File xipBoot, File xipFirmware, String macAddress0, String macAddress1, boolean fastUpload, boolean autoXIPStart, int baudrate, boolean accelerated, NewrafcObserver observer, NewrafcAbort abort) {
		// The else branch calls the eleven-parameter overload, not this method, since the
		// accelerated flag is left out of its arguments.
		if (accelerated) uploadXIPAccelerated(port, boot, xipBoot, xipFirmware, macAddress0, macAddress1, fastUpload, autoXIPStart, baudrate, observer, abort);
		else uploadXIP(port, boot, xipBoot, xipFirmware, macAddress0, macAddress1, fastUpload, autoXIPStart, baudrate, observer, abort);
	}

	/**
	 * An interrupt ends the wait early and is printed; the caller then carries on as if the full
	 * time had passed.
	 */
	private static void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accelerated XIP upload: asks the device for its command interface version and either sends
	 * one download trigger carrying the target rate or uploads and runs the bootloader file, then
	 * reconnects at the target rate for migration, MAC addresses and flash writes.
	 */
	public static void uploadXIPAccelerated(String port, File boot, File xipBoot, File xipFirmware, String macAddress0, String macAddress1, boolean fastUpload, boolean autoXIPStart, int baudrate, NewrafcObserver observer, NewrafcAbort abort) {
		long t_all = System.currentTimeMillis();
		FileInputStream bootInputStream = null;

		Newrafc f = new Newrafc(observer);

		try {
			long bootSize = Files.size(boot.toPath());
			bootInputStream = new FileInputStream(boot);

			// Each MAC address to write adds one step, the XIP boot loader two and the firmware
			// four; level starts at -1 so the first increment reports step 0.
			int levelCount = 4;
			if (macAddress0 != null) ++levelCount;
			if (macAddress1 != null) ++levelCount;
			if (xipBoot != null) levelCount += 2;
			if (xipFirmware != null) levelCount += 4;
			int level = -1;

			// Open at 115200 baud
			if (!f.open(port)) throw new Exception("Serial port could not be opened.");
			f.updateObserverLevelCount(levelCount);
			// Everything before the reconnect below runs at the default rate.
			f.setBaudrate(Newrafc.BAUDRATE_DEFAULT);

			// Version 1 takes the short route with a 200 ms pause before reconnecting; any other
			// answer falls back to uploading the bootloader file.
			if (f.cmd_identify_cmd_interface_version() == 1) {
				// Fw download request
				++level;
				f.updateObserverLevel(level, "Identifying command interface version");
				f.cmd_trigger_fwdn_2nd_req(baudrate);
				sleep(200);
			} else {
				// Upload 2nd boot loader
				++level;
				f.updateObserverLevel(level, "Uploading 2nd bootloader");
				if (!f.cmd_store_mem_stream(Newrafc.ADDRESS_BOOT, bootInputStream, bootSize, Newrafc.PAYLOAD_SIZE_1ST)) throw new Exception("2nd bootloader could not be uploaded.");

				// Set baudrate
				if (!f.cmd_store_mem_baudrate(baudrate)) {
					throw new Exception("2nd bootloader baudrate could not be set.");
				}

				// Run 2nd boot loader
				f.updateObserverLevel(level, "Running 2nd bootloader");
				// The running text above reuses the upload's level, so the observer's step counter
				// does not advance for it.
				if (!f.cmd_run(Newrafc.ADDRESS_BOOT)) throw new Exception("2nd bootloader execution failed.");
				// Returning here skips the reconnect; the finally block still closes the session
				// and reports the abort.
				if (abort.aborted()) return;
			}

			// Reconnect with the second boot loader
			f.close();
			// The session is closed and reopened around the rate change, as in updateSysConfig,
			// while uploadXIP changes the rate on the open session and flushes instead.
			f.setBaudrate(baudrate);
			f.open(port);

			// Migrate
			++level;
			f.updateObserverLevel(level, "Migrating");
			if (!f.cmd_sf_migration()) throw new Exception("Migration failed.");

			// Update version
			++level;
			f.updateObserverLevel(level, "Version update");
			if (!f.cmd_update_version()) throw new Exception("Version update failed.");
			if (abort.aborted()) return;

			// Write MAC Address (WLAN0)
			if (macAddress0 != null) {
				++level;
				f.updateObserverLevel(level, "Writing MAC Address (WLAN0)");
				if (!f.cmd_store_mac_addr_req_arg(macAddress0, 0)) throw new Exception("MAC Address (WLAN0) could not be written.");
				if (abort.aborted()) return;
			}

			// Read MAC Address (WLAN0)
			++level;
			f.updateObserverLevel(level, "Reading MAC Address (WLAN0)");
			String storedMACAddr0 = null;
			// A null read fails the whole upload, even when no address was written in this run.
			if ((storedMACAddr0 = f.cmd_load_mac_addr_req(0)) == null) throw new Exception("MAC Address (WLAN0) could not be read.");
			f.updateObserverReadMACAddress(storedMACAddr0, 0);
			if (abort.aborted()) return;

			// Write MAC Address (WLAN1)
			if (macAddress1 != null) {
				++level;
				f.updateObserverLevel(level, "Writing MAC Address (WLAN1)");
				if (!f.cmd_store_mac_addr_req_arg(macAddress1, 1)) throw new Exception("MAC Address (WLAN1) could not be written.");
				if (abort.aborted()) return;
			}

			// Read MAC Address (WLAN1)
			++level;
			f.updateObserverLevel(level, "Reading MAC Address (WLAN1)");
			String storedMACAddr1 = null;
			if ((storedMACAddr1 = f.cmd_load_mac_addr_req(1)) == null) throw new Exception("MAC Address (WLAN1) could not be read.");
			f.updateObserverReadMACAddress(storedMACAddr1, 1);
			if (abort.aborted()) return;

			// Format Boot Sector
			if (xipBoot != null) {
				++level;
				f.updateObserverLevel(level, "Formatting XIP Boot Sector");
				// The boot sector erase length is fixed at 0x10000 bytes (64 KiB) whatever the
				// boot file's size; the firmware erase below uses the file's own size.
				if (!f.cmd_erase_flash_fw(Newrafc.ADDRESS_XIP_BOOT, 0x10000)) throw new Exception("XIP boot sector could not be formatted.");
				if (abort.aborted()) return;

				// Upload XIP Boot Loader
				++level;
				f.updateObserverLevel(level, "Uploading XIP Bootloader");
				// The abort flag goes into the transfer as well as being checked after it.
				if (!f.cmd_store_flash_file(Newrafc.ADDRESS_XIP_BOOT, xipBoot, Newrafc.PAYLOAD_SIZE_2ND, abort)) throw new Exception("XIP bootloader could not be uploaded.");
				if (abort.aborted()) return;
			}

			// Format Firmware Sector
			if (xipFirmware != null) {
				++level;
				f.updateObserverLevel(level, "Formatting XIP Firmware Sector");
				long firmwareFormatSize = Files.size(xipFirmware.toPath());
				// The erase length is the firmware file length, read just before the erase; a
				// 300000-byte file asks for 300000 bytes erased from ADDRESS_XIP_FW.
				if (!f.cmd_erase_flash_fw(Newrafc.ADDRESS_XIP_FW, firmwareFormatSize)) throw new Exception("XIP firmware sector could not be formatted.");
				if (abort.aborted()) return;

				// Upload XIP Firmware
				long t = System.currentTimeMillis();
				++level;
				f.updateObserverLevel(level, "Uploading XIP Firmware");
				if (!f.cmd_store_flash_file(Newrafc.ADDRESS_XIP_FW, xipFirmware, Newrafc.PAYLOAD_SIZE_2ND, abort)) throw new Exception("XIP firmware could not be uploaded.");
				// Elapsed milliseconds divided by 1000.0 print as seconds, so 12345 ms prints
				// 12.345.
				System.out.println("TIME===============> " + (System.currentTimeMillis() - t)  / 1000.0);
				if (abort.aborted()) return;

				// Update XIP Firmware Info
				++level;
				f.updateObserverLevel(level, "Updating XIP Firmware Metainformation");
				// The optional XIP reset that follows runs only when autoXIPStart is set, and its
				// result does not change the outcome.
				if (!f.cmd_store_fw_info(xipFirmware)) throw new Exception("XIP firmware metainformation could not be written.");

				// Auto XIP Start
				if (autoXIPStart) f.cmd_reset_xip_req();
			}

			// Completed process
			++level;
			f.updateObserverLevel(level, "Complete");
			f.updateObserverComplete();
		} catch (Exception e) {
			e.printStackTrace();
			// The message is the step-specific text thrown above, or the file system's message
			// when a file is missing.
			f.updateObserverFail(e.getMessage());
			return;
		} finally {
			f.close();
			close(bootInputStream);
			// Runs after cleanup, so early returns get their abort report; a flag set after
			// completion or failure is reported as well.
			if (abort.aborted()) f.updateObserverAbort();
			// The total covers the whole call, failure path included.
			System.out.println("TOTAL TIME===============> " + (System.currentTimeMillis() - t_all)  / 1000.0);
		}
	}

	/**
	 * Non-accelerated XIP upload: pings the ROM loader and, if it answers, uploads and runs the
	 * bootloader at the default rate; either way it then switches the host to the target rate and
	 * needs a reply from the second bootloader before the same migration, MAC and flash steps as
	 * the accelerated path.
	 */
	public static void uploadXIP(String port, File boot, File xipBoot, File xipFirmware, String macAddress0, String macAddress1, boolean fastUpload, boolean autoXIPStart, int baudrate, NewrafcObserver observer, NewrafcAbort abort) {
		long t_all = System.currentTimeMillis();
		FileInputStream bootInputStream = null;

		Newrafc f = new Newrafc(observer);

		try {
			long bootSize = Files.size(boot.toPath());
			bootInputStream = new FileInputStream(boot);

			// One more than the accelerated base, matching the extra ping of the second bootloader
			// below.
			int levelCount = 5;
			if (macAddress0 != null) ++levelCount;
			if (macAddress1 != null) ++levelCount;
			if (xipBoot != null) levelCount += 2;
			if (xipFirmware != null) levelCount += 4;
			int level = -1;

			// Open at 115200 baud
			if (!f.open(port)) throw new Exception("Serial port could not be opened.");
			f.updateObserverLevelCount(levelCount);
			f.setBaudrate(Newrafc.BAUDRATE_DEFAULT);

			// Ping
			++level;
			f.updateObserverLevel(level, "Pinging ROM bootloader");
			boolean pong1 = f.cmd_ping();
			// With no ROM reply the bootloader upload is skipped entirely, and the second ping
			// below decides whether a bootloader answers at the target rate.
			if (pong1) {
				// Trigger ROM (Optional)
				if (fastUpload) {
					// Sends an extra ROM request, waits one second and clears any bytes received
					// meanwhile, all before the bootloader upload.
					f.cmd_trigger_rom_req();
					sleep(1000);
					f.clearInputStream();
				}

				// Upload 2nd boot loader
				f.updateObserverLevel(level, "Uploading 2nd bootloader");
				if (!f.cmd_store_mem_stream(Newrafc.ADDRESS_BOOT, bootInputStream, bootSize, Newrafc.PAYLOAD_SIZE_1ST)) throw new Exception("2nd bootloader could not be uploaded.");

				// Run 2nd boot loader
				f.updateObserverLevel(level, "Running 2nd bootloader");
				if (!f.cmd_run(Newrafc.ADDRESS_BOOT)) throw new Exception("2nd bootloader execution failed.");
			}
			// Aborting here skips the rate change; cleanup still closes the session and reports
			// the abort.
			if (abort.aborted()) return;

			// Update baudrate
			f.setBaudrate(baudrate);

			// Flush input stream if the ROM ping failed
			if (!pong1) {
				f.flush();
			}

			// Ping (Check baudrate and check if second boot loader
			// has successfully began its execution or UART is dead
			// if it fails)
			++level;
			f.updateObserverLevel(level, "Pinging 2nd bootloader");
			boolean pong2 = f.cmd_ping();
			// Here the port is not reopened after the rate change, so this ping is the only check
			// that the device answers at the new rate.
			if (!pong2) throw new Exception("Pinging 2nd bootloader failed.");

			// Migrate
			++level;
			f.updateObserverLevel(level, "Migrating");
			if (!f.cmd_sf_migration()) throw new Exception("Migration failed.");

			// Update version
			++level;
			f.updateObserverLevel(level, "Version update");
			if (!f.cmd_update_version()) throw new Exception("Version update failed.");
			if (abort.aborted()) return;

			// Write MAC Address (WLAN0)
			if (macAddress0 != null) {
				++level;
				f.updateObserverLevel(level, "Writing MAC Address (WLAN0)");
				if (!f.cmd_store_mac_addr_req_arg(macAddress0, 0)) throw new Exception("MAC Address (WLAN0) could not be written.");
				if (abort.aborted()) return;
			}

			// Read MAC Address (WLAN0)
			++level;
			f.updateObserverLevel(level, "Reading MAC Address (WLAN0)");
			String storedMACAddr0 = null;
			if ((storedMACAddr0 = f.cmd_load_mac_addr_req(0)) == null) throw new Exception("MAC Address (WLAN0) could not be read.");
			f.updateObserverReadMACAddress(storedMACAddr0, 0);
			if (abort.aborted()) return;

			// Write MAC Address (WLAN1)
			if (macAddress1 != null) {
				++level;
				f.updateObserverLevel(level, "Writing MAC Address (WLAN1)");
				if (!f.cmd_store_mac_addr_req_arg(macAddress1, 1)) throw new Exception("MAC Address (WLAN1) could not be written.");
				if (abort.aborted()) return;
			}

			// Read MAC Address (WLAN1)
			++level;
			f.updateObserverLevel(level, "Reading MAC Address (WLAN1)");
			String storedMACAddr1 = null;
			if ((storedMACAddr1 = f.cmd_load_mac_addr_req(1)) == null) throw new Exception("MAC Address (WLAN1) could not be read.");
			f.updateObserverReadMACAddress(storedMACAddr1, 1);
			if (abort.aborted()) return;

			// Format Boot Sector
			if (xipBoot != null) {
				++level;
				f.updateObserverLevel(level, "Formatting XIP Boot Sector");
				// Same fixed 64 KiB boot erase as the accelerated path.
				if (!f.cmd_erase_flash_fw(Newrafc.ADDRESS_XIP_BOOT, 0x10000)) throw new Exception("XIP boot sector could not be formatted.");
				if (abort.aborted()) return;

				// Upload XIP Boot Loader
				++level;
				f.updateObserverLevel(level, "Uploading XIP Bootloader");
				if (!f.cmd_store_flash_file(Newrafc.ADDRESS_XIP_BOOT, xipBoot, Newrafc.PAYLOAD_SIZE_2ND, abort)) throw new Exception("XIP bootloader could not be uploaded.");
				if (abort.aborted()) return;
			}

			// Format Firmware Sector
			if (xipFirmware != null) {
				++level;
				f.updateObserverLevel(level, "Formatting XIP Firmware Sector");
				long firmwareFormatSize = Files.size(xipFirmware.toPath());
				// As in the accelerated path, the erase length follows the firmware file size.
				if (!f.cmd_erase_flash_fw(Newrafc.ADDRESS_XIP_FW, firmwareFormatSize)) throw new Exception("XIP firmware sector could not be formatted.");
				if (abort.aborted()) return;

				// Upload XIP Firmware
				long t = System.currentTimeMillis();
				++level;
				f.updateObserverLevel(level, "Uploading XIP Firmware");
				if (!f.cmd_store_flash_file(Newrafc.ADDRESS_XIP_FW, xipFirmware, Newrafc.PAYLOAD_SIZE_2ND, abort)) throw new Exception("XIP firmware could not be uploaded.");
				System.out.println("TIME===============> " + (System.currentTimeMillis() - t)  / 1000.0);
				if (abort.aborted()) return;

				// Update XIP Firmware Info
				++level;
				f.updateObserverLevel(level, "Updating XIP Firmware Metainformation");
				if (!f.cmd_store_fw_info(xipFirmware)) throw new Exception("XIP firmware metainformation could not be written.");

				// Auto XIP Start
				if (autoXIPStart) f.cmd_reset_xip_req();
			}

			// Completed process
			++level;
			f.updateObserverLevel(level, "Complete");
			f.updateObserverComplete();
		} catch (Exception e) {
			e.printStackTrace();
			f.updateObserverFail(e.getMessage());
			return;
		} finally {
			f.close();
			close(bootInputStream);
			// As in the accelerated path, abort is reported after cleanup, including after early
			// returns.
			if (abort.aborted()) f.updateObserverAbort();
			System.out.println("TOTAL TIME===============> " + (System.currentTimeMillis() - t_all)  / 1000.0);
		}
	}

	/**
	 * Loads a test firmware image straight into RAM at the requested rate with no second
	 * bootloader, then remaps; returns true on success and false after reporting failure.
	 */
	public static boolean uploadModemTestFirmware(String port, String fwPath, int baudrate, NewrafcObserver observer) {
		FileInputStream fwInputStream = null;

		Newrafc f = new Newrafc(observer);

		try {
			File fwFile = new File(fwPath);
			long fwSize = Files.size(fwFile.toPath());
			fwInputStream = new FileInputStream(fwFile);

			// Only one step is announced; the upload is reported as level 1 and the remap gets no
			// step of its own.
			int levelCount = 1;
			int level = 0;

			// Open
			if (!f.open(port)) throw new Exception();
			f.updateObserverLevelCount(levelCount);
			f.setBaudrate(baudrate);

			// Upload Firmware
			++level;
			f.updateObserverLevel(level, "Uploading Firmware");
			// Uses the first-stage payload size, whereas uploadFirmwareNRC7292 sends RAM firmware
			// with the second-stage size.
			if (!f.cmd_store_mem_stream(Newrafc.ADDRESS_RAM_FW, fwInputStream, fwSize, Newrafc.PAYLOAD_SIZE_1ST)) throw new Exception();

			// Remap
			if (!f.cmd_remap()) throw new Exception();

			// Completed process
			f.updateObserverComplete();
		} catch (Exception e) {
			e.printStackTrace();
			f.updateObserverFail(e.getMessage());
			return false;
		} finally {
			close(fwInputStream);
			f.close();
		}

		return true;
	}

	/**
	 * Rewrites system configuration: starts the second bootloader, reconnects at 460800 baud,
	 * migrates, updates the version, writes the hardware version and MAC addresses when asked and
	 * returns the configuration read back, or null on failure. No step count or levels are
	 * reported, only completion or failure.
	 */
	public static byte[] updateSysConfig(String port, File boot, String macAddress0, String macAddress1, boolean writeHardwareVersion, int hardwareVersion, NewrafcObserver observer) {
		long t_all = System.currentTimeMillis();
		FileInputStream bootInputStream = null;

		Newrafc f = new Newrafc(observer);

		try {
			long bootSize = Files.size(boot.toPath());
			bootInputStream = new FileInputStream(boot);

			// Open at 115200 baud
			if (!f.open(port)) throw new Exception("Serial port could not be opened.");
			f.setBaudrate(Newrafc.BAUDRATE_DEFAULT);

			// Ping
			boolean pong1 = f.cmd_ping();
			// Unlike uploadXIP there is no path that skips a silent ROM, hence the message asking
			// for a board reset.
			if (!pong1) throw new Exception("Please reset the board and try again.");

			// Upload 2nd boot loader
			if (!f.cmd_store_mem_stream(Newrafc.ADDRESS_BOOT, bootInputStream, bootSize, Newrafc.PAYLOAD_SIZE_1ST)) throw new Exception("2nd bootloader could not be uploaded.");

			// Run 2nd boot loader
			if (!f.cmd_run(Newrafc.ADDRESS_BOOT)) throw new Exception("2nd bootloader execution failed.");

			// Update baudrate to 460[K]
			f.setBaudrate(460800);
			// Close and reopen follow the rate change, as in the accelerated XIP path.
			f.close();
			f.open(port);

			// Ping
			boolean pong2 = f.cmd_ping();
			if (!pong2) throw new Exception("Communication with the 2nd bootloader failed.");

			// Migrate
			if (!f.cmd_sf_migration()) throw new Exception("Migration failed.");

			// Update version
			if (!f.cmd_update_version()) throw new Exception("SysConfig Version update failed.");

			// Write Hardware Version
			if (writeHardwareVersion && !f.cmd_update_hardware_version(hardwareVersion)) throw new Exception("Hardware Version update failed.");

			// Write MAC Address (WLAN0)
			if (macAddress0 != null && !f.cmd_store_mac_addr_req_arg(macAddress0, 0)) throw new Exception("MAC Address (WLAN0) could not be written.");

			// Write MAC Address (WLAN1)
			if (macAddress1 != null && !f.cmd_store_mac_addr_req_arg(macAddress1, 1)) throw new Exception("MAC Address (WLAN1) could not be written.");

			// Short-circuit && sends each optional write only when asked for, and a null MAC
			// address skips its write; the configuration is read only after every requested write
			// has succeeded.
			byte[] sysconfig = f.cmd_load_sysconfig();
			f.updateObserverComplete();
			return sysconfig;
		} catch (Exception e) {
			e.printStackTrace();
			f.updateObserverFail(e.getMessage());
			// Null tells the caller the update failed; the reason has already gone to the
			// observer.
			return null;
		} finally {
			f.close();
			close(bootInputStream);
			System.out.println("TOTAL TIME===============> " + (System.currentTimeMillis() - t_all)  / 1000.0);
		}
	}

}
