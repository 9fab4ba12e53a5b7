/*
 * Turns onErrorClicked into a no-argument click action that always passes the stored book data.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

class BookProgressItemCardErrorAction(
    private val onErrorClicked: (LoadDataScreenState.BookData) -> Unit,
    private val data: LoadDataScreenState.BookData
) : () -> Unit {
    override fun invoke() {
        onErrorClicked.invoke(data)
    }
}
