/*
 * Turns an entity into an XML string: map points the shared serializer at a new StringWriter,
 * opens a standalone UTF-8 document, lets the subclass write through startTag, addAttribute and
 * endTag, then closes the document and returns the text.
 */
package com.galnodex.datamobilex.core.remote.mapper.bpo

import android.util.Xml
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import java.io.IOException
import java.io.StringWriter
import org.xmlpull.v1.XmlSerializer

abstract class EntityToXmlMapper<From> : Mapper<From, String> {
    val serializer: XmlSerializer = Xml.newSerializer()
    /**
     * Empty namespace, so tags and attributes are written without one.
     */
    val NS = ""

    override fun map(from: From): String {
        val writer = StringWriter()
        serializer.setOutput(writer)
        serializer.startDocument("UTF-8", true)
        mapEntity(from)
        serializer.endDocument()

        return writer.toString()
    }

    @Throws(IOException::class)
    abstract fun mapEntity(from: From)

    @Throws(IOException::class)
    fun startTag(name: String) {
        serializer.startTag(NS, name)
    }

    @Throws(IOException::class)
    fun endTag(name: String) {
        serializer.endTag(NS, name)
    }

    @Throws(IOException::class)
    fun addAttribute(name: String, value: String) {
        serializer.attribute(NS, name, value)
    }
}
