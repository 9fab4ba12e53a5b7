package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * One handler survives recompositions; leaving composition discards it, and re-entry creates a new
 * one.
 */
@Composable
fun rememberDocFilterNotificationEventHandler() = remember { DocFilterNotificationEventHandler() }
