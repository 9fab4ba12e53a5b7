/*
 * Builds a VerifyDocDetailResult from a JSON object by reading a confirmation flag, a title and a
 * description under property names from RestVerifyRowResultConst, and skipping other properties.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader

import com.galnodex.datamobilex.common.obj.VerifyDocDetailResult
import com.galnodex.datamobilex.core.ext.readBooleanOrTrue
import com.galnodex.datamobilex.core.ext.readStringOrEmpty
import com.galnodex.datamobilex.core.remote.data.consts.rest.RestVerifyRowResultConst

class JsonToVerifyDocDetailResultMapper: JsonToEntityMapper<VerifyDocDetailResult>() {
    override fun getNew(): VerifyDocDetailResult = VerifyDocDetailResult()

    override fun parseElement(from: JsonReader, to: VerifyDocDetailResult, elementName: String) {
        when (elementName) {
            // This flag is read with readBooleanOrTrue, whereas the other mappers here read flags
            // with readBooleanOrFalse.
            RestVerifyRowResultConst.IS_NEED_CONFIRM -> to.isNeedConfirm = from.readBooleanOrTrue()
            RestVerifyRowResultConst.TITLE -> to.title = from.readStringOrEmpty()
            RestVerifyRowResultConst.DESCRIPTION -> to.description = from.readStringOrEmpty()
            else -> from.skipValue()
        }
    }
}
