package com.galnodex.datamobilex.domain.interactors.doc

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.database.SQLException
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.PlaceQtyExceedAction
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.data.db.ArtKitsRepository
import com.galnodex.datamobilex.data.db.DemoDataRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFilterDataRepository
import com.galnodex.datamobilex.data.db.DocKitLogsRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.domain.entities.ArtKitDbEntity
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.LogEntity
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.TaskEntity
import com.galnodex.datamobilex.domain.entities.doc.log.kit.DocKitLogDbEntity
import com.galnodex.datamobilex.domain.interactors.app.InitAppListener
import com.galnodex.datamobilex.domain.interactors.app.InitApplicationUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.DocGetItemsForDoTaskAsLogByCellUseCase
import com.galnodex.datamobilex.domain.interactors.doc.tare.DocGetItemsForDoTaskAsLogByTareUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocCellsFilterDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocTareFilterDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.SaveDocFilterUseCase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The task check a scanned row passes before it is written (DocViewModel's checkTaskRow, the filter step). */
@RunWith(RobolectricTestRunner::class)
class DocTaskCheckTest {

    @After
    fun stopApp() = stopKoin()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    @Test
    fun aRowOverItsTaskIsAskedAboutOnceRefusedOrLetThroughByTheTemplatesAction() {
        startApp()
        // the demo Receipt document: a SELECT task, "ask when over the task"
        val doc = koin<DemoDataRepository>().getDocs().getOrElse(emptyList()).first().apply { hasTaskSelect = true }
        val check = koin<DocDetailCheckTaskUseCase>()
        fun row(selected: Float, qty: Float = 1f) = DocDetails(art = Art().apply { id = "art-in-task" }, barcode = Barcode().apply { coef = 1f })
            .apply { taskQty = 1f; selectedQty = selected; this.qty = qty }
        fun run(d: DocDetails, scan: ScanInfo = ScanInfo()) = runBlocking {
            check.run(DocDetailCheckTaskUseCase.Params(doc, DocInfo(koin<LicenseProvider>()), d, scan, null))
        }

        // within the task: written as is; over it: the question
        assertTrue((run(row(0f)) as Either.Right).b is DocDetailCheckTaskUseCase.Result.Success)
        assertTrue((run(row(1f)) as Either.Right).b is DocDetailCheckTaskUseCase.Result.NeedCommitExceed)
        // the question is asked once a scan: after "yes" the row goes through
        assertTrue((run(row(1f), ScanInfo().apply { taskErrorWasShowed = true }) as Either.Right).b is DocDetailCheckTaskUseCase.Result.Success)
        // a negative quantity below what the log holds is refused
        assertTrue((run(row(0f, qty = -2f)) as Either.Left).a is Failure.FeatureFailure.Document.CheckTask.QtyLessThanTotalQty)

        // "not allowed": the row over the task is refused; "ignore": it goes through
        doc.template.selectSettings.taskExceedAction = TaskExceedAction.NOT_ALLOW
        assertTrue((run(row(1f)) as Either.Left).a is Failure.FeatureFailure.Document.CheckTask.IncorrectTask)
        doc.template.selectSettings.taskExceedAction = TaskExceedAction.IGNORE
        assertTrue((run(row(5f)) as Either.Right).b is DocDetailCheckTaskUseCase.Result.Success)
    }

    @Test
    fun aChangedQuantityOverThePlaceLimitIsAskedAboutOnlyWhenThePlaceActionDoesNotAllowIt() {
        startApp()
        // the demo Receipt document: "ask when over the task", "allow" over the place limit; the row is within its task, its place full
        val doc = koin<DemoDataRepository>().getDocs().getOrElse(emptyList()).first().apply { hasTaskSelect = true }
        val row = DocDetails(art = Art().apply { id = "art-in-task" }, barcode = Barcode().apply { coef = 1f })
            .apply { taskQty = 10f; selectedQty = 1f; placeQty = 1; logRowsCount = 1 }
        fun run() = runBlocking {
            koin<DocDetailCheckTaskForChangeQtyUseCase>().run(DocDetailCheckTaskForChangeQtyUseCase.Params(doc, DocInfo(koin<LicenseProvider>()), row, ScanInfo(), null, 2f))
        }

        assertTrue((run() as Either.Right).b is DocDetailCheckTaskForChangeQtyUseCase.Result.InsertRow)
        doc.template.selectSettings.taskPlaceQtyExceedAction = PlaceQtyExceedAction.WITH_QUESTION
        assertTrue((run() as Either.Right).b is DocDetailCheckTaskForChangeQtyUseCase.Result.NeedCommitExceed)
    }

    // What is left of a task, what a row's task is, which cells are still to fill: quantities read back from the doc's logs.

    @Test
    fun whatIsLeftInACellOrTareIsTheTaskLessWhatWasCollected() {
        startApp()
        val doc = koin<DemoDataRepository>().getDocs().getOrElse(emptyList()).first()
        val repo = koin<DocDetailsRepository>()
        // a task of 10 in cell C-1, tare T-1; 7 of it collected
        repo.addTask(TaskEntity().apply { operationType = OperationType.SELECT; docId = doc.outID; artId = "art-A"; this.cell = "C-1"; this.tare = "T-1"; qty = 10f })
        repo.addLog(LogEntity().apply { operationType = OperationType.SELECT; docId = doc.outID; artId = "art-A"; this.cell = "C-1"; this.tare = "T-1"; qty = 7f })
        val info = DocInfo(koin<LicenseProvider>())
        val cell = Cell().apply { barcode = "C-1" }
        val byTare = runBlocking {
            koin<DocGetItemsForDoTaskAsLogByTareUseCase>().run(DocGetItemsForDoTaskAsLogByTareUseCase.Params(doc, info, Cell().apply { barcode = "T-1" }, cell))
        }
        val byCell = runBlocking { koin<DocGetItemsForDoTaskAsLogByCellUseCase>().run(DocGetItemsForDoTaskAsLogByCellUseCase.Params(doc, info, cell)) }

        // 3 left, not the task's 10 nor the log's -7
        assertEquals(listOf(3f), ((byTare as Either.Right).b as DocGetItemsForDoTaskAsLogByTareUseCase.Result.RequestDoCellContent).items.map { it.qty })
        assertEquals(listOf(3f), ((byCell as Either.Right).b as DocGetItemsForDoTaskAsLogByCellUseCase.Result.RequestDoCellContent).items.map { it.qty })
    }

    @Test
    fun deletingAllOfAnArticleWhereTheSelectLogIsTheTaskGivesItsRowsThatArticlesTask() {
        startApp()
        val doc = koin<DemoDataRepository>().getDocs().getOrElse(emptyList()).first()
        val repo = koin<DocDetailsRepository>()
        fun log(op: OperationType, art: String, n: Float) = repo.addLog(LogEntity().apply { docId = doc.outID; operationType = op; artId = art; qty = n })
        // selected: 5 of A, 7 of B; put away: 2 of A
        log(OperationType.SELECT, "art-A", 5f); log(OperationType.SELECT, "art-B", 7f); log(OperationType.INSERT, "art-A", 2f)

        val byCells = repo.getRowsForDeleteAllQtyArtFromDocForCells(
            operationType = OperationType.INSERT, isUseSelectLogAsInsertTask = true, docId = doc.outID, artId = "art-A",
            cell = "", isCellCondition = false, isUseEgais = false
        )
        val byDocs = repo.getRowsForDeleteAllQtyArtFromDocForDocs(
            docOutIdList = listOf(doc.outID), destTemplateId = "", operationType = OperationType.INSERT, artId = "art-A",
            isCellCondition = false, cell = "", isTareCondition = false, tare = "", isPackCondition = false, pack = "",
            isWithEmptyPack = false, isUseSelectLogAsInsertTask = true, isUseEgais = false,
            markingLocator = koin<MarkingLocator>(), isMarkingDoc = false, needExcludeKitLogs = false
        )

        // A's one insert row has A's task of 5: not 12 (all articles), nor 0 (B's sum joined to no row)
        assertEquals(listOf(5f), (byCells as Either.Right).b.map { it.taskQty })
        assertEquals(listOf(5f), (byDocs as Either.Right).b.map { it.taskQty })
    }

    @Test
    fun theRowsPutAwayWhereTheSelectLogIsTheTaskAreOnlyThoseOfTheCell() {
        startApp()
        val doc = koin<DemoDataRepository>().getDocs().getOrElse(emptyList()).first()
        val repo = koin<DocDetailsRepository>()
        // selected: 5 of A; put away: 2 into C-1, 3 into C-2
        repo.addLog(LogEntity().apply { docId = doc.outID; operationType = OperationType.SELECT; artId = "art-A"; qty = 5f })
        listOf("C-1" to 2f, "C-2" to 3f).forEach { (c, n) -> repo.addLog(LogEntity().apply { docId = doc.outID; operationType = OperationType.INSERT; artId = "art-A"; cell = c; qty = n }) }

        val rows = koin<DocFilterDataRepository>().getRowsByFilterSelectedInsert(listOf(doc.outID), true to "C-1", false to "", emptyList(), "", 0, 0)

        // the 2 put into C-1 (not C-2's 3 as well)
        assertEquals(listOf("C-1" to 2f), (rows as Either.Right).b.map { it.cell.barcode to it.qty })
    }

    @Test
    fun theLostCellsWhereTheSelectLogIsTheTaskAreTheCellsNotYetFilled() {
        startApp()
        // the demo cell-move document (cell entered after the article when putting away), its select log as the task
        val doc = koin<DemoDataRepository>().getDocs().getOrElse(emptyList())[1].apply { template.isUseSelectLogAsInsertTask = true }
        val repo = koin<DocDetailsRepository>()
        fun log(op: OperationType, cellBc: String) = repo.addLog(LogEntity().apply { docId = doc.outID; operationType = op; artId = "art-A"; cell = cellBc; qty = 3f })
        // selected: 3 from C-1, 3 from C-2; put away: 3 into C-1
        log(OperationType.SELECT, "C-1"); log(OperationType.SELECT, "C-2"); log(OperationType.INSERT, "C-1")

        val result = runBlocking {
            koin<LoadDocCellsFilterDetailsUseCase>().run(
                LoadDocCellsFilterDetailsUseCase.Params(
                    doc = doc, docInfo = DocInfo(koin<LicenseProvider>()).apply { applyOperationType(OperationType.INSERT) },
                    scanInfo = null, barcodeArgs = null, currentDocDetails = DocDetails(art = Art().apply { id = "art-A" }),
                    filter = DMDocFilters.LOST_SELECT, filterItems = emptyList(), viewMode = DocFilterViewModeInMix.CELLS,
                    moveDoneCellToEnd = false, withKits = false, searchFilterValue = null
                )
            )
        }

        // only C-2 is lost: task 3, nothing put away (not every cell with the 3 put away into C-1)
        val lost = ((result as Either.Right).b as LoadDocCellsFilterDetailsUseCase.Result.Cells).cellsInDocScope.orEmpty()
        assertEquals(listOf(3f to 0f), lost.map { it.taskQty to it.qty })
    }

    @Test
    fun aCellsTareListOnTheTaskShowsWhatWasCollectedInEachTare() {
        startApp()
        val doc = koin<DemoDataRepository>().getDocs().getOrElse(emptyList()).first()
        val repo = koin<DocDetailsRepository>()
        // a task of 10 in cell C-1, tare T-1; 7 of it collected
        repo.addTask(TaskEntity().apply { operationType = OperationType.SELECT; docId = doc.outID; artId = "art-A"; this.cell = "C-1"; this.tare = "T-1"; qty = 10f })
        repo.addLog(LogEntity().apply { operationType = OperationType.SELECT; docId = doc.outID; artId = "art-A"; this.cell = "C-1"; this.tare = "T-1"; qty = 7f })

        val result = runBlocking {
            koin<LoadDocTareFilterDetailsUseCase>().run(
                LoadDocTareFilterDetailsUseCase.Params(
                    doc = doc, docInfo = DocInfo(koin<LicenseProvider>()), currentDocDetails = null, filter = DMDocFilters.TASK,
                    filterItems = emptyList(), viewMode = DocFilterViewModeInMix.CELLS, docDetailWithoutTareName = "",
                    cell = Cell().apply { barcode = "C-1" }, withKits = false
                )
            )
        }

        // T-1, before the entry for rows without a tare: task 10, 7 collected (not 0: its logs were looked for under the cell's barcode)
        assertEquals(10f to 7f, ((result as Either.Right).b as LoadDocTareFilterDetailsUseCase.Result.TareList).list.first().let { it.taskQty to it.qty })
    }

    @Test
    fun aTareListsPickedRowsShowATaskRowsQuantityAsItsTask() {
        startApp()
        val doc = koin<DemoDataRepository>().getDocs().getOrElse(emptyList()).first()
        // a task of 10 in cell C-1, 4 of it picked
        koin<DocDetailsRepository>().addTask(TaskEntity().apply { operationType = OperationType.SELECT; docId = doc.outID; artId = "art-A"; this.cell = "C-1"; qty = 10f; selectedQty = 4f })

        val rows = koin<DocFilterDataRepository>().getRowsByFilterSelectedByTare(
            listOf(doc.outID), Cell().apply { barcode = "C-1" }, OperationType.SELECT, false to "", false to "", false to "", emptyList()
        )

        // 4 of a task of 10, no pack size (not task 0 with 10 to a pack)
        assertEquals(listOf(Triple(4f, 10f, null)), (rows as Either.Right).b.map { Triple(it.qty, it.taskQty, it.qtyInPack) })
    }

    @Test
    fun aCellsKitCountTakesOnlyThePartsLoggedForThatKit() {
        startApp()
        val doc = koin<DemoDataRepository>().getDocs().getOrElse(emptyList()).first()
        val repo = koin<DocDetailsRepository>()
        // kit K-1 is one A, kit K-2 one A and one B; a task of 5 K-1 in cell C-1; one of each kit collected there
        listOf("A" to "K-1", "A" to "K-2", "B" to "K-2").forEach { (part, kit) -> koin<ArtKitsRepository>().insert(ArtKitDbEntity(part, kit, 1f)) }
        repo.addTask(TaskEntity().apply { operationType = OperationType.SELECT; docId = doc.outID; artId = "K-1"; cell = "C-1"; qty = 5f; isKit = true })
        fun kit(art: String, vararg parts: String) {
            val kitLog = koin<DocKitLogsRepository>().insert(DocKitLogDbEntity(null, doc.outID, art, OperationType.SELECT.value, false, null, null, null, null))
            parts.forEach { part -> repo.addLog(LogEntity().apply { operationType = OperationType.SELECT; docId = doc.outID; artId = part; cell = "C-1"; kitLogId = (kitLog as Either.Right).b }) }
        }
        kit("K-1", "A"); kit("K-2", "A", "B")
        val lists = koin<DocFilterDataRepository>()
        fun List<Cell>.inC1() = filter { it.barcode == "C-1" }.map { it.taskQty to it.qty }

        // one K-1 of 5, not two (K-2's A counted as K-1's)
        val picked = lists.getRowsByFilterCellsSelected(listOf(doc.outID), OperationType.SELECT, "", false, "", false, "", true, emptyList(), true)
        assertEquals(listOf(5f to 1f), (picked as Either.Right).b.inC1())
        val task = lists.getRowsByFilterCellsTask(listOf(doc.outID), OperationType.SELECT, "", "", "", false, false, true, emptyList(), true)
        assertEquals(listOf(5f to 1f), (task as Either.Right).b.inC1())
    }

    @Test
    fun aTaskListCountsAnArticlesTaskOnceWithWhatWasScannedAndWhatWasPickedInAGroup() {
        startApp()
        val doc = koin<DemoDataRepository>().getDocs().getOrElse(emptyList()).first()
        val repo = koin<DocDetailsRepository>()
        // a task of 10 of A in cell C-1; 3 of it scanned, 2 more picked in a group row
        repo.addTask(TaskEntity().apply { operationType = OperationType.SELECT; docId = doc.outID; artId = "art-A"; cell = "C-1"; qty = 10f })
        repo.addTask(TaskEntity().apply { operationType = OperationType.SELECT; docId = doc.outID; artId = "art-A"; cell = "C-1"; isGroup = true; selectedQty = 2f })
        repo.addLog(LogEntity().apply { operationType = OperationType.SELECT; docId = doc.outID; artId = "art-A"; cell = "C-1"; qty = 3f })

        val rows = koin<DocFilterDataRepository>().getRowsByFilterTask(
            listOf(doc.outID), OperationType.SELECT, true to "C-1", false to "", false, false, false, isUseAttributes = false,
            attributesToGroupBy = emptyList(), filterItems = emptyList(), searchFilterValue = "", useMarking = false, withKits = false, limit = 0, offset = 0
        )

        // task 10 with 5 collected (not the task twice, with the scans or the group pick alone)
        assertEquals(listOf(10f to 5f), (rows as Either.Right).b.map { it.taskQty to it.qty })
    }

    @Test
    fun aFilterTheTemplatesCouldNotStoreIsReportedAsNotSaved() {
        startApp()
        val doc = koin<DemoDataRepository>().getDocs().getOrElse(emptyList()).first()
        // the templates' write fails (a database error) instead of throwing
        val failing = object : TemplatesRepository by koin<TemplatesRepository>() {
            override fun updateFilterEither(templateId: String, filter: DMDocFilters): Either<Failure, Int> =
                Either.Left(Failure.MainFailure.LocalDb.SqlError(SQLException("disk I/O error")))
        }

        val result = runBlocking { SaveDocFilterUseCase(koin(), failing).run(SaveDocFilterUseCase.Params(doc, DMDocFilters.TASK)) }

        // that failure, not "saved"
        assertTrue((result as Either.Left).a is Failure.MainFailure.LocalDb.SqlError)
    }

    private fun startApp() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.filterNot { it.name.startsWith("com.google.mlkit") }?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        runBlocking {
            koin<InitApplicationUseCase>().run(InitApplicationUseCase.Params(object : InitAppListener {
                override fun onInitAppStateChanged(state: InitAppListener.State) = Unit
            }))
        }
    }
}
