/*
 * Creates a ScannerComponent inside composition, with the context and sound manager taken from the
 * current composition locals by default.
 */
@file:JvmName("ScannerComponentKt")

package com.galnodex.datamobilex.ui.presentation.main.operations.scanner

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.ui.base.view.SoundManager

/**
 * Because remember has no keys, the component is built once and keeps its first context and
 * manager.
 */
@Composable
fun rememberScannerComponent(
    context: Context = LocalContext.current,
    manager: SoundManager = LocalSoundManager.current,
) = remember { ScannerComponent(context, manager) }
