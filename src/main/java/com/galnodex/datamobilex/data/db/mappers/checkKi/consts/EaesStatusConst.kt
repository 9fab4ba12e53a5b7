/*
 * Defines three string status codes as compile-time constants.
 */
package com.galnodex.datamobilex.data.db.mappers.checkKi.consts

object EaesStatusConst {
    const val NOT_INTRODUCED = "NOT_INTRODUCED"
    const val INTRODUCED = "INTRODUCED"
    const val UNDEFINED = "UNDEFINED"
}
