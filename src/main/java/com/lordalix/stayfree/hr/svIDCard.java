package com.lordalix.stayfree.hr;

import com.lordalix.stayfree.template.svPhotograph;

/**
 * The ID photo asked for at Mark In (command LOCKIDCARD), whose lock it clears once uploaded.
 * Extras as svPhotograph's.
 */
public class svIDCard extends svPhotograph {
	{
		// Set in an instance initializer, so it is in place before svPhotograph's onCreate runs.
		gLockCommand = "LOCKIDCARD";
	}
}
