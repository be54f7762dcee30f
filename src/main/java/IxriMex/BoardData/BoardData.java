package IxriMex.BoardData;

import IxriMex.Info.ByteInfo;
import IxriMex.Info.ChannelInfo;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Byte layout: a 16-byte header, then the groups back to back. Header: 0 major, 1 minor, 2..3
 * length after the header, 4..5 group count, 14..15 checksum of everything after the header. Bytes
 * 6..13 stay zero. All 16-bit fields are little-endian.
 */
public class BoardData implements Iterable<DataGroup>{
	boolean legacyFormat;
	
	private final int majorVersion;
	private final int minorVersion;	
	
	//BoardData는 DataGroup의 컬렉션이다.
	private final ArrayList<DataGroup> dataGroups = new ArrayList<DataGroup>();
	
	public BoardData(int majorVersion, int minorVersion){
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
	}
	
	public int getMajorVersion(){
		return this.majorVersion;
	}
	
	public int getMinorVersion(){
		return this.minorVersion;
	}
	
	public void addDataGroup(DataGroup dataGroup){	
		dataGroups.add(dataGroup);
	}
	
	//DataGroup의 개수를 반환한다.
	public int count(){
		return dataGroups.size();
	}
	
	//보드 데이터를 바이트 배열로 만든다.
	public byte[] toBytes(){		
	    //BoardData 구성자들을 0으로 초기화한다.
	    int n = ByteInfo.HEADER_SIZE;
	    for(DataGroup dataGroup : dataGroups){
	    	n += dataGroup.totalSize();
	    }
	    // n is 16 plus the group sizes. For example, two groups with 3 enabled units each give 16
	    // + 2 * (8 + 36) = 104.
	    byte[] bytes = new byte[n];
	    
	    //오프셋 0, 1 Note: 메이저/마이너 버전
	    bytes[ByteInfo.HEADER_MAJOR_POS] = (byte)majorVersion;
	    // Only the low 8 bits of each version are stored, so read returns 0..255.
	    bytes[ByteInfo.HEADER_MINOR_POS] = (byte)minorVersion;

	    //오프셋 2
	    //헤더를 제외한 총 길이
	    int headerlessByteSize = n - ByteInfo.HEADER_SIZE;
	    writeInt16(headerlessByteSize, bytes, ByteInfo.HEADER_TOTAL_DATA_LENGTH_POS, ByteOrder.LITTLE_ENDIAN);
	    
	    //오프셋 4
	    //총 나라 개수
	    int numberOfCountries = dataGroups.size();
	    writeInt16(numberOfCountries, bytes, ByteInfo.HEADER_NUMBER_OF_COUNTRIES_POS, ByteOrder.LITTLE_ENDIAN);	   
	    
	    //DataGroup의 총 개수를 고려하여, 생성자들을 BoardData에 덧붙임.
	    int dataGroupOffset = 0;
	    for(DataGroup dataGroup : dataGroups){
	    	// Groups must be written in list order, because each group's offset is the sum of the
	    	// sizes written before it.
	    	dataGroupOffset += dataGroup.write(bytes, ByteInfo.TLV_START_POS + dataGroupOffset);
	    }
	    
	    //오프셋 14 (CRC16)
	    //보드 데이터의 헤더를 제외한 부분에 대한 CRC 체크섬을 수행하여 헤드 데이터에 적기.
	    int totalCRC = CRC16.compute(bytes, ByteInfo.TLV_START_POS, dataGroupOffset);
	    writeInt16(totalCRC, bytes, ByteInfo.HEADER_CHECKSUM_POS, ByteOrder.LITTLE_ENDIAN);
	    
	    return bytes;
	}
	
	//값을 버퍼의 offset부터 2바이트로 넣어줌.
	public static void writeInt16(int value, byte[] buffer, int offset, ByteOrder byteOrder){
		ByteBuffer byteBuffer    = ByteBuffer.allocate(2);
		byteBuffer.order(byteOrder);
		// putChar keeps the low 16 bits of value. For example, 0x1234 little-endian becomes 34 12,
		// and 70000 is written as 4464.
		byteBuffer.putChar((char)(value));
		byte[] array          = byteBuffer.array();
		for(int i = 0; i < 2; i++){
			buffer[offset + i] = array[i];
		}		
	}
	
