/*
 * Adds no result buttons: onStart does nothing, and finish closes the activity at once through
 * realFinish.
 */
package com.talletia.emode.command.strategy;

import com.talletia.emode.EmodeActivity;

public class NoneStrategy implements StrategyInterface {

	private EmodeActivity activity = null;

	public NoneStrategy(EmodeActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void onStart() {
	}

	@Override
	public void finish() {
		activity.realFinish();
	}

}
