package com.lordalix.stayfree.hr;

/** svViewNewHiring on the resignations (svResignedMenu), keyed by their code. */
public class svViewResignations extends svViewNewHiring {
	{
		// This instance initializer runs after the parent's field initializers, so these values
		// replace theirs.
		gKeyColumn = "code";
		gStatusColumn = "status";
	}
}
