/*
 * This composable factory builds the selective pack check component from the ambient context and
 * sound manager unless other ones are passed in.
 */
package com.galnodex.datamobilex.ui.presentation.doc.selective_check_pack

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.ui.base.view.SoundManager

@Composable
fun rememberDocSelectiveCheckPackScreenComponent(
    context: Context = LocalContext.current,
    manager: SoundManager = LocalSoundManager.current
): DocSelectiveCheckPackScreenComponent = remember {
    // remember has no keys, so later changes to the context or manager won't rebuild the
    // component.
    DocSelectiveCheckPackScreenComponent(context, manager)
}
