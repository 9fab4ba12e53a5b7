package com.galnodex.datamobilex.ui.widgets.doc.pinned

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.ui.base.view.SoundManager

/**
 * Запоминает <see cref="PinnedDocsWidgetComponent"/>
 *
 * @param context Контекст вызова
 * @param soundManager Менеджер звука
 * @return Запомненный компонент виджета
 */
@Composable
fun rememberPinnedDocsWidgetComponent(
    context: Context,
    soundManager: SoundManager
) = remember {
    // remember has no keys, so the component is built once per composition slot. A later context
    // or soundManager is ignored until the slot leaves composition.
    PinnedDocsWidgetComponent(context, soundManager)
}