	//2바이트를 읽어와서 1개의 정수를 만든다.
	public static int readInt16(byte[] buffer, int offset, ByteOrder byteOrder){
		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, offset, 2);
		byteBuffer.order(byteOrder);
		// getChar is unsigned, so the result is 0..65535 and never negative. Fewer than 2 bytes
		// left at offset throws.
		return byteBuffer.getChar();
	}
	
	private static void throwFormattedException(String format, Object... args) throws Exception{
		throw new Exception(String.format(format, args));
	}
	
	//바이트 배열로부터 BoardData를 읽어들인다.
	public static BoardData read(byte[] bytes) throws Exception{
		
		//바이트배열의 크기를 받아온다.
		int n = bytes.length;
		
		//바이트배열의 크기가 너무 작은 경우 예외!
		if(n < ByteInfo.HEADER_SIZE){
			throwFormattedException("HEADER INCOMPLETE");
		}
		
		//메이저 버전, 마이너 버전을 받아옴.
		int major = bytes[ByteInfo.HEADER_MAJOR_POS] & 255;
		int minor = bytes[ByteInfo.HEADER_MINOR_POS] & 255;
		
		//보드 데이터를 생성한다.
		BoardData boardData = new BoardData(major, minor);
		
		//total length
		int totalLength = readInt16(bytes, ByteInfo.HEADER_TOTAL_DATA_LENGTH_POS, ByteOrder.LITTLE_ENDIAN);		
		// The length field must match exactly, so extra or missing trailing bytes are rejected
		// before any group is parsed.
		if(n != totalLength + ByteInfo.HEADER_SIZE){
			throwFormattedException("TOTAL LENGTH MISMATCH");
		}
		
		//오프셋 4~5에 바이트 두 개가 들어 있다. Note: numberOfCountries 
		//나라가 몇개?
		int numberOfCountries = readInt16(bytes, ByteInfo.HEADER_NUMBER_OF_COUNTRIES_POS, ByteOrder.LITTLE_ENDIAN);
		
		//오프셋 14~15. 헤더 데이터로부터 얻은 CRC16 checksum을 보드 데이터에 대해서 다시 계산하여 확인한다.
		int headerCrc = readInt16(bytes, ByteInfo.HEADER_CHECKSUM_POS, ByteOrder.LITTLE_ENDIAN);
		
		//오프셋 16 ~ 끝까지 한에 대해 계산을 해야 한다.		
		int expectedHeaderCrc = CRC16.compute(bytes, ByteInfo.TLV_START_POS, bytes.length - ByteInfo.TLV_START_POS);
		System.out.printf("%04x %04x\n", headerCrc, expectedHeaderCrc);
		if(headerCrc != expectedHeaderCrc){
			throwFormattedException("HEADER CRC WRONG");
		}
		
		//보드 데이터와 TgVer 타겟 버전을 포함한 나라 이름 문자열	
		int i = ByteInfo.TLV_START_POS;
		int dataGroupCount = 0;
		
		//나라 코드가 중복인지, 채널 인덱스가 중복인지 확인하기 위한 집합
		HashSet<Integer> seenDataGroups  = new HashSet<Integer>();
		HashSet<Integer> seenChannelIdxs = new HashSet<Integer>();
		
		//나라별 전력등급 데이터를 읽어들이는 작업
		//i는 데이터를 읽어오는 offset
		//이 while문에서는 끝까지 데이터 그룹을 읽는다.
		while(i < n){
			
			if(n - i < DataGroup.HEADER_SIZE){
				throwFormattedException("GROUP HEADER INCOMPLETE");
			}
			
			//8바이트 중, 2개의 바이트씩 읽어옴. ---> 나라의 코드, 사이즈, crc, 타겟버전
			int type        = readInt16(bytes, i, ByteOrder.LITTLE_ENDIAN);
			i += 2;
			int length      = readInt16(bytes, i, ByteOrder.LITTLE_ENDIAN);
			i += 2;
			int crc         = readInt16(bytes, i, ByteOrder.LITTLE_ENDIAN);
			i += 2;
			int tgver       = readInt16(bytes, i, ByteOrder.LITTLE_ENDIAN);
			i += 2;
			
			// A group is keyed by the low byte of type and its target version. One country may
			// repeat with different target versions, but not with the same one.
			int dataGroupIdentifier = ((type & 0xFF) << 16) | tgver;
			
			if(seenDataGroups.contains(dataGroupIdentifier)){
				throwFormattedException("DUPLICATE DATA GROUPS");
			}
			
			seenDataGroups.add(dataGroupIdentifier);
	
			// The length field counts CRC (2), target version (2) and units. What is left must fit
			// in the buffer and be a whole number of 12-byte units.
			int valueLength = length - 2 - 2;
			if(valueLength < 0 || valueLength > n - i || valueLength % DataUnit.BYTE_LENGTH != 0){
				throwFormattedException("GROUP LENGTH INVALID");
			}
			// The range starts 2 bytes back, at the target version, matching the range
			// DataGroup.write checksums.
			int expectedCrc = CRC16.compute(bytes, i - 2, 2 + valueLength);
			if(crc != expectedCrc){
				throwFormattedException("CRC WRONG");
			}			
			
			String countryCode = ChannelInfo.getCountryCode(type);
			String option      = "";

			if(countryCode == null){
				throwFormattedException("INVALID DATA TYPE");
			}

			DataGroup dataGroup = new DataGroup(countryCode, option, tgver, true);
			// Duplicate channel indexes are only rejected within one group.
			seenChannelIdxs.clear();

			for(int j = 0; j < valueLength; j += DataUnit.BYTE_LENGTH){
				int channelIndex = bytes[i + j] & 255;
				
				if(!ChannelInfo.channelIndexExists(channelIndex, countryCode, option)){
					throwFormattedException("CHANNEL INDEX DOES NOT EXIST");
				}
				
				if(seenChannelIdxs.contains(channelIndex)){
					throwFormattedException("DUPLICATE CHANNEL INDEX");
				}
				
				seenChannelIdxs.add(channelIndex);

				DataUnit dataUnit = new DataUnit(channelIndex, countryCode, option, true);
				
				// The 11 bytes after the channel index are the MCS 0..10 levels. MCS 8 and 9 must
				// be zero.
				for(int k = 0; k <= 10; k++){
					int powerLevel = bytes[i + j + k + 1] & 255;
					if((k == 8 || k == 9) && powerLevel != 0){
						throwFormattedException("POWER LEVEL MUST BE 0 FOR MCS 8,9");
					}
					dataUnit.setPowerLevel(k, powerLevel);
				}
					
				// This swaps out the disabled placeholder with the same channel index that the
				// constructor filled in.
				dataGroup.replaceDataUnit(dataUnit);
			}
			
			if(!dataGroup.isCompleteAndOrdered()){
				throwFormattedException("BOARD DATA FILE FOR %s IS EITHER IMCOMPLETE OR OUT OF ORDER", countryCode);
			}
			
		
			boardData.addDataGroup(dataGroup);
			
			i += valueLength;
			
			dataGroupCount++;
		}
		
		// The count in the header is checked only after all groups have been parsed.
		if(numberOfCountries != dataGroupCount){
			throwFormattedException("NUMBER OF COUNTRIES MISMATCH");
		}		

		return boardData;
	}
	
	public static BoardData read(File file) throws IOException, Exception{
		byte[] bytes = Files.readAllBytes(file.toPath());
		return BoardData.read(bytes);
	}

	@Override
	public Iterator<DataGroup> iterator() {
		return this.dataGroups.iterator();
	}
	
	public DataGroup getDataGroup(int index){
		return this.dataGroups.get(index);
	}
}
