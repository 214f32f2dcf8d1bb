/*
 * Subclasses svUITemplateBlank without adding any fields or methods, so all of its behavior is
 * inherited.
 */
package com.lordalix.stayfree.hr;

import com.lordalix.stayfree.main.svUITemplateBlank;

public class svChangePassword extends svUITemplateBlank {
}
