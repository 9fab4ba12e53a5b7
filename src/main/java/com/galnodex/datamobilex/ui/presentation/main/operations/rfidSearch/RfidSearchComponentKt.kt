/*
 * Creates an RfidSearchComponent from the composition's current context and sound manager by
 * default, and keeps it across recompositions.
 */
@file:JvmName("RfidSearchComponentKt")

package com.galnodex.datamobilex.ui.presentation.main.operations.rfidSearch

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.ui.base.view.SoundManager

@Composable
fun rememberRfidSearchComponent(
    context: Context = LocalContext.current,
    manager: SoundManager = LocalSoundManager.current
): RfidSearchComponent {
    // remember has no keys, so a later change of context or manager is ignored and the first
    // instance stays.
    return remember { RfidSearchComponent(context, manager) }
}
