/*
 * Shows a single pass button as soon as the test starts. Because finish is empty, the activity
 * closes only when that button is pressed.
 */
package com.talletia.emode.command.strategy;

import com.talletia.emode.EmodeActivity;

public class OnlyAlwaysSingleStrategy implements StrategyInterface {

	private EmodeActivity activity = null;

	public OnlyAlwaysSingleStrategy(EmodeActivity activity) {
		super();
		this.activity = activity;
	}

	private SingleResultHelper helper = null;

	@Override
	public void onStart() {
		if(helper == null){
			helper = new SingleResultHelper(activity);
			helper.create();
		}
	}

	@Override
	public void finish() {
	}

}
