/*
 * Converts between EaesStatus variants and the fixed names stored in the status column. The
 * description is passed in and out separately, because the name alone does not carry it.
 */
package com.galnodex.datamobilex.data.db.mappers.checkKi

import com.galnodex.datamobilex.common.enums.EaesStatus

class EaesStatusMapper {
    /**
     * An unrecognised name returns null instead of throwing.
     */
    fun toEaesStatus(name: String, description: String?): EaesStatus? = when (name) {
        "UNDEFINED" -> EaesStatus.Undefined(description)
        "INTRODUCED" -> EaesStatus.Introduced(description)
        "NOT_INTRODUCED" -> EaesStatus.NotIntroduced(description)
        else -> null
    }

    /**
     * The when has no else branch, so a new EaesStatus subtype needs a branch here before this
     * compiles.
     */
    fun toStringValue(status: EaesStatus): String = when (status) {
        is EaesStatus.Undefined -> "UNDEFINED"
        is EaesStatus.Introduced -> "INTRODUCED"
        is EaesStatus.NotIntroduced -> "NOT_INTRODUCED"
    }
}
