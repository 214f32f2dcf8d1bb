package com.lordalix.stayfree.hr;

/** svViewNewHiring on the shuffling requests (svShufflingMenu), keyed by their uniquecode. */
public class svViewShuffling extends svViewNewHiring {
	{
		// The same initializer order applies. uniquecode is the per-request value svShuffling
		// writes.
		gKeyColumn = "uniquecode";
		gStatusColumn = "status";
	}
}
