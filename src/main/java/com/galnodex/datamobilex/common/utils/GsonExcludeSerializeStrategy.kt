/*
 * Tells Gson never to skip whole classes and to skip only fields whose Expose annotation sets
 * serialize to false.
 */
package com.galnodex.datamobilex.common.utils

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.annotations.Expose

class GsonExcludeSerializeStrategy : ExclusionStrategy {

    override fun shouldSkipClass(clazz: Class<*>?): Boolean = false

    override fun shouldSkipField(f: FieldAttributes?): Boolean =
        f?.getAnnotation(Expose::class.java)?.serialize == false
}
