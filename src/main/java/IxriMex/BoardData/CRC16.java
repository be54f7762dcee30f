/*
 * Adds the range as little-endian 16-bit words, folds the carry above bit 16 back in once, and
 * keeps 16 bits.
 */
package IxriMex.BoardData;

public class CRC16{
	public static int compute(byte[] buffer, int offset, int length){
		long checksum = 0;
		for(int i = 0; length > 0; length -= 2){
			checksum += buffer[i + offset] & 255;
			checksum += (buffer[i + offset + 1] & 255) << 8;
			i += 2;
		}
		checksum = (checksum >>> 16) + checksum;
		return (int)(checksum & 65535L);
	}
}
