/*
 * Keeps one LastDocsWidgetComponent across recompositions; remember has no keys, so later context
 * or soundManager values are ignored.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.ui.base.view.SoundManager

@Composable
fun rememberLastDocsWidgetComponent(
    context: Context,
    soundManager: SoundManager,
): LastDocsWidgetComponent {
    return remember { LastDocsWidgetComponent(context, soundManager) }
}
