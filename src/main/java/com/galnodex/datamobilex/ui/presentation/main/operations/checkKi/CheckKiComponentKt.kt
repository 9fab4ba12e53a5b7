/*
 * A composable factory that builds a CheckKiComponent from the composition's current context and
 * sound manager, unless the caller passes others.
 */
@file:JvmName("CheckKiComponentKt")

package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.ui.base.view.SoundManager

@Composable
fun rememberCheckKiComponent(
    context: Context = LocalContext.current,
    manager: SoundManager = LocalSoundManager.current
) = remember {
    // remember has no keys, so later argument changes keep the instance built first.
    CheckKiComponent(context, manager)
}
