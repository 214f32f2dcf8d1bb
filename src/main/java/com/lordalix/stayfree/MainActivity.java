package com.lordalix.stayfree;

import android.app.Activity;

/**
 * Android activity with no members of its own, inheriting everything from Activity.
 */
public class MainActivity extends Activity {

}
