/*
 * Formats a DMSn's serial numbers as labelled text, pairing the sn string, read by JsonUtils as a
 * list of strings, with the SnTypeEntity name at the same index.
 */
package com.galnodex.datamobilex.common.utils

import com.galnodex.datamobilex.common.obj.DMSn
import com.galnodex.datamobilex.domain.entities.SnTypeEntity

object MultiSnUtils {
    fun formatSnBySnTypeList(
        snEntity: DMSn, snTypes: List<SnTypeEntity>,
        template: String = "%s: %s", separator: String = "\n",
        prefix: String = "", postfix: String = ""): String {
        val snsFromJson = JsonUtils.fromJsonToList(snEntity.sn, ArrayList<String>())

        return snTypes
            .asSequence()
            .mapIndexed { i, snType ->
                if(i <= snsFromJson.lastIndex && snsFromJson[i].isNotEmpty()) {
                    template.format(snType.name, snsFromJson[i])
                } else ""
            }
            .filter { it.isNotEmpty() }
            .joinToString(separator, prefix, postfix)
            .ifBlank {
                // If no labelled line remains, the raw sn string is returned unchanged.
                snEntity.sn
            }
    }
}
