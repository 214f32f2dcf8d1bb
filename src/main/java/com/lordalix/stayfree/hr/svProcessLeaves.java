package com.lordalix.stayfree.hr;

/** svProcessGrievance on this year's leave requests (svLeavesMenu Process). */
public class svProcessLeaves extends svProcessGrievance {
	{
		// Runs before onCreate, so the Book extra becomes leaves_<year>.
		gBookPrefix = "leaves_";
		gTitle = "Leaves";
	}
}
