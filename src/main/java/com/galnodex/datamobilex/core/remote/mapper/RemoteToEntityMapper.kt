package com.galnodex.datamobilex.core.remote.mapper

import java.io.IOException
import java.io.InputStream
import okhttp3.Headers
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Turns a response body stream into one entity. Because `out To` is covariant, a mapper of a
 * subtype can be used where a supertype mapper is expected.
 */
abstract class RemoteToEntityMapper<out To> {
    /**
     * Maps the given input stream to an entity of the output type.
     *
     * @param inputStream The input stream representing the data.
     * @param headers Headers from HTTP response.
     * @return The entity of the output type.
     * @throws IOException If an I/O error occurs while reading the input stream.
     * @throws XmlPullParserException If the input stream is not a valid XML document.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    open fun map(inputStream: InputStream, headers: Headers?): To = map(inputStream)

    /**
     * Maps the given input stream to an entity of the output type.
     *
     * @param inputStream The input stream representing the data.
     * @return The entity of the output type.
     * @throws XmlPullParserException If the input stream is not a valid XML document.
     */
    @Throws(XmlPullParserException::class)
    abstract fun map(inputStream: InputStream): To

    /**
     * Builds a fresh parser on every call, so each stream gets its own parser state.
     */
    companion object {
        @Throws(XmlPullParserException::class)
        fun buildXmlParser(): XmlPullParser {
            val factory: XmlPullParserFactory = XmlPullParserFactory.newInstance()
            // With namespace awareness on, name returns local names, so tag and attribute checks
            // compare names without prefixes.
            factory.isNamespaceAware = true
            return factory.newPullParser()
        }
    }
}
