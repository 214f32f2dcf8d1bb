package com.lordalix.stayfree.template;

/**
 * The themed forms' photo base: the same camera and gallery handling as svImageDocument, for
 * svTemplatizedInputThemed and its sv_layout_form_themed.
 */
public class svImageDocumentThemed extends svImageDocument {
}
