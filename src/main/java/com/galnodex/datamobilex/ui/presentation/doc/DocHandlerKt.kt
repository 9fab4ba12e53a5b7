@file:JvmName("DocHandlerKt")

package com.galnodex.datamobilex.ui.presentation.doc

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Создает и запоминает экзепляр интерфейса базовой логики документов
 */
@Composable
fun rememberDocHandler(): DocHandler {
    // Same instance across recompositions, so senders and collectors share one flow.
    return remember { DocHandlerImpl() }
}
