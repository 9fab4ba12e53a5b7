/*
 * Maps integer codes 0 and 1 to two version constants.
 */
package com.galnodex.datamobilex.common.enums

enum class EgaisVersion(val value: Int) {
    V_2_0(0),
    V_3_0(1);

    companion object {
        /**
         * Throws NoSuchElementException for any unknown id.
         */
        fun getById(id: Int) = EgaisVersion.values().first { it.value == id }
    }
}
