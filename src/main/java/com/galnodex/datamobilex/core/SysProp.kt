/*
 * Reads an Android system property by reflectively calling the non-public
 * SystemProperties.get(String), yielding null if the result isn't a String.
 */
package com.galnodex.datamobilex.core

import android.annotation.SuppressLint
import java.lang.reflect.InvocationTargetException

object SysProp {

    @SuppressLint("PrivateApi")
    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun getString(key: String): String? {
        val c = Class.forName("android.os.SystemProperties")
        val get = c.getMethod("get", String::class.java)
        // The method is static, so the receiver passed to invoke is ignored.
        return get.invoke(c, key) as? String
    }
}
