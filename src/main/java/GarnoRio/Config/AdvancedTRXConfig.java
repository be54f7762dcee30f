package GarnoRio.Config;

public class AdvancedTRXConfig {
	public final int op_tx_1m;
	public final int op_tx_2m;
	public final int prim_4m;
	
	/**
	 * -1 marks an unknown value; this check only runs when assertions are enabled.
	 */
	public AdvancedTRXConfig(int op_tx_1m, int op_tx_2m, int prim_4m){
		// check consistency. Unknown parameter should not be processed to this level. 
		assert op_tx_1m != -1 && op_tx_2m != -1 && prim_4m != -1;  
		
		this.op_tx_1m = op_tx_1m;
		this.op_tx_2m = op_tx_2m;
		this.prim_4m = prim_4m;
	}
}
