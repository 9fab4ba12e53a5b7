/*
 * Builds a callback that stores each Boolean it receives into the given state.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.MutableState

fun neverAskSetter(neverAskState: MutableState<Boolean>): (Boolean) -> Unit = { neverAskState.value = it }
