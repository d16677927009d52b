/*
 * Two hooks, one for when a test begins and one for when it ends. Each implementation decides when
 * result buttons appear.
 */
package com.talletia.emode.command.strategy;

public interface StrategyInterface {
	void onStart();
	void finish();
}
