/*
 * Builds BpoLoadData from a Table element: its FullLoad attribute sets the load flag, and each
 * Record start tag inside it becomes an Art appended to arts.
 */
package com.galnodex.datamobilex.core.remote.mapper.bpo

import com.galnodex.datamobilex.common.extensions.toBooleanSafety
import com.galnodex.datamobilex.common.obj.bpo.BpoLoadData
import org.xmlpull.v1.XmlPullParser

open class XmlToBpoLoadTableMapper : XmlToEntityMapper<BpoLoadData>() {

    override fun getNew(): BpoLoadData = BpoLoadData()

    override fun getTagName(): String = "Table"

    override fun parseTag(from: XmlPullParser, to: BpoLoadData, tag: String) {
        when (tag) {
            "Record" -> { // Артикулы
                // The nested mapper advances the shared parser to the Record's end tag before this
                // loop resumes.
                XmlToArtEntityMapper().map(from)?.let {
                    to.arts += it
                }
            }
        }
    }

    override fun parseAttribute(from: XmlPullParser, to: BpoLoadData, attribute: String) {
        when (attribute) {
            "FullLoad" -> { // Полная загрузка
                to.isFullLoad = getAttributeValue(from, attribute).toBooleanSafety()
            }
        }
    }
}
