package com.lordalix.stayfree.outlets;

/**
 * The journey plan of the picked day for the team the query names (`rsm="<name>" AND d`,
 * "<type>=<code> AND d", or everyone's), as svMyVisits shows a plan.
 */
public class svPJPCheck extends svMyVisits {
}
