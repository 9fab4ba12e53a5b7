package com.galnodex.datamobilex.common.enums

/**
 * Enum class UnloadIncorrectDoc.
 *
 * Enum class UnloadIncorrectDoc determines how incorrect documents are handled on unload.
 */
enum class UnloadIncorrectDoc(val value: Int) {
    IGNORE(0),
    WITH_QUESTION(1),
    NOT_ALLOW(2);

    companion object {
        /**
         * There is no fallback: an unknown id makes first() throw NoSuchElementException.
         */
        fun getById(id: Int) = UnloadIncorrectDoc.entries.first { it.value == id }
    }
}
