/*
 * Creates one DocScreenComponent per composition slot from the current context and sound manager.
 * remember has no keys, so later changes to either argument are ignored and the first instance is
 * kept.
 */
@file:JvmName("DocScreenComponentKt")

package com.galnodex.datamobilex.ui.presentation.doc.main

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.ui.base.view.SoundManager

@Composable
fun rememberDocScreenComponent(
    context: Context = LocalContext.current,
    manager: SoundManager = LocalSoundManager.current,
): DocScreenComponent {
    return remember { DocScreenComponent(context, manager) }
}
