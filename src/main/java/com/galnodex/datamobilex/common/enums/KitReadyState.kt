/*
 * Models a kit's readiness as waiting, in process or finished, with localized labels and lookups
 * by id or by logged quantities.
 */
package com.galnodex.datamobilex.common.enums

import androidx.annotation.Keep
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

@Keep
enum class KitReadyState(val id: Int) {
    WAIT(0),
    IN_PROCESS(1),
    FINISHED(2);
    fun stringValue(resourcesProvider: ResourcesProvider): String {
        return when (this) {
            WAIT -> resourcesProvider.getString(R.string.enum_doc_detail_kit_wait)
            IN_PROCESS -> resourcesProvider.getString(R.string.enum_doc_detail_kit_in_process)
            FINISHED -> resourcesProvider.getString(R.string.enum_doc_detail_kit_finished)
        }
    }

    companion object {
        fun getById(value: Int): KitReadyState? {
            return entries.find { it.id == value }
        }

        /**
         * With a nonzero task quantity, for example 5: a logged 5 or more gives FINISHED, a logged
         * 0 with nothing selected gives WAIT, and a logged 2 gives IN_PROCESS. With a null or zero
         * task quantity, any positive logged amount gives FINISHED. Otherwise a positive selected
         * amount gives IN_PROCESS, and anything else gives WAIT.
         */
        fun getByQty(kitLogQty: Float, taskQty: Float?, selectedLogQty: Float?): KitReadyState {
            return if (taskQty != null && taskQty != 0f) {
                when {
                    kitLogQty >= taskQty -> FINISHED
                    // The selected quantity counts as empty only when it is null or exactly 0f.
                    kitLogQty == 0f && selectedLogQty in arrayOf(null, 0f) -> WAIT
                    kitLogQty < taskQty || (selectedLogQty != null && selectedLogQty > 0f) -> IN_PROCESS
                    else -> WAIT
                }
            } else {
                when {
                    kitLogQty > 0f -> FINISHED
                    selectedLogQty != null && selectedLogQty > 0f -> IN_PROCESS
                    else -> WAIT
                }
            }
        }
    }
}
