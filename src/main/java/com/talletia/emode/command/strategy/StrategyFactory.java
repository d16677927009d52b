/*
 * Picks the strategy class from the command's strategy value and returns a new instance on every
 * call. Two commands never share one strategy, or one result bar.
 */
package com.talletia.emode.command.strategy;

import com.talletia.emode.EmodeActivity;
import com.talletia.emode.command.Command;

public class StrategyFactory {

	public static StrategyInterface getStrategyImpl(Command cmd,
			EmodeActivity activity) {
		StrategyInterface si = null;

		// A null strategy value makes this switch throw NullPointerException.
		switch (cmd.getStrategy()) {
	    case NONE:
	    	si =  new NoneStrategy(activity);
	    	break;
		case SMART_ALWAYS:
			si = new SmartAlwaysStrategy(activity);
			break;
		case ONLY_ALWAYS:
			si = new OnlyAlwaysStrategy(activity);
			break;
		case ONLY_DELAY:
			si = new OnlyDelayStrategy(activity);
			break;
		case ONLY_ALWAYS_SINGLE:
			si =  new OnlyAlwaysSingleStrategy(activity);
			break;
		// Any value without its own case falls back to NoneStrategy, which adds no buttons.
		default:
			si =  new NoneStrategy(activity);
		}
		return si;
	}

}
