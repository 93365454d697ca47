/*
 * Keeps a fixed ring of float samples, overwriting the oldest first, and reports their mean.
 */
package FennoLio.RUTP.NIO;

public class BusyCounter{

	private final float[] samples ;
	private int writeIndex = -1;
	
	public BusyCounter(int sampleCount){
		if(sampleCount <= 0){
			throw new IllegalArgumentException("sample count must be >= 0");
		}
		samples = new float[sampleCount];
	}
	
	public void put(float sample){
		if(++writeIndex >= samples.length){
			writeIndex = 0;
		}
		samples[writeIndex] = sample;
	}
	
	public float get(){
		float sum = 0;
		for (float sample : samples) {
			sum += sample;
		}
		// Divides by capacity, so unwritten slots count as zero: with 10 slots and one sample of
		// 0.5, this returns 0.05.
		return sum / samples.length;
	}

}
