/*
 * Adds the pass and fail buttons only when finish is called, not at start. The null check keeps a
 * second finish call from adding them again.
 */
package com.talletia.emode.command.strategy;

import com.talletia.emode.EmodeActivity;

public class OnlyDelayStrategy implements StrategyInterface {

	private EmodeActivity activity = null;

	public OnlyDelayStrategy(EmodeActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void onStart() {
	}
	private ResultHelper helper = null;
	@Override
	public void finish() {
		if(helper == null){
			helper = new ResultHelper(activity);
			helper.create();
		}
	}

}
