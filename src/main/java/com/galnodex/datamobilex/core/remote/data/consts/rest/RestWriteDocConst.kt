/*
 * Two const string keys, doc and is_finished, with nothing else.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

object RestWriteDocConst {
    const val DOC = "doc"
    const val IS_FINISHED = "is_finished"
}
