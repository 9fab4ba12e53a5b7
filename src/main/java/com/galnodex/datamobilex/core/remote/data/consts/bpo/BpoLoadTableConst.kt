/*
 * Names for the Table element and its Record children in load data.
 */
package com.galnodex.datamobilex.core.remote.data.consts.bpo

object BpoLoadTableConst {
    const val TAG = "Table"

    // Attrs
    const val FULL_LOAD = "FullLoad"

    // Child tags
    const val RECORD = "Record"
}
