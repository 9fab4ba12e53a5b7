@file:JvmName("SingleEventHandlerKt")

package com.galnodex.datamobilex.common.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Запоминает обработчик событий с указанной задержкой между рекомпозициями
 */
@Composable
fun rememberSingleEventHandler(delay: Long): SingleEventHandler {
    // delay is not a remember key, so later changes to it keep the first handler.
    return remember { SingleEventHandler(delay) }
}
