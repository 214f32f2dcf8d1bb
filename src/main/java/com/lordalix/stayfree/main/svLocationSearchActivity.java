package com.lordalix.stayfree.main;

import com.lordalix.stayfree.svLocation.svLocationAddressDefault;

/**
 * Location base of the outlet-search screens.
 */
public class svLocationSearchActivity extends svLocationAddressDefault {
}
