/*
 * Adapts a nullable quantity callback: a null value is dropped silently, and any other Float
 * reaches onCommit.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

/**
 * Обработчик события подтверждения [Float] значения количества.
 */
internal class FloatQtyCommitCallback(
    private val onCommit: (Float) -> Unit
) : (Float?) -> Unit {
    override fun invoke(floatValue: Float?) {
        floatValue?.let(onCommit)
    }
}
