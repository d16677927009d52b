/*
 * Shows pass and fail buttons at start with pass disabled, and finish enables pass. The tester can
 * fail at any time but can pass only after finish. A finish call before onStart does nothing.
 */
package com.talletia.emode.command.strategy;

import com.talletia.emode.EmodeActivity;

public class SmartAlwaysStrategy implements StrategyInterface {

	private EmodeActivity activity = null;

	public SmartAlwaysStrategy(EmodeActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void onStart() {
		if(helper == null){
			helper = new ResultHelper(activity);
			helper.create();
			helper.disableYes();
		}
	}
	private ResultHelper helper = null;
	@Override
	public void finish() {
		if(helper != null){
			helper.enableYes();
		}
	}
}
