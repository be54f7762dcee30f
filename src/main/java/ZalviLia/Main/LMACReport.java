/*
 * Holds one complete set of radio statistics counters, which LMACReportHandler assembles from
 * twelve numbered text lines, and renders them back as text. All fields are public and filled in
 * place by the handler, and avr_cfo is the only floating-point value.
 */
package ZalviLia.Main;

public class LMACReport{
	
	public long rx, tx, tx_success, cpu_idle;
	public long cs_total, cs_1m_corr, cs_2m_corr, cs_sat;
	public long sync_done, sync_miss, sync_timeout;
	public long sig_ok, sig_err;
	public long mac_crc_ok, mac_crc_err;
	public long ndp_ba_error_count, ndp_ba_error_us;
	public long snr_pri, snr_sec;
	public long rssi;
	public double avr_cfo;
	public long cca_1m, cca_2m_pri, cca_2m_sec;
	public long noise;
	public long tx_idle_time_us, tx_idle_time_count;
	
	/**
	 * Writes one text line per group of fields in the order of the numbered source lines, each
	 * value in parentheses after its upper-case name.
	 */
	public String toString(){
		
		StringBuffer buf=new StringBuffer();
		
		buf.append(String.format("RX(%d) TX(%d) TX_SUCCESS(%d) CPU_IDLE(%d)\n",rx,tx,tx_success,cpu_idle));						
		buf.append(String.format("CS_TOTAL(%d) CS_1M_CORR(%d) CS_2M_CORR(%d) CS_SAT(%d)\n",cs_total,cs_1m_corr,cs_2m_corr,cs_sat));	
		buf.append(String.format("SYNC_DONE(%d) SYNC_MISS(%d) SYNC_TIMEOUT(%d)\n",sync_done,sync_miss,sync_timeout));	
		buf.append(String.format("SIG_OK(%d) SIG_ERR(%d)\n",sig_ok,sig_err));	
		buf.append(String.format("MAC_CRC_OK(%d) MAC_CRC_ERR(%d)\n",mac_crc_ok,mac_crc_err));	
		buf.append(String.format("NDP_BA_ERROR_COUNT(%d) NDP_BA_ERROR_US(%d)\n",ndp_ba_error_count,ndp_ba_error_us));	
		buf.append(String.format("SNR_PRI(%d) SNR_SEC(%d)\n",snr_pri,snr_sec));	
		buf.append(String.format("RSSI(%d)\n",rssi));	
		buf.append(String.format("AVR_CFO(%f)\n",avr_cfo));	
		buf.append(String.format("CCA_1M(%d) CCA_2M_PRI(%d) CCA_2M_SEC(%d)\n",cca_1m,cca_2m_pri,cca_2m_sec));	
		buf.append(String.format("NOISE(%d)\n",noise));	
		buf.append(String.format("TX_IDLE_TIME_US(%d) TX_IDLE_TIME_COUNT(%d)\n",tx_idle_time_us,tx_idle_time_count));	
		
		return buf.toString();
	}
}
