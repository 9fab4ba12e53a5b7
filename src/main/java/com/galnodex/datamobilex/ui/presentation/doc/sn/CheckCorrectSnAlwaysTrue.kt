package com.galnodex.datamobilex.ui.presentation.doc.sn

/** Обработчик успешной проверки SN: всегда возвращает true. */
internal object CheckCorrectSnAlwaysTrue : (Boolean) -> Any {
    /**
     * The ok argument is ignored, so false also yields true.
     */
    override fun invoke(ok: Boolean): Any = true
}
