/*
 * Callback for the end of a carrier sense noise run.
 */
package _Library.GUI.NRC.NoiseEstimator;

public interface CarrierSenseNoiseEstimatorMonitor {
	public void onCarrierSenseNoiseEstimationDone();
}
