package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.ArtEntity

/** Реализация интерфейса функции вставки товара.  */
internal class InsertArtEitherFunction(private val receiver: ArtsRepositoryImpl) :
    (ArtEntity) -> Either<Failure, Long> {
    /**
     * Вставляет товар в бд.
     *
     * @param artEntity сущность товара.
     * @return обертка Either ошибки или идентификатора вставленного товара.
     */
    override operator fun invoke(artEntity: ArtEntity): Either<Failure, Long> =
        receiver.insertArtEither(artEntity)
}
