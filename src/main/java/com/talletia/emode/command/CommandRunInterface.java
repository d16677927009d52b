/*
 * Contract for a command's action: init binds the owning Command first, then run or runAuto
 * carries it out.
 */
package com.talletia.emode.command;

import android.content.Context;

public interface CommandRunInterface {
	void run(Context context);
	void runAuto(Context context);
	void init(Command cmd);
}
