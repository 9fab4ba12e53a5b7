/*
 * Walks an XmlPullParser to build one entity from a named element. map(InputStream) wraps the
 * stream in a namespace-aware parser. map(XmlPullParser) creates the entity at the first start tag
 * matching getTagName, feeds its attributes to parseAttribute and later start tags to parseTag,
 * then stops at a matching end tag. parseTag may run another mapper on the same parser.
 */
package com.galnodex.datamobilex.core.remote.mapper.bpo

import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityMapper
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import java.io.InputStream
import java.io.InputStreamReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

abstract class XmlToEntityMapper<To> : RemoteToEntityMapper<To>(), Mapper<XmlPullParser, To> {
    @Throws(XmlPullParserException::class)
    override fun map(inputStream: InputStream): To {
        inputStream.use { inputStream ->
            val parser = buildXmlParser()
            parser.setInput(InputStreamReader(inputStream))
            return map(parser)
        }
    }

    abstract fun getNew(): To

    override fun map(from: XmlPullParser): To {
        var entity: To? = null
        val outerDepth: Int = from.depth
        var isHeadersExtracted = false

        // Walk until the closing tag of this entity at the starting depth
        while ((from.eventType != XmlPullParser.END_DOCUMENT)
            && (outerDepth != from.depth || from.eventType != XmlPullParser.END_TAG || (getTagName() != from.name))
        ) {
            val name = from.name

            if (from.eventType == XmlPullParser.START_TAG) {
                // Only the first matching start tag creates the entity; later tags with the same
                // name go to parseTag.
                if (name == getTagName() && !isHeadersExtracted) { // Заголовок
                    entity = getNew()
                    if (from.attributeCount > 0 && entity != null) {
                        for (i in 0..<from.attributeCount) {
                            val attributeName = from.getAttributeName(i)
                            parseAttribute(from, entity!!, attributeName)
                        }
                    }

                    isHeadersExtracted = true
                } else if (entity != null) { // Не заголовок
                    parseTag(from, entity!!, name)
                }
            }

            // Ends the walk at any end tag with the entity's name, for example Table's end tag at
            // depth 1 when map started at depth 0.
            if (from.eventType == XmlPullParser.END_TAG && name == getTagName()) {
                break
            }

            from.next()
        }

        // Returns null when no matching start tag was seen.
        @Suppress("UNCHECKED_CAST")
        return entity as To
    }

    abstract fun parseAttribute(from: XmlPullParser, to: To, attribute: String)

    abstract fun parseTag(from: XmlPullParser, to: To, tag: String)

    fun getAttributeValue(from: XmlPullParser, attribute: String): String {
        return from.getAttributeValue(null, attribute)
    }

    /**
     * The default null matches no start tag, so no entity is created.
     */
    open fun getTagName(): String? {
        return null
    }
}
