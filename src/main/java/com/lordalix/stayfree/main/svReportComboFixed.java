package com.lordalix.stayfree.main;

/**
 * svReportCombo for the screens with a fixed query that load on opening (they call
 * startLoading() themselves) and draw the rows in customeLoader().
 */
public class svReportComboFixed extends svReportCombo {
}
