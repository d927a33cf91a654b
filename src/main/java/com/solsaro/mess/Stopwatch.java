package com.solsaro.mess;

/**
 * Measures real time: elapsed() is the milliseconds between the last start() and stop().
 */
public class Stopwatch {
	private long startTime = System.currentTimeMillis();
	private long stopTime = startTime;

	public void start() {
		startTime = System.currentTimeMillis();
	}

	public void stop() {
		stopTime = System.currentTimeMillis();
	}

	public long elapsed() {
		return stopTime - startTime;
	}
}
