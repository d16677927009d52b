/*
 * Holds one process-wide boolean result flag, which starts true and returns to true when cleaned.
 */
package com.talletia.emode.data;

public class GlobalData {
	private static boolean lastResult = true;

	public static void setLastResult(boolean result) {
		lastResult = result;
	}

	public static boolean getLastResult() {
		return lastResult;
	}

	public static void cleanLastResult() {
		lastResult = true;
	}

}
