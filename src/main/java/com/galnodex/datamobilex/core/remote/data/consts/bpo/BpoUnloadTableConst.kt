/*
 * Element name for unload tables; no attribute names defined here.
 */
package com.galnodex.datamobilex.core.remote.data.consts.bpo

object BpoUnloadTableConst {
    const val TAG = "Table"
}
