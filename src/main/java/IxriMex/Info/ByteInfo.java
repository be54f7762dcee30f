/*
 * Byte layout of a binary format: a 16-byte header followed by TLV records. Each field's offset is
 * the previous field's offset plus its size. Header offsets work out to 0, 1, 2, 4, 6 and 14, and
 * the 2-byte checksum at 14 ends exactly at HEADER_SIZE, where the TLV records begin.
 */
package IxriMex.Info;

public class ByteInfo {
	
	public static final int HEADER_SIZE = 16;
	
	public static final int HEADER_MAJOR_POS = 0;
	public static final int HEADER_MINOR_POS = HEADER_MAJOR_POS + ByteInfo.HEADER_MAJOR_SIZE;
	public static final int HEADER_TOTAL_DATA_LENGTH_POS = HEADER_MINOR_POS + ByteInfo.HEADER_MINOR_SIZE;
	public static final int HEADER_NUMBER_OF_COUNTRIES_POS = HEADER_TOTAL_DATA_LENGTH_POS + ByteInfo.HEADER_TOTAL_DATA_LENGTH_SIZE;
	public static final int HEADER_RESERVED_POS = HEADER_NUMBER_OF_COUNTRIES_POS + ByteInfo.HEADER_NUMBER_OF_COUNTRIES_SIZE;
	public static final int HEADER_CHECKSUM_POS = HEADER_RESERVED_POS + ByteInfo.HEADER_RESERVED_SIZE;

	public static final int HEADER_MAJOR_SIZE = 1;
	public static final int HEADER_MINOR_SIZE = 1;
	public static final int HEADER_TOTAL_DATA_LENGTH_SIZE = 2;
	public static final int HEADER_NUMBER_OF_COUNTRIES_SIZE = 2;
	public static final int HEADER_RESERVED_SIZE = 8;
	public static final int HEADER_CHECKSUM_SIZE = 2;
	
	public static final int TLV_START_POS = HEADER_SIZE;
	
	/**
	 * Offsets are relative to each record's start: type 0, length 2, checksum 4, target version 6,
	 * value 8.
	 */
	public static final int TLV_TYPE_POS = 0;
	public static final int TLV_LENGTH_POS = TLV_TYPE_POS + ByteInfo.TLV_TYPE_SIZE;
	public static final int TLV_CHECKSUM_POS = TLV_LENGTH_POS + ByteInfo.TLV_LENGTH_SIZE;
	public static final int TLV_TARGET_VER_POS = TLV_CHECKSUM_POS + ByteInfo.TLV_CHECKSUM_SIZE;
	public static final int TLV_VALUE_POS = TLV_TARGET_VER_POS + ByteInfo.TLV_TARGET_VER_SIZE;
	
	public static final int TLV_TYPE_SIZE = 2;
	public static final int TLV_LENGTH_SIZE = 2;
	public static final int TLV_CHECKSUM_SIZE = 2;
	public static final int TLV_TARGET_VER_SIZE = 2;
}
