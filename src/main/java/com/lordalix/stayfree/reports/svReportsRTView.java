package com.lordalix.stayfree.reports;

import com.lordalix.stayfree.main.svReportCombo;

/**
 * RT View All / RT View Scores: the rows of rt_assessment_<year> that the query gives, under the
 * "Columnvalues" labels (svSurveyMain picks the columns of each).
 */
public class svReportsRTView extends svReportCombo {
}
