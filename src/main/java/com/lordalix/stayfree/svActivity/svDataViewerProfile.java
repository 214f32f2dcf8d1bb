package com.lordalix.stayfree.svActivity;

import com.lordalix.stayfree.main.svDataViewer;

/**
 * An employee's profile: the row of the given book and sheet (employeedatabase) whose query
 * ("uin=") is completed by the code typed, shown as label and value pairs by svDataViewer.
 */
public class svDataViewerProfile extends svDataViewer {
}
