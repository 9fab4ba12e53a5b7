/*
 * Declares the confirm-mark screen state type, which has no properties.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark

class DocConfirmMarkScreenState()
