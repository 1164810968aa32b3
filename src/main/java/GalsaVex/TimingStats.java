/*
 * Holds the counters for one timed interval, plus a running-stats object, a buffer and a
 * histogram. The constructor calls reset(), which puts each counter back to its start value and
 * empties all three helpers.
 */
package GalsaVex;

/**
 * Maintain the statistics for a single marked interval.
 */

public class TimingStats implements Cloneable {

	// -------------------------------------------- Data members --
		
	private long 
	totalTime, minTime, maxTime, sumTime, lastTime, count;

	private RunningStats runningStats = new RunningStats();

	private int state;
	
	private StatsBuffer buffer = new StatsBuffer();		
	private RunningStats histogram = new RunningStats();
	
	// -------------------------------------------- Constructors --
	
	public TimingStats ( ) {
		reset();
	}

	// -------------------------------------------- Functional methods --
	
	public void reset() {
		totalTime = 0;
		minTime = 0;
		// The maximum and last time start at -1 and the minimum at 0, so a fresh or reset instance
		// is told apart by these values rather than by zero.
		maxTime = -1;
		sumTime = 0;
		lastTime = -1;
		count = 0;
		state = -1;
		
		buffer.clear();
		runningStats.reset();
		histogram.reset();
	}

	
	// ---------------------------------------------------------------------------
	/**
	 * Default implementation.
	 */
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so a clone shares the buffer and both RunningStats
		// objects with this instance.
		return super.clone();
	}	

} // end of class
