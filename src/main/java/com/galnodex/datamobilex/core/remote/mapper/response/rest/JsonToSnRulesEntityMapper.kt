/*
 * Fills serial number rules from a JSON object. The mask key is read as a string and the
 * expired-year key as a boolean, both matched against names from RestTemplateSnRulesConst. Any
 * other key is skipped so the reader moves past its value.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.core.ext.readBooleanOrFalse
import com.galnodex.datamobilex.core.ext.readString
import com.galnodex.datamobilex.core.remote.data.consts.rest.RestTemplateSnRulesConst
import com.galnodex.datamobilex.core.remote.data.request.rest.SnRules

open class JsonToSnRulesEntityMapper : JsonToEntityMapper<SnRules>() {

    override fun parseElement(from: JsonReader, to: SnRules, elementName: String) {
        if (elementName == RestTemplateSnRulesConst.MASK) {
            to.mask = from.readString()
        } else if (elementName == RestTemplateSnRulesConst.IS_EXPIRED_YEAR) {
            to.isExpiredYear = from.readBooleanOrFalse()
        } else {
            from.skipValue()
        }
    }

    override fun getNew(): SnRules {
        return SnRules()
    }
}
