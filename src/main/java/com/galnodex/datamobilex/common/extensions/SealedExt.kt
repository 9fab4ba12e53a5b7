package com.galnodex.datamobilex.common.extensions

import kotlin.reflect.full.isSubclassOf

// Object instances of the nested subclasses of T (e.g. the objects of a sealed class).
inline fun <reified T : Any> values(): List<T> = T::class.nestedClasses
    .filter { it.isSubclassOf(T::class) }
    .map { it.objectInstance }
    .filterIsInstance<T>()
