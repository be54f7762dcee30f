/*
 * Holds one country's power data: every unit in one set, the same units split by bandwidth 1, 2
 * and 4, and a frequency map. With fill set, the constructor seeds a disabled placeholder for
 * every channel index that ChannelInfo lists. Parsing then swaps in enabled units with
 * replaceDataUnit and checks the result with isCompleteAndOrdered. write emits the group header,
 * then only the enabled units, by bandwidth and then by frequency.
 */
package IxriMex.BoardData;

import IxriMex.Info.ByteInfo;
import IxriMex.Info.ChannelInfo;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DataGroup implements Iterable<DataUnit>{
	//그룹 헤더 크기 (타입, 길이, CRC, 타겟 버전)
	public static final int 		HEADER_SIZE   = 8;

	//데이터 타입은 텍스트아이템 참조.
	private final String     	 countryCode;
	private final String		 option;
	private final int        	 targetVersion;    
	/**
	 * Units are equal when their channel indices match, so each set holds at most one unit per
	 * channel index.
	 */
	private final HashSet<DataUnit> dataUnits         = new HashSet<DataUnit>();
	private final HashSet<DataUnit> dataUnits1MHz     = new HashSet<DataUnit>();
	private final HashSet<DataUnit> dataUnits2MHz     = new HashSet<DataUnit>();
	private final HashSet<DataUnit> dataUnits4MHz     = new HashSet<DataUnit>();
	/**
	 * Keyed by frequency; a later unit with the same frequency overwrites the earlier entry.
	 */
	private final HashMap<Double, DataUnit> freqToDataUnits = new HashMap<Double, DataUnit>();
	
	public DataGroup(String countryCode, String option, int targetVersion, boolean fill){
		this.countryCode       = countryCode;
		this.option            = option;
		this.targetVersion     = targetVersion;	
		if(fill){
			fill(dataUnits1MHz, countryCode, option, 1);
			fill(dataUnits2MHz, countryCode, option, 2);
			fill(dataUnits4MHz, countryCode, option, 4);
		}
	}
	
	//해당 대역폭의 채널을 싹다 Data Group에 넣어줌.
	private void fill(Set<DataUnit> dataUnits, String countryCode, String option, int bandwidth){
		Iterator<Integer> channelIndices = ChannelInfo.getChannelIndexIterator(countryCode, option, bandwidth);
		while(channelIndices.hasNext()){
			// Placeholders are disabled, so they add nothing to the sizes and are never written.
			addDataUnit(bandwidth, new DataUnit(channelIndices.next(), countryCode, option, false));
		}
	}

	public int getTargetVersion(){
		return this.targetVersion;
	}
	
	public String getCountryCode(){
		return this.countryCode;
	}
	
	/**
	 * A bandwidth other than 1, 2 or 4 still lands in dataUnits and the frequency map, but in no
	 * bandwidth set. If a unit with the same channel index is already present, the sets keep the
	 * old one while the map takes the new one.
	 */
	public void addDataUnit(int bandwidth, DataUnit dataUnit){
		dataUnits.add(dataUnit);
		
		switch(bandwidth){
		case 1:
			dataUnits1MHz.add(dataUnit);
			break;
		case 2:
			dataUnits2MHz.add(dataUnit);
			break;
		case 4:
			dataUnits4MHz.add(dataUnit);
			break;			
		}
			
		freqToDataUnits.put(dataUnit.getFrequency(), dataUnit);
	}
	
	//활성화된 데이터 유닛의 개수를 반환한다.
	public int enabledDataUnitCount(){
		int count = 0;
		for(DataUnit dataUnit : dataUnits){
			if(dataUnit.isEnabled()){
				count++;
			}
		}
		return count;
	}
	
	//헤더를 포함한 그룹 전체 크기
	public int totalSize(){
		// For example, 3 enabled units give 8 + 3 * 12 = 44 bytes.
		return DataGroup.HEADER_SIZE + valueSize();
	}
	
	private int crcTargetVersionValueSize(){
		// The length field counts the CRC and target-version fields (2 + 2) plus the values, which
		// is why parsing subtracts 4; for 3 units it is 40.
		return 4 + valueSize();
	}
	
	private int valueSize(){
		return DataUnit.BYTE_LENGTH * enabledDataUnitCount();
	}
	
	//그룹을 버퍼의 offset 위치에 쓰고 쓴 크기를 반환한다.
	public int write(byte[] buffer, int offset){		

		//나라코드를 새로운 바이트에 쓴다. 나머지는 즉, 그룹의 값들은 나중에 채운다.
		BoardData.writeInt16(ChannelInfo.getIndex(countryCode), buffer, offset + ByteInfo.TLV_TYPE_POS, ByteOrder.LITTLE_ENDIAN);
		BoardData.writeInt16(    crcTargetVersionValueSize(),   buffer, offset + ByteInfo.TLV_LENGTH_POS, ByteOrder.LITTLE_ENDIAN);
		BoardData.writeInt16(   getTargetVersion(),             buffer, offset + ByteInfo.TLV_TARGET_VER_POS, ByteOrder.LITTLE_ENDIAN);
		
		// The three bandwidth runs are written back to back, and each run starts where the
		// previous offset stopped.
		int unitOffset1MHz = 0;
		Iterator<DataUnit> dataUnits1MHz = this.enabledIterator(1);	
		while(dataUnits1MHz.hasNext()){
			dataUnits1MHz.next().write(buffer, offset + DataGroup.HEADER_SIZE + unitOffset1MHz);
			unitOffset1MHz += DataUnit.BYTE_LENGTH;
		}

		int unitOffset2MHz = unitOffset1MHz;
		Iterator<DataUnit> dataUnits2MHz = this.enabledIterator(2);
		while(dataUnits2MHz.hasNext()){
			dataUnits2MHz.next().write(buffer, offset + DataGroup.HEADER_SIZE + unitOffset2MHz);
			unitOffset2MHz += DataUnit.BYTE_LENGTH;
		}
		
		int unitOffset4MHz = unitOffset2MHz;
		Iterator<DataUnit> dataUnits4MHz = this.enabledIterator(4);
		while(dataUnits4MHz.hasNext()){
			dataUnits4MHz.next().write(buffer, offset + DataGroup.HEADER_SIZE + unitOffset4MHz);
			unitOffset4MHz += DataUnit.BYTE_LENGTH;
		}
		
		
		//데이터 유닛 작성후 CRC 체크섬을 수행한다.
		//2 : txpower값 & tgversion
		int crc = CRC16.compute(buffer, offset + ByteInfo.TLV_TARGET_VER_POS, ByteInfo.TLV_TARGET_VER_SIZE + unitOffset4MHz);
		BoardData.writeInt16(crc, buffer, offset + ByteInfo.TLV_CHECKSUM_POS, ByteOrder.LITTLE_ENDIAN);
		
		// Matches the bytes written only because both this size and the loops count enabled units;
		// BoardData.toBytes adds it to find the next group's offset.
		return totalSize();
	}

	/**
	 * Sorts a copy by compareTo, which means by frequency, so the sets themselves are left as they
	 * are.
	 */
	private static Iterator<DataUnit> iterateDataUnitInOrder(Set<DataUnit> dataUnits){
		List<DataUnit> list = new ArrayList<DataUnit>();
		list.addAll(dataUnits);
		Collections.sort(list);
		return list.iterator();
	}
	
	//그룹의 데이터 유닛에 Iterator 반환..
	@Override
	public Iterator<DataUnit> iterator() {
		return iterateDataUnitInOrder(dataUnits);
	}
	
	public Iterator<DataUnit> iterator(int bandwidth){
		switch(bandwidth){
		case 1:
			return iterateDataUnitInOrder(dataUnits1MHz);
		case 2:
			return iterateDataUnitInOrder(dataUnits2MHz);
		case 4:
			return iterateDataUnitInOrder(dataUnits4MHz);
		default:
			// Callers must pass 1, 2 or 4, or they get null.
			return null;
		}
	}

	/**
	 * Only enabled units are written, as the sizes count enabled units only.
	 */
	private Iterator<DataUnit> enabledIterator(int bandwidth){
		// Filtering keeps the frequency order of the sorted iterator.
		List<DataUnit> list = new ArrayList<DataUnit>();
		this.iterator(bandwidth).forEachRemaining(dataUnit -> {
			if(dataUnit.isEnabled()) list.add(dataUnit);
		});
		return list.iterator();
	}

	public String getOption() {
		return this.option;
	}

	//대역폭별 데이터 유닛이 채널 목록과 빠짐없이 같은 순서로 있는지 확인한다.
	private boolean isCompleteAndOrdered(int bandwidth){
		// Walks the frequency-sorted units alongside ChannelInfo's index list; a mismatch at any
		// step, or items left on either side, fails.
		Iterator<DataUnit> dataUnitIterator = this.iterator(bandwidth);
		Iterator<Integer> fullChannelIndexIterator = ChannelInfo.getChannelIndexIterator(countryCode, option, bandwidth);
		while(dataUnitIterator.hasNext() && fullChannelIndexIterator.hasNext()){
			DataUnit dataUnit = dataUnitIterator.next();
			int fullChannelDataUnitChannelIndex = fullChannelIndexIterator.next();
			// Prints each compared pair to standard output.
			System.out.println(dataUnit + "~" + fullChannelDataUnitChannelIndex);
			if(dataUnit.getChannelIndex() != fullChannelDataUnitChannelIndex){
				return false;
			}
		}
		if(dataUnitIterator.hasNext() || fullChannelIndexIterator.hasNext()){
			return false;
		}
		return true;
	}
	
	//validate
	public boolean isCompleteAndOrdered(){
		// Checks 1 MHz, then 2 MHz, then 4 MHz, and stops at the first failure.
		if(	   isCompleteAndOrdered(1)
			&& isCompleteAndOrdered(2)
			&& isCompleteAndOrdered(4)){
			return true;
		} else{
			return false;
		}
	}	
	
	public void replaceDataUnit(DataUnit dataUnit){
		int bandwidth = dataUnit.getBandwidth();
		// HashSet.add keeps an existing equal element, so the placeholder with the same channel
		// index must be removed first or the new unit would be dropped.
		dataUnits.remove(dataUnit);
		dataUnits.add(dataUnit);
		
		// The bandwidth comes from ChannelInfo for the unit's channel index, so the unit goes only
		// into the matching bandwidth set.
		if(bandwidth == 1){
			dataUnits1MHz.remove(dataUnit);
			dataUnits1MHz.add(dataUnit);
		}
		
		if(bandwidth == 2){
			dataUnits2MHz.remove(dataUnit);
			dataUnits2MHz.add(dataUnit);
		}
		
		if(bandwidth == 4){
			dataUnits4MHz.remove(dataUnit);
			dataUnits4MHz.add(dataUnit);
		}
		
		double freq = dataUnit.getFrequency();
		freqToDataUnits.put(freq, dataUnit);
	}	
}
