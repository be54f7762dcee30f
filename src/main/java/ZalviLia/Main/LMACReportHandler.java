package ZalviLia.Main;

public class LMACReportHandler{
	
	private static final int LINE_BUF_SIZE=256;
	private byte[] numBuf=new byte[LINE_BUF_SIZE];
	private byte[] lineBuf=new byte[LINE_BUF_SIZE];
	private int lineBufIndex=0;
	
	/**
	 * Number of the line that must come next; reaching 13 means a report is complete.
	 */
	private int expectedDataIndex=1;
	private LMACReport report=new LMACReport();
	private LMACReport fullReport=null;
	
	public LMACReport fetchLMACReport(){
		
		// Returns the last completed report once, then null until another completes.
		LMACReport temp=fullReport;
		fullReport=null;
		return temp;
	}
	
	private boolean isPrintable(byte b){
		
		// Accepts space, tab and ASCII 33..126; carriage returns, other control bytes and bytes at
		// or above 128 (negative as a signed byte) are dropped.
		return (b==32 || b==9 || (32<b && b<=126));
	}
	
	public void clear(){
		fullReport=null;
	}
	
	private static boolean isNumChar(char c){
		
		return (c=='-' || c=='.' || ('0'<=c && c<='9'));
	}
	
	/**
	 * Keeps only the leading run of digits, '-' and '.', so " -87 dBm" yields "-87"; a field
	 * starting with anything else yields "", which makes the later parse throw and resets the
	 * sequence.
	 */
	private String getHeaderedNumberAsString(String field){
		
		int j,n;
		
		field=field.trim();
				
		n=field.length();
		
		for(j=0;j<n;j++){
			
			char c=field.charAt(j);
			
			if(isNumChar(c)) numBuf[j]=(byte)c;
			else break;
		}

		return new String(numBuf,0,j);
	}
	
	private void processLineBuf(){			
							
		try{
			String line=new String(lineBuf,0,lineBufIndex);

			line=line.trim();
	
			int periodIndex=line.indexOf('.');
			
			if(periodIndex==-1) return;
				
			// Text before the first period must be an integer, or the exception handler below
			// resets the sequence.
			int dataIndex=Integer.parseInt(line.substring(0,periodIndex));
				
			line=line.substring(periodIndex+1);
			
			// Line 1 is parsed without checking expectedDataIndex, and starts the sequence again,
			// so a cut-off report is dropped.
			if(dataIndex==1){
				expectedDataIndex=1;
			
				String[] patterns={"RX:","TX:","Kbps(","CPU:"};
				
				for(int i=0;i<patterns.length;i++){
		
					String pattern=patterns[i];
					
					int patternIndex;
					
					// Each label's value is the number right after it, e.g. "Kbps(" followed by
					// "345)" gives 345.
					if((patternIndex=line.indexOf(pattern))==-1) throw new Exception("Data Index 1 is malformed.");
	
					String valueString=getHeaderedNumberAsString(
							line.substring(patternIndex+pattern.length()));
		
					switch(i){
						case 0:{report.rx=Long.parseLong(valueString);}break;
						case 1:{report.tx=Long.parseLong(valueString);}break;
						case 2:{report.tx_success=Long.parseLong(valueString);}break;	
						case 3:{report.cpu_idle=Long.parseLong(valueString);}break;
					}
				}
			}
			else{
				
				//Proceeding only if the line has a colon
				
				int colonIndex=line.indexOf(':');
				if(colonIndex==-1) return;
				
				line=line.substring(colonIndex+1).trim();
				
				//splitting the line and keeping only the leading number of each field
				{	
					String[] fields=line.split("[|]");
					
					for(int i=0;i<fields.length;i++){
					
						fields[i]=getHeaderedNumberAsString(fields[i]);
					}
	
					if(expectedDataIndex!=dataIndex) expectedDataIndex=1;
	
					if(expectedDataIndex!=dataIndex) return;
				
					int fieldIndex=0;
					
					switch(dataIndex){
						case 2:{
							report.cs_total=Long.parseLong(fields[fieldIndex++]);
							report.cs_1m_corr=Long.parseLong(fields[fieldIndex++]);
							report.cs_2m_corr=Long.parseLong(fields[fieldIndex++]);
							report.cs_sat=Long.parseLong(fields[fieldIndex++]);
						}break;	
						
						case 3:{	
							report.sync_done=Long.parseLong(fields[fieldIndex++]);
							report.sync_miss=Long.parseLong(fields[fieldIndex++]);
							report.sync_timeout=Long.parseLong(fields[fieldIndex++]);
						}break;	
						
						case 4:{	
							report.sig_ok=Long.parseLong(fields[fieldIndex++]);
							report.sig_err=Long.parseLong(fields[fieldIndex++]);
						}break;	
						
						case 5:{	
							report.mac_crc_ok=Long.parseLong(fields[fieldIndex++]);
							report.mac_crc_err=Long.parseLong(fields[fieldIndex++]);
						}break;	
						
						case 6:{	
							report.ndp_ba_error_count=Long.parseLong(fields[fieldIndex++]);
							report.ndp_ba_error_us=Long.parseLong(fields[fieldIndex++]);
						}break;	
						
						case 7:{	
							report.snr_pri=Long.parseLong(fields[fieldIndex++]);
							report.snr_sec=Long.parseLong(fields[fieldIndex++]);
						}break;	
						
						case 8:{	
							report.rssi=Long.parseLong(fields[fieldIndex++]);
						}break;	
						
						case 9:{	
							report.avr_cfo=Double.parseDouble(fields[fieldIndex++]);
						}break;	
						
						case 10:{	
							report.cca_1m=Long.parseLong(fields[fieldIndex++]);
							report.cca_2m_pri=Long.parseLong(fields[fieldIndex++]);
							report.cca_2m_sec=Long.parseLong(fields[fieldIndex++]);
						}break;	
						
						case 11:{	
							report.noise=Long.parseLong(fields[fieldIndex++]);
						}break;
						case 12:{
							report.tx_idle_time_us=Long.parseLong(fields[fieldIndex++]);
							report.tx_idle_time_count=Long.parseLong(fields[fieldIndex++]);
						}break;					
					}
				}
			}

			expectedDataIndex++;

			if(expectedDataIndex==13){
				fullReport=report;
				report=new LMACReport();
				expectedDataIndex=1;
			}

		}catch(Exception e){
			
			System.out.println(e.getMessage());
			expectedDataIndex=1;
		}
	}
	
	public void feed(byte b){
		
		try{
			
			if(b=='\n'){
				
				processLineBuf();
				
				lineBufIndex=0;
			}
			else{
				
				// Bytes beyond 256 on one line are discarded, truncating it.
				if(isPrintable(b) && lineBufIndex<LINE_BUF_SIZE){
					
					lineBuf[lineBufIndex++]=b;
				}
			}
			
		}catch(Exception e){
			
			lineBufIndex=0;
			
			e.printStackTrace();
		}
	}
}
