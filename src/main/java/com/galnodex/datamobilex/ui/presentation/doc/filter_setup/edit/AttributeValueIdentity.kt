/*
 * Returns the value unchanged and discards its index.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

internal val AttributeValueIdentity: (Int, String) -> String = { _, value -> value }
