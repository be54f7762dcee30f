/*
 * Parses a raw system-configuration block of at least 40 bytes into fields at fixed offsets,
 * reading 32-bit words little-endian into longs so their values are never negative. toString
 * renders one labelled line per field, and the getters format the two MAC addresses as uppercase
 * colon-separated text that MainPanel displays.
 */
package BrireNix.Panels;

public class SysConfig {
	private byte[] signature = new byte[4];
	private long crc;
	private long length;
	private long version;
	private byte[] macAddress0 = new byte[6];
	private byte[] macAddress1 = new byte[6];
	private long calUse;
	private long hardwareVersion;
	private long useRFOverride;
	private long valRFOverride;
	
	/**
	 * Formats bytes as two-digit hex inside brackets, for example 01 02 03 04 becomes "[01 02 03
	 * 04]"; strip removes the trailing space.
	 */
	private static String bytes2String(byte [] bytes) {
		StringBuffer s = new StringBuffer();
		for (byte i : bytes) {
			s.append(String.format("%02x ", i));
		}
		
		return String.format("[%s]", s.toString().strip());
	}
	
	private static String long2Hex(long value) {
		return String.format("0x%08x", value);
	}
	
	/**
	 * Copies length bytes from src, starting at offset, into dest starting at index 0.
	 */
	private void copy(byte[] src, byte[] dest, int offset, int length) {
		for (int i = 0; i < length; i++) {
			dest[i] = src[offset + i];
		}
	}
	
	/**
	 * Builds the value from the highest byte down, so bytes 78 56 34 12 at offset give 0x12345678.
	 * The & 0xff stops sign extension of negative bytes.
	 */
	private long get_u32(byte[] bytes, int offset) {
		long result = 0;
		
		for (int i = 0; i < 4; i++) {
			result = (result << 8)
					| ((bytes[3 - i + offset]) & 0xff);
		}
		
		return result;
	}
	
	public SysConfig(byte[] bytes) {
		copy(bytes, signature, 0, 4);
		crc = get_u32(bytes, 4);
		length = get_u32(bytes, 8);
		version = get_u32(bytes, 12);
		
		copy(bytes, macAddress0, 16, 6);
		copy(bytes, macAddress1, 22, 6);
		
		// The low byte of this word is calUse and the top 16 bits are hardwareVersion; bits 8 to
		// 15 are dropped. For example, bytes 01 00 07 00 give calUse 1 and hardware version 7.
		long value = get_u32(bytes, 28);
		calUse = value & 0xff;
		hardwareVersion = (value >> 16) & 0xffff;
		
		useRFOverride = get_u32(bytes, 32);
		valRFOverride = get_u32(bytes, 36);
	}
	
	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append(new StringBuilder(" Signature: ").append(bytes2String(signature)).toString());
		s.append("\n");
		
		s.append(new StringBuilder("       CRC: ").append(long2Hex(crc)).toString());
		s.append("\n");
		
		s.append(new StringBuilder("    Length: ").append(length).toString());
		s.append("\n");
		
		s.append(new StringBuilder("   Version: ").append(version).toString());
		s.append("\n");
		
		s.append(new StringBuilder(" MAC Addr0: ").append(bytes2String(macAddress0)).toString());
		s.append("\n");
		
		s.append(new StringBuilder(" MAC Addr1: ").append(bytes2String(macAddress1)).toString());
		s.append("\n");

		s.append(new StringBuilder("   Cal Use: ").append(calUse).toString());
		s.append("\n");
		
		s.append(new StringBuilder("HW Version: ").append(hardwareVersion).toString());
		s.append("\n");
		
		s.append(new StringBuilder("RF Reg Use: ").append(useRFOverride).toString());
		s.append("\n");
		
		s.append(new StringBuilder("RF Reg Val: ").append(long2Hex(valRFOverride)).toString());
		s.append("\n");
		
		return s.toString();
	}
	
	public String getMACAddress0() {
		// %02x prints a negative byte as its two unsigned hex digits, so each octet is always two
		// characters, for example "02:1A:FF:00:00:01".
		return String.format("%02x:%02x:%02x:%02x:%02x:%02x",
        macAddress0[0], macAddress0[1], macAddress0[2], macAddress0[3], macAddress0[4], macAddress0[5]).toUpperCase();
	}
	
	public String getMACAddress1() {
		return String.format("%02x:%02x:%02x:%02x:%02x:%02x",
        macAddress1[0], macAddress1[1], macAddress1[2], macAddress1[3], macAddress1[4], macAddress1[5]).toUpperCase();
	}
}
