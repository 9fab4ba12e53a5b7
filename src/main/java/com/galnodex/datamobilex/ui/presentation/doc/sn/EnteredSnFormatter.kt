package com.galnodex.datamobilex.ui.presentation.doc.sn

import com.galnodex.datamobilex.domain.entities.SnPart

/** Форматирование части SN: возвращает введённый SN. */
internal object EnteredSnFormatter : (SnPart) -> CharSequence {
    /**
     * Only enteredSn is used, and the other SnPart fields are ignored.
     */
    override fun invoke(snPart: SnPart): CharSequence = snPart.enteredSn
}
