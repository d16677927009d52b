/*
 * Shows pass and fail buttons when the test starts. Because finish is empty, the activity closes
 * only through one of those two buttons.
 */
package com.talletia.emode.command.strategy;

import com.talletia.emode.EmodeActivity;

public class OnlyAlwaysStrategy implements StrategyInterface {

	private EmodeActivity activity = null;

	public OnlyAlwaysStrategy(EmodeActivity activity) {
		super();
		this.activity = activity;
	}
	private ResultHelper helper = null;
	@Override
	public void onStart() {
		if(helper == null){
			helper = new ResultHelper(activity);
			helper.create();
		}
	}

	@Override
	public void finish() {
	}

}
