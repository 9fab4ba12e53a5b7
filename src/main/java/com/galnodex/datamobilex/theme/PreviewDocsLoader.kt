/*
 * Stubs the documents loader: load and timer calls do nothing, and no save is ever reported in
 * progress. state never emits, because its mutable source is not kept.
 */
package com.galnodex.datamobilex.theme

import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Загрузчик документов для предпросмотра: ничего не загружает и не испускает состояний. */
class PreviewDocsLoader : DocsLoader() {
    override val state: SharedFlow<State> = MutableSharedFlow<State>().asSharedFlow()

    override val isSavingInProcess: Boolean = false

    override fun startLoad(params: Params) {}

    override fun startLoadWithTimer(params: Params) {}

    override fun stopTimer() {}
}
