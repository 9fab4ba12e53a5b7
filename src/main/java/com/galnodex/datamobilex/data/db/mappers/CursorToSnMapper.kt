/*
 * Reads a serial number with its task and log quantities into a DMSn, optionally splitting a
 * slash-joined value into a primary and a secondary serial.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.common.obj.DMSn
import com.galnodex.datamobilex.data.db.extensions.getFloatValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue

/**
 * Маппим серийник и количество
 */
class CursorToSnMapper(private val useSecondarySN: Boolean = false) : ICursorToDataMapper<DMSn> {
    override fun map(cursor: Cursor): DMSn {
        return DMSn().apply {
            val sn = cursor.getStringValue("")
            // Splitting happens only when useSecondarySN is on: "A12/B7" gives sn "A12" and sn2
            // "B7", and any part after a second slash is ignored. Otherwise the whole string,
            // slashes included, goes to sn.
            if (useSecondarySN && sn.contains('/')) {
                val listSn = sn.split(delimiters = charArrayOf('/'))
                if (listSn.isNotEmpty()) {
                    this.sn = sn.split(delimiters = charArrayOf('/'))[0]
                }
                if (listSn.size > 1) {
                    this.sn2 = sn.split(delimiters = charArrayOf('/'))[1]
                }
            } else {
                this.sn = sn
            }
            this.qtyTask = cursor.getFloatValue("TaskQty")
            this.qtyLog = cursor.getFloatValue("LogQty")
        }
    }
}
