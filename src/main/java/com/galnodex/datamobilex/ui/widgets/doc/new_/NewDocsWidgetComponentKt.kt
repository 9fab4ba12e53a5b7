/*
 * remember has no keys, so the component is created on first composition and kept; later context
 * or soundManager values are ignored.
 */
package com.galnodex.datamobilex.ui.widgets.doc.new_

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.ui.base.view.SoundManager

@Composable
fun rememberNewDocsWidgetComponent(context: Context, soundManager: SoundManager): NewDocsWidgetComponent
{
    return remember { NewDocsWidgetComponent(context, soundManager) }
}
