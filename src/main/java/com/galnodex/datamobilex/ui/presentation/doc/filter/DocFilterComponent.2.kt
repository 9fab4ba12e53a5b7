package com.galnodex.datamobilex.ui.presentation.doc.filter

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.ui.base.view.SoundManager

/**
 * remember has no keys, so the component is built once and later context, sound manager or
 * settings values are ignored. The constructor takes settings before manager.
 */
@Composable
fun rememberDocScreenComponent(
    context: Context = LocalContext.current,
    manager: SoundManager = LocalSoundManager.current,
    settings: SettingsManager = LocalSettingsManager.current
) = remember { DocFilterComponent(context, settings, manager) }
