package com.galnodex.datamobilex.ui.presentation.main.operations.printing

/**
 * Обработчик события подтверждения [Int] значения количества.
 */
internal class IntQtyCommitCallback(
    private val onCommit: (Int) -> Unit
) : (Int?) -> Unit {
    override fun invoke(intValue: Int?) {
        // A null value is dropped; onCommit runs only for a non-null quantity.
        intValue?.let(onCommit)

    }
}
