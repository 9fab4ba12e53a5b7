/*
 * Gives a composable factory that builds and keeps one FastAccessComponent per composition. Its
 * context and sound manager default to the current composition locals.
 */
@file:JvmName("FastAccessComponentKt")

package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.ui.base.view.SoundManager

/**
 * remember has no keys, so the first component is kept even if a different context or manager is
 * passed later.
 */
@Composable
fun rememberFastAccessComponent(
    context: Context = LocalContext.current,
    manager: SoundManager = LocalSoundManager.current
) = remember { FastAccessComponent(context, manager) }
