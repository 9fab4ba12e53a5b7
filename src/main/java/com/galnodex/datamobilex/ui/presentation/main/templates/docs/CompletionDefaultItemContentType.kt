/*
 * Default content-type function that returns null for whatever item it receives.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

val CompletionDefaultItemContentType: (Any?) -> Any? = { null }
