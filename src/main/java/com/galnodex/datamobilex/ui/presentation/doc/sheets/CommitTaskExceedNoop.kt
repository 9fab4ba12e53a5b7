package com.galnodex.datamobilex.ui.presentation.doc.sheets

/** Пустой обработчик для шита превышения количества в задании. */
internal object CommitTaskExceedNoop {
    /**
     * The body is empty, so invoking it changes nothing and never throws.
     */
    operator fun invoke() {}
}
