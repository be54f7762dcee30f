package IxriMex.BoardData;

import IxriMex.Info.ChannelInfo;

//DataUnit = (채널번호,MCS별 성능 데이터) 의 집합
public class DataUnit implements Comparable<DataUnit>{
	//DataUnit에는 생성자에서 생성되었을 때의 국가, 나라 파라미터, 채널 정보가 들어있다.
	private final String countryCode;
	private final String option;
	private final int    channelIndex;    
	
	//11개의 MCS에 대한 전력 등급을 저장.
	//for국가별 spreadsheet(엑셀)에 행을 나타냄.	
	private final int[] powerLevels = new int[11];

	
	//활성화 여부. 활성화된 유닛만 그룹 크기 계산에 포함된다.
	private final boolean enabled;
	
	//채널 인덱스 1바이트와 MCS 전력 등급 11바이트. 모두 12바이트다.
	//오프셋 0      : 채널 인덱스(1바이트)
	//오프셋 1 ~ 11 : MCS0~10 전력 등급 (11개 바이트)
	public static final int BYTE_LENGTH = 12;
	
	public DataUnit(int channelIndex, String countryCode, String option, boolean enabled){
		this.channelIndex = channelIndex;
		this.countryCode  = countryCode;
		this.option       = option;
		this.enabled      = enabled;
	}
	
	public boolean isEnabled(){
		return this.enabled;
	}
	
	public int getChannelIndex(){
		return this.channelIndex;
	}
	
	public String getCountryCode(){
		return this.countryCode;
	}
	
	public double getFrequency(){
		return ChannelInfo.getFrequency(countryCode, option, channelIndex);
	}
	
	public int getBandwidth(){
		return ChannelInfo.getBandwidth(countryCode, option, channelIndex);
	}
	
	public String getOption(){
		return option;
	}
	
	//mcs와 전력레벨 set.(엑셀에서 한칸 수정)
	public void setPowerLevel(int mcs, int value){
		// mcs must be 0..10, otherwise this throws ArrayIndexOutOfBoundsException.
		powerLevels[mcs] = value;
	}
	
	//mcs에 대한 전력레벨을 받아옴.
	public int getPowerLevel(int mcs){
		return powerLevels[mcs];
	}
	
	//채널 인덱스와 MCS0~10의 전력 등급을 1바이트씩 쓴다.
	public void write(byte[] buffer, int offset){
		// Only the low 8 bits of the index and of each level are stored. read masks them back to
		// 0..255.
		buffer[offset] = (byte)channelIndex;
		for(int i = 0; i <= 10; i++){
			buffer[offset + i + 1] = (byte)powerLevels[i];
		}
	}

	//주파수 기준 대소비교
	@Override
	public int compareTo(DataUnit dataUnit){
		// Order is by the frequency from ChannelInfo, while equality is by channel index. The two
		// agree only when every index maps to one frequency.
		return Double.compare(getFrequency(), dataUnit.getFrequency());
	}
	
	//DataUnit을 String으로 출력
	public String toString(){
		StringBuffer buf = new StringBuffer();
		for(int i = 0; i < powerLevels.length; i++){
			buf.append(i);
			buf.append(':');
			buf.append(powerLevels[i]);
			if(i < powerLevels.length - 1){
				buf.append(',');
			}
		}
		return String.format("DataUnit(channelIndex=%d,powerLevels=[%s])", channelIndex, buf.toString());
	}
	
	/**
	 * Only the channel index takes part, so units of different countries with the same index
	 * collide in a HashSet.
	 */
	@Override
	public int hashCode(){
		//해쉬코드로 이 채널의 인덱스가 나온다.
		return channelIndex;
	}
	
	@Override
	public boolean equals(Object obj){
		if(obj instanceof DataUnit){
			//인덱스가 같으면 true
			if(((DataUnit)obj).channelIndex == channelIndex)
				return true;
			else
				return false;
		} else{
			return false;
		}

	}
}
