/*
 * Supplies a PrintingComponent to composables, by default from the current LocalContext and
 * LocalSoundManager. remember has no keys, so the first instance is kept and later argument
 * changes do not replace it.
 */
@file:JvmName("PrintingComponentKt")

package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.ui.base.view.SoundManager

@Composable
fun rememberPrintingComponent(
    context: Context = LocalContext.current,
    manager: SoundManager = LocalSoundManager.current,
) = remember { PrintingComponent(context, manager) }
