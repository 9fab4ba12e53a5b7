/*
 * Defines a single compile-time string constant for an unknown status.
 */
package com.galnodex.datamobilex.data.db.mappers.checkKi.consts

object UnknownStatusConst {
    const val UNKNOWN = "UNKNOWN"
}
