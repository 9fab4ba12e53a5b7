package com.galnodex.datamobilex.ui.presentation.doc.sheets

/** Пустой обработчик для шита превышения единицы задания. */
internal object CommitUnitTaskExceedNoop {
    /**
     * The body is empty, so invoking it has no effect and cannot throw.
     */
    operator fun invoke() {}
}
