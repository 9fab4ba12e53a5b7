package com.galnodex.datamobilex.core.remote.mapper

/**
 * Looks up a response mapper by the class it maps to; subclasses decide the matching.
 */
abstract class RemoteResponseMapper<M : RemoteToEntityMapper<*>> {
    /**
     * Returns a mapper that matches the given class type.
     *
     * @param clazz The class of the mapper type to be returned.
     * @return The mapper corresponding to the specified class type.
     */
    abstract operator fun <T> get(clazz: Class<T>): M
}
