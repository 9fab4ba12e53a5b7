package com.galnodex.datamobilex.ui.base.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun TitleBottomSheetContent(
    modifier: Modifier = Modifier,
    scrollState: ScrollableState = rememberScrollState(),
    isNeedApplyScrollState: Boolean = true,
    icon: (@Composable () -> Unit)? = null,
    title: String,
    searchValueState: MutableState<String>? = null,
    isHasSearch: Boolean = false,
    topContent: (@Composable () -> Unit)? = null,
    bottomContent: (@Composable () -> Unit)? = null,
    content: (@Composable () -> Unit)? = null
) {
    // Kept across recompositions and passed to SearchBottomSheetContent as MutableState; while
    // true, the title and icon are hidden. Only that call gets it, so without search the title
    // always shows.
    val isSearchActive = remember { mutableStateOf(false) }

    // Верхняя строка с заголовком и возможным поиском
    AppBottomSheetContent(
        modifier,
        scrollState,
        isNeedApplyScrollState,
        {
            Column {
                Row(
                    modifier = Modifier.padding(top = 8.dp, bottom = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Анимированное отображение поиска
                    AnimatedVisibility(
                        visible = isHasSearch && isSearchActive.value
                    ) {
                    }

                    // Заголовок
                    if (!isSearchActive.value) {
                        // Weight 1 lets the title take the remaining width, pushing the icon and
                        // search to the end of the row.
                        TitleText(title, Modifier.weight(1f))
                        icon?.invoke()
                    }

                    // Поиск (если есть)
                    if (isHasSearch) {
                        SearchBottomSheetContent(isSearchActive, searchValueState)
                    }
                }

                // Верхнее содержимое (если есть)
                topContent?.let {
                    it()
                    // Adds a 12dp gap below topContent, only when topContent is given.
                    Spacer(modifier = Modifier.padding(bottom = 12.dp))
                }
            }
        },
        bottomContent,
        content
    )
}
