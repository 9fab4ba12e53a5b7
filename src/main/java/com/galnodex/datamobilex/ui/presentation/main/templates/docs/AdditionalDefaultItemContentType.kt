/*
 * Content-type lambda that ignores its argument and always returns null.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

val AdditionalDefaultItemContentType: (Any?) -> Any? = { null }
