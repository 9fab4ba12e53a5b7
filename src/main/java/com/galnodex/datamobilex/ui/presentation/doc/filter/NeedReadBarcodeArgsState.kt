/*
 * Creates Compose mutable Boolean state whose initial value is true.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

fun NeedReadBarcodeArgsState(): MutableState<Boolean> = mutableStateOf(true)
