package com.galnodex.datamobilex.core.remote.data.response.cloud

import com.google.gson.annotations.SerializedName

/**
 *  * Ответ с удаленного сервиса с настройками блока Справочники
 *
 * isPricechecker - включает работу приложение в режиме ПроверкаЦен
 * isBatchLoading - включает возможность пакетной загрузки
 * autoLoadingBooks - включает активацию автоматической загрузки данных при ошибке синхронизации в фоновом режиме
 * uploadingArticleImages - включает возможность загружать изображения из хранилища сервиса
 * isAutoDeletionImages - включает возможность автоматического удаления изображений
 * autoDeletionImagesDays - количество дней хранения изображения
 */
data class CloudBooksSettingsEntity(
    @SerializedName("is_pricechecker") val isPricechecker: Int?,
    @SerializedName("is_batch_loading") val isBatchLoading: Int?,
    @SerializedName("auto_loading_books") val autoLoadingBooks: Int?,
    @SerializedName("uploading_article_images") val uploadingArticleImages: Int?,
    @SerializedName("is_auto_deletion_images") val isAutoDeletionImages: Int?,
    @SerializedName("auto_deletion_images_days") val autoDeletionImagesDays: Int?,
)
