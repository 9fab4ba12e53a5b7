/*
 * Fills an AccountingSystemEntity from one JSON object by matching property names: arm_version is
 * read as a string and module_number as an int. Every other property is skipped, so the reader
 * moves on to the next name, and getNew supplies the empty entity that gets filled.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.core.ext.readInt
import com.galnodex.datamobilex.core.ext.readString
import com.galnodex.datamobilex.core.remote.data.response.data.rest.AccountingSystemEntity

class JsonToAccountingSystemMapper : JsonToEntityMapper<AccountingSystemEntity>() {

    override fun parseElement(
        from: JsonReader,
        to: AccountingSystemEntity,
        elementName: String
    ) {
        when (elementName) {
            "arm_version" -> {
                to.armVersion = from.readString()
            }

            "module_number" -> {
                to.moduleNumber = from.readInt()
            }

            else -> {
                from.skipValue()
            }
        }
    }

    override fun getNew(): AccountingSystemEntity {
        return AccountingSystemEntity()
    }
}
