/*
 * Creates the books screen state for a composable and keeps it across recompositions, starting
 * with an empty list and a hidden main hint by default.
 */
package com.galnodex.datamobilex.ui.presentation.main.books

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.core.manager.navigation.Navigator

@Composable
fun rememberBooksScreenState(
    navigator: Navigator,
    initialBooks: List<BookDataItem> = listOf(),
    initialIsMainHintVisible: Boolean = false
): BooksScreenState {
    // remember has no keys, so arguments passed after the first composition are ignored.
    return remember {
        BooksScreenStateImpl(
            navigator = navigator,
            initialBooks = initialBooks,
            initialIsMainHintVisible = initialIsMainHintVisible
        )
    }
}
