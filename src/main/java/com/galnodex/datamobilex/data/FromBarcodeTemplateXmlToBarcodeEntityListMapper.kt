/*
 * Reads an XML file of barcode templates into a list of BarcodeTemplateEntity objects. Each child
 * element of the root becomes one entity. Each child of that element whose tag name matches a
 * constant in the companion object sets one field from its text. Tags that match no constant are
 * ignored, and a file that does not exist yields an empty list. No state is kept between calls.
 */
package com.galnodex.datamobilex.data

import com.galnodex.datamobilex.common.enums.AllowedBarcodeTypes
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.domain.entities.BarcodeTemplateEntity

import java.io.File

import javax.xml.parsers.DocumentBuilderFactory

import org.w3c.dom.Element
import org.w3c.dom.Node

class FromBarcodeTemplateXmlToBarcodeEntityListMapper {

    /**
     * Builds a new list on every call. Parser errors, and errors from valueOf or toInt, are not
     * caught here, except for TotalLength. They propagate to the caller and abort the whole
     * mapping, so no partial list is returned.
     */
    fun map(xmlFile: File): List<BarcodeTemplateEntity> {
        val barcodeList = mutableListOf<BarcodeTemplateEntity>()

        if (!xmlFile.exists()) return barcodeList

        val builderFactory = DocumentBuilderFactory.newInstance().apply {
            // Keep external entities out; not every parser supports these features
            runCatching { setFeature("http://xml.org/sax/features/external-general-entities", false) }
            runCatching { setFeature("http://xml.org/sax/features/external-parameter-entities", false) }
        }
        val builder = builderFactory.newDocumentBuilder()
        val xmlDocument = builder.parse(xmlFile)
        val rootElement: Element = xmlDocument.documentElement

        // Merges adjacent text nodes and drops empty ones under the root, so each run of text the
        // loops below see is one node.
        rootElement.normalize()

        val rootNodes = rootElement.childNodes
        // Every direct child element of the root adds one entity. Other child nodes, such as
        // whitespace text, are skipped.
        for (i in 0 until rootNodes.length) {
            val rootItem = rootNodes.item(i)
            if (rootItem.nodeType != Node.ELEMENT_NODE) continue

            val nodes = rootItem.childNodes

            // Starts from the entity's default values. Fields whose tags are absent keep those
            // defaults, and if a tag repeats, the last occurrence wins.
            val barcode = BarcodeTemplateEntity()

            // Whitespace between tags appears here as text nodes named "#text". That name matches
            // no tag constant, so the when below skips them.
            for (j in 0 until nodes.length) {
                val node = nodes.item(j)
                when (node.nodeName) {
                    // valueOf needs the exact constant name. Text with padding or different letter
                    // case throws IllegalArgumentException.
                    TYPE_TAG ->
                        barcode.templateType = BarcodeTemplateType.valueOf(node.textContent)

                    PREFIX_TAG ->
                        barcode.prefix = node.textContent

                    BARCODE_TYPE_TAG ->
                        barcode.barcodeType = AllowedBarcodeTypes.valueOf(node.textContent)

                    // toInt throws NumberFormatException on empty or non-numeric text such as
                    // "12a". That stops the whole map call.
                    BARCODE_START_TAG ->
                        barcode.bcStart = node.textContent.toInt()

                    BARCODE_END_TAG ->
                        barcode.bcEnd = node.textContent.toInt()

                    // TotalLength is the only numeric field that tolerates bad text. Empty or
                    // non-numeric content stores -1 instead of throwing.
                    TOTAL_LENGTH_TAG ->
                        barcode.totalLength =
                            try {
                                node.textContent.toInt()
                            } catch (exception: java.lang.NumberFormatException) {
                                -1
                            }

                    QTY_START_TAG ->
                        barcode.qtyStart = node.textContent.toInt()

                    QTY_END_TAG ->
                        barcode.qtyEnd = node.textContent.toInt()

                    KG_START_TAG ->
                        barcode.kgStart = node.textContent.toInt()

                    KG_END_TAG ->
                        barcode.kgEnd = node.textContent.toInt()

                    GM_START_TAG ->
                        barcode.gmStart = node.textContent.toInt()

                    GM_END_TAG ->
                        barcode.gmEnd = node.textContent.toInt()

                    PRICE_RUB_START_TAG ->
                        barcode.priceRubStart = node.textContent.toInt()

                    PRICE_RUB_END_TAG ->
                        barcode.priceRubEnd = node.textContent.toInt()

                    PRICE_KOP_START_TAG ->
                        barcode.priceKopStart = node.textContent.toInt()

                    PRICE_KOP_END_TAG ->
                        barcode.priceKopEnd = node.textContent.toInt()

                    SN_START_TAG ->
                        barcode.snStart = node.textContent.toInt()

                    SN_END_TAG ->
                        barcode.snEnd = node.textContent.toInt()
                }
            }

            // Added even when none of its tags matched, so such an element yields an entity with
            // all default values.
            barcodeList.add(barcode)
        }

        return barcodeList
    }

    /**
     * Compared case-sensitively with nodeName, so a tag written "bcstart" would not match BCStart
     * and would be ignored.
     */
    companion object {
        private const val TYPE_TAG = "Type"
        private const val PREFIX_TAG = "Prefix"
        private const val BARCODE_TYPE_TAG = "BarcodeType"
        private const val BARCODE_START_TAG = "BCStart"
        private const val BARCODE_END_TAG = "BCEnd"
        private const val TOTAL_LENGTH_TAG = "TotalLength"
        private const val QTY_START_TAG = "QTYStart"
        private const val QTY_END_TAG = "QTYEnd"
        private const val KG_START_TAG = "KGStart"
        private const val KG_END_TAG = "KGEnd"
        private const val GM_START_TAG = "GMStart"
        private const val GM_END_TAG = "GMEnd"
        private const val PRICE_RUB_START_TAG = "PriceRubStart"
        private const val PRICE_RUB_END_TAG = "PriceRubEnd"
        private const val PRICE_KOP_START_TAG = "PriceKopStart"
        private const val PRICE_KOP_END_TAG = "PriceKopEnd"
        private const val SN_START_TAG = "SNStart"
        private const val SN_END_TAG = "SNEnd"
    }
}
