/*
 * Declares one read method per kind of data: templates, documents, clients, warehouses, barcode
 * templates, arts with their marks and images, serial number types, cells, roles, users, EGAIS
 * arts and marks, units and tasks. Each list getter takes no arguments and returns its whole list
 * wrapped in an Either, with errors as Failure. The declared methods carry no ordering rule
 * between them.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.ArtMark
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.EgaisArt
import com.galnodex.datamobilex.common.obj.EgaisMark
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.BarcodeTemplateEntity
import com.galnodex.datamobilex.domain.entities.CellEntity
import com.galnodex.datamobilex.domain.entities.ClientEntity
import com.galnodex.datamobilex.domain.entities.FastAccessGeneralResult
import com.galnodex.datamobilex.domain.entities.RoleEntity
import com.galnodex.datamobilex.domain.entities.SnTypeEntity
import com.galnodex.datamobilex.domain.entities.TaskEntity
import com.galnodex.datamobilex.domain.entities.TemplateEntity
import com.galnodex.datamobilex.domain.entities.UnitEntity
import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.domain.entities.WarehouseEntity

interface DemoDataRepository {

    fun getTemplates(): Either<Failure, List<TemplateEntity>>

    fun getDocs(): Either<Failure, List<Doc>>

    fun getClients(): Either<Failure, List<ClientEntity>>

    fun getWarehouses(): Either<Failure, List<WarehouseEntity>>

    fun getBarcodeTemplates(): Either<Failure, List<BarcodeTemplateEntity>>

    fun getArts(): Either<Failure, List<Art>>

    fun getArtMarks(): Either<Failure, List<ArtMark>>

    fun getArtsImages(): Either<Failure, List<Image>>

    fun getSnTypes(): Either<Failure, List<SnTypeEntity>>

    fun getCells(): Either<Failure, List<CellEntity>>

    fun getRoles(): Either<Failure, List<RoleEntity>>

    fun getUsers(): Either<Failure, List<UserEntity>>

    fun getEgaisArts(): Either<Failure, List<EgaisArt>>

    fun getEgaisMarks(): Either<Failure, List<EgaisMark>>

    /**
     * Unlike the other methods, this one takes arguments, a function string and a barcode, and
     * returns a single nullable result. Right(null) is therefore a legal success.
     */
    fun getFastAccessGeneralResult(
        function: String,
        barcode: String
    ): Either<Failure, FastAccessGeneralResult?>

    fun getUnit(): Either<Failure, List<UnitEntity>>

    fun getDocTasks(): Either<Failure, List<TaskEntity>>
}
