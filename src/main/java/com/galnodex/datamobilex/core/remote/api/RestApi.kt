/*
 * Declares the server's HTTP endpoints as a Retrofit interface: each method binds one HTTP verb
 * and relative path, and Retrofit turns the interface into a proxy whose methods build a Call
 * without sending it. Every method returns Call<ResponseBody>, so nothing is decoded here; the
 * caller executes or enqueues the call and parses the raw body itself. Every method except the
 * connection check and the two system calls takes a sessionParams map that goes into the query
 * string, so the same session map has to be passed to each of those requests. Several paths are
 * shared by methods that differ only in body class or in which query maps they supply.
 */
package com.galnodex.datamobilex.core.remote.api

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.CellScanRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.CreateDocRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.CreateEgaisArtRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.DocEgaisArtScanRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.DocIdRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.DocIdWithArrayRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.DocScanRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.DocStateIdRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.GenerateNewBarcodeRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.GetDocHeadsListRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.GetEgaisPalletDetailsRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.GetPalletDetailsRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.OnArtMarkScanRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.OnArtScanMarkingRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.OnArtScanRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.PrintArtRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.PrintDocPackRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.PrintDocRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.ReplaceTaskRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.RestRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.SaveArtPhotoRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.SaveDocDetailArtPhotoRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.SaveDocPhotoRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.SetDocWarehouseRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.StringDataRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.UpdateBarcodeRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.VerifyDocDetailsRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.VerifyPackRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.WriteDetailRequest
import com.galnodex.datamobilex.core.remote.data.request.rest.body.doc.WriteDocRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface RestApi {
    @GET
    fun checkConnection(@Url url: String): Call<ResponseBody>

    // region General
    @POST("api/device/login")
    fun login(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Query("device_name", encoded = true) deviceName: String,
    ): Call<ResponseBody>

    @POST("api/device/logout")
    fun logout(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>
    ): Call<ResponseBody>

    /**
     * The two system calls add no query parameters at all, not even the session map.
     */
    @GET("api/system/info")
    fun getServerInfo(): Call<ResponseBody>

    /**
     * Same shape as the info call: no parameters, raw body returned for the caller to parse.
     */
    @GET("api/system/version")
    fun getServerVersion(): Call<ResponseBody>

    /**
     * This and the following plain lookups in the General region carry nothing but the session map
     * and differ only in path.
     */
    @GET("api/units")
    fun getUnits(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
    ): Call<ResponseBody>

    @GET("api/arts/sn_types")
    fun getSnTypes(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
    ): Call<ResponseBody>

    @GET("api/device/data")
    fun getDeviceNewData(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
    ): Call<ResponseBody>

    @GET("api/warehouses")
    fun getWarehouses(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
    ): Call<ResponseBody>

    @GET("api/cells")
    fun getCells(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
    ): Call<ResponseBody>

    /**
     * The cell data goes as a JSON body rather than a query map, so the Retrofit instance must
     * have a converter able to serialise CellScanRequest; the interface itself declares none.
     */
    @POST("api/cells/scan")
    fun cellScan(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: CellScanRequest
    ): Call<ResponseBody>

    /**
     * Like the other lookups, the response is left unparsed, so whatever it holds is read out by
     * the caller.
     */
    @GET("api/crpt/key")
    fun getCrptToken(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
    ): Call<ResponseBody>

    @GET("api/users")
    fun getUsers(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
    ): Call<ResponseBody>

    @GET("api/users/roles")
    fun getRoles(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
    ): Call<ResponseBody>

    @GET("api/forms")
    fun getForms(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
    ): Call<ResponseBody>

    /**
     * api/forms/docs is a separate path from api/forms and api/forms/content; all three send only
     * the session map.
     */
    @GET("api/forms/docs")
    fun getDocForms(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
    ): Call<ResponseBody>

    @GET("api/templates")
    fun getTemplates(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
    ): Call<ResponseBody>

    @GET("api/forms/content")
    fun getFormsContent(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
    ): Call<ResponseBody>

    /**
     * printDoc, printDocPack and printArt all POST to api/print and differ only in body class, so
     * the server can tell them apart only by the JSON each request class serialises to.
     */
    @POST("api/print")
    fun printDoc(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: PrintDocRequest
    ): Call<ResponseBody>

    /**
     * Same path as printDoc; only the PrintDocPackRequest body differs.
     */
    @POST("api/print")
    fun printDocPack(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: PrintDocPackRequest
    ): Call<ResponseBody>

    /**
     * Same path as the two print calls above; only the PrintArtRequest body differs.
     */
    @POST("api/print")
    fun printArt(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: PrintArtRequest
    ): Call<ResponseBody>

    /**
     * Closes the General region; carries only the session map.
     */
    @GET("api/barcode_templates")
    fun getBarcodeTemplates(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
    ): Call<ResponseBody>

    // endregion

    // region Docs
    @GET("api/docs/tasks")
    fun getDocDetails(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) operationType: Map<String, Int>,
        @QueryMap(encoded = true) docId: Map<String, String>,
    ): Call<ResponseBody>

    /**
     * writeDoc and createDoc both PUT to api/docs and differ only in body class.
     */
    @PUT("api/docs")
    fun writeDoc(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: WriteDocRequest
    ): Call<ResponseBody>

    /**
     * PUT on api/docs/logs; the same path is read by the GET log calls and cleared by clearDoc, so
     * the HTTP verb alone selects the operation.
     */
    @PUT("api/docs/logs")
    fun writeDocDetail(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: WriteDetailRequest
    ): Call<ResponseBody>

    /**
     * POST with a VerifyDocDetailsRequest body; the verify path is separate from the plain logs
     * path used by the PUT, GET and DELETE calls.
     */
    @POST("api/docs/logs/verify")
    fun verifyDocDetail(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: VerifyDocDetailsRequest
    ): Call<ResponseBody>

    /**
     * A DELETE carries no body here, so the doc id travels in its own query map after the session
     * entries.
     */
    @DELETE("api/docs/logs")
    fun clearDoc(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) docId: Map<String, String>
    ): Call<ResponseBody>

    /**
     * DocIdWithArrayRequest is generic; its type argument here is List<String>, so the array part
     * of the body serialises as a JSON array of strings.
     */
    @POST("api/docs/group/details/approve")
    fun approveDocGroupDetails(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: DocIdWithArrayRequest<List<String>>
    ): Call<ResponseBody>

    /**
     * Uses POST with a body instead of GET with query maps, so the request criteria in
     * GetDocHeadsListRequest travel as JSON.
     */
    @POST("api/docs/sync")
    fun getDocHeads(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: GetDocHeadsListRequest
    ): Call<ResponseBody>

    /**
     * GET with the doc id as a separate query map.
     */
    @GET("api/docs/group/new_list")
    fun getDocNewGroupDetails(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) docId: Map<String, String>
    ): Call<ResponseBody>

    /**
     * POST with a ReplaceTaskRequest body.
     */
    @POST("api/docs/tasks/replace")
    fun replaceDocTask(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: ReplaceTaskRequest
    ): Call<ResponseBody>

    /**
     * Same verb and path as writeDoc; only the CreateDocRequest body differs.
     */
    @PUT("api/docs")
    fun createDoc(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: CreateDocRequest
    ): Call<ResponseBody>

    /**
     * Same path as writeDoc and createDoc but with DELETE, and the doc id goes in the query string
     * because there is no body.
     */
    @DELETE("api/docs")
    fun deleteDoc(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) docId: Map<String, String>
    ): Call<ResponseBody>

    /**
     * setDocState and reopenDoc match in verb, path and parameter types, so the request they build
     * depends only on the DocStateIdRequest passed in.
     */
    @PUT("api/docs/state")
    fun setDocState(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: DocStateIdRequest
    ): Call<ResponseBody>

    /**
     * Identical request shape to setDocState above.
     */
    @PUT("api/docs/state")
    fun reopenDoc(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: DocStateIdRequest
    ): Call<ResponseBody>

    /**
     * setDocComment and setDocClient share the StringDataRequest body class; only the path
     * differs.
     */
    @PUT("api/docs/comment")
    fun setDocComment(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: StringDataRequest
    ): Call<ResponseBody>

    /**
     * PUT with a SetDocWarehouseRequest body on its own path.
     */
    @PUT("api/docs/warehouse")
    fun setDocWarehouse(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: SetDocWarehouseRequest
    ): Call<ResponseBody>

    /**
     * Same body class as setDocComment, sent to api/docs/client.
     */
    @PUT("api/docs/client")
    fun setDocClient(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: StringDataRequest
    ): Call<ResponseBody>

    /**
     * The barcode lookup is a POST with a DocScanRequest body.
     */
    @POST("api/docs/scan")
    fun getDocByBarcode(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: DocScanRequest
    ): Call<ResponseBody>

    /**
     * Shares the GET api/docs/logs path with getDocLogs. lastRequestAt holds Long values, which
     * Retrofit converts with toString, so an entry with value 42 adds key=42 to the query.
     */
    @GET("api/docs/logs")
    fun getSelectedQtyGroupDocDetails(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) docId: Map<String, String>,
        @QueryMap(encoded = true) lastRequestAt: Map<String, Long>,
    ): Call<ResponseBody>

    /**
     * Same path and first three maps as getSelectedQtyGroupDocDetails, plus a fourth map for the
     * logs type whose Int values are converted the same way.
     */
    @GET("api/docs/logs")
    fun getDocLogs(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) docId: Map<String, String>,
        @QueryMap(encoded = true) lastRequestAt: Map<String, Long>,
        @QueryMap(encoded = true) logsType: Map<String, Int>,
    ): Call<ResponseBody>


    /**
     * POST with a DocIdRequest body.
     */
    @POST("api/packs/generate")
    fun generateDocPack(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: DocIdRequest
    ): Call<ResponseBody>
    // endregion

    // region Cells
    @GET("api/cells/content")
    fun getCellContent(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) cellBarcode: Map<String, String>,
        @QueryMap(encoded = true) docId: Map<String, String>,
    ): Call<ResponseBody>

    /**
     * A GET, so all six lookup inputs travel as separate query maps appended in parameter order;
     * unused ones can be passed as empty maps and then add nothing.
     */
    @GET("api/cells/replace")
    fun replaceCell(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) operationType: Map<String, Int>,
        @QueryMap(encoded = true) docId: Map<String, String>,
        @QueryMap(encoded = true) artId: Map<String, String>,
        @QueryMap(encoded = true) sn: Map<String, String>,
        @QueryMap(encoded = true) pack: Map<String, String>,
        @QueryMap(encoded = true) barcode: Map<String, String>,
    ): Call<ResponseBody>

    // endregion

    // region Arts
    @GET("api/arts")
    fun getArts(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
    ): Call<ResponseBody>

    @GET("api/arts/parts")
    fun getArtsByParts(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Query("part", encoded = true) part: Int,
    ): Call<ResponseBody>

    /**
     * Same path as getArtPreviewPhotosByParts, which adds an artId map.
     */
    @GET("api/photos/previews")
    fun getArtsPreviewPhotosByParts(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) part: Map<String, Int>
    ): Call<ResponseBody>

    /**
     * Same GET api/photos path as getArtPhotos, which adds an artId map.
     */
    @GET("api/photos")
    fun getArtsPhotos(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
    ): Call<ResponseBody>

    /**
     * Same path as getArtPhotosByParts, which adds an artId map.
     */
    @GET("api/photos/parts")
    fun getArtsPhotosByParts(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) part: Map<String, Int>
    ): Call<ResponseBody>

    /**
     * GET with doc, art and cell barcode maps appended after the session entries in that order.
     */
    @GET("api/arts/sn")
    fun getDocArtSnList(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) docId: Map<String, String>,
        @QueryMap(encoded = true) artId: Map<String, String>,
        @QueryMap(encoded = true) cellBarcode: Map<String, String>,
    ): Call<ResponseBody>

    /**
     * Five lookup maps after the session map, all sent on a single GET.
     */
    @GET("api/others/qty_by_scales")
    fun getDocArtQtyByScales(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) docId: Map<String, String>,
        @QueryMap(encoded = true) artId: Map<String, String>,
        @QueryMap(encoded = true) cellBarcode: Map<String, String>,
        @QueryMap(encoded = true) artSn: Map<String, String>,
        @QueryMap(encoded = true) scalesBarcode: Map<String, String>,
    ): Call<ResponseBody>

    /**
     * Shares api/arts/rest with getArtRest, which sends only the artId map.
     */
    @GET("api/arts/rest")
    fun getDocArtRest(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) artId: Map<String, String>,
        @QueryMap(encoded = true) docId: Map<String, String>,
        @QueryMap(encoded = true) sn: Map<String, String>,
        @QueryMap(encoded = true) cellBarcode: Map<String, String>,
    ): Call<ResponseBody>

    /**
     * Same path as getDocArtRest but without the doc, sn and cell maps.
     */
    @GET("api/arts/rest")
    fun getArtRest(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) artId: Map<String, String>,
    ): Call<ResponseBody>

    /**
     * Takes only the session map.
     */
    @GET("api/arts/prices/names")
    fun getAdditionalPriceNames(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
    ): Call<ResponseBody>

    /**
     * Takes only the session map.
     */
    @GET("api/arts/attrs/names")
    fun getAttributeNames(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
    ): Call<ResponseBody>

    /**
     * Same path as getDocArtKits, which adds a docId map.
     */
    @GET("api/arts/kits")
    fun getArtKits(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
    ): Call<ResponseBody>

    /**
     * Same GET path as getArts, plus a docId map.
     */
    @GET("api/arts")
    fun getDocArts(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) docId: Map<String, String>,
    ): Call<ResponseBody>

    @GET("api/arts/parts")
    fun getDocArtsByParts(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Query("doc_id", encoded = true) docId: String,
        @Query("part", encoded = true) part: Int,
    ): Call<ResponseBody>

    /**
     * getDocArtMarksDetails, getDocArtsDetails and getDocArtsMarkingDetails all POST to
     * api/arts/scan and differ only in body class.
     */
    @POST("api/arts/scan")
    fun getDocArtMarksDetails(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: OnArtMarkScanRequest
    ): Call<ResponseBody>

    /**
     * Same path as getArtKits, plus a docId map.
     */
    @GET("api/arts/kits")
    fun getDocArtKits(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) docId: Map<String, String>,
    ): Call<ResponseBody>

    /**
     * Same path as the other scan calls; only the OnArtScanRequest body differs.
     */
    @POST("api/arts/scan")
    fun getDocArtsDetails(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: OnArtScanRequest
    ): Call<ResponseBody>

    /**
     * Same path as the other scan calls; only the OnArtScanMarkingRequest body differs.
     */
    @POST("api/arts/scan")
    fun getDocArtsMarkingDetails(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: OnArtScanMarkingRequest
    ): Call<ResponseBody>

    /**
     * Same GET path as getCells, with the inputs of replaceCell apart from barcode.
     */
    @GET("api/cells")
    fun getDocArtCells(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) operationType: Map<String, Int>,
        @QueryMap(encoded = true) docId: Map<String, String>,
        @QueryMap(encoded = true) artId: Map<String, String>,
        @QueryMap(encoded = true) sn: Map<String, String>,
        @QueryMap(encoded = true) pack: Map<String, String>,
    ): Call<ResponseBody>

    /**
     * POST with a GenerateNewBarcodeRequest body.
     */
    @POST("api/arts/barcodes/generate")
    fun generateBarcode(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: GenerateNewBarcodeRequest
    ): Call<ResponseBody>

    /**
     * PUT with an UpdateBarcodeRequest body on the same path that deleteBarcode targets with
     * DELETE.
     */
    @PUT("api/arts/barcodes")
    fun updateBarcode(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: UpdateBarcodeRequest
    ): Call<ResponseBody>

    /**
     * Both art id and barcode go in the query string because a DELETE here has no body.
     */
    @DELETE("api/arts/barcodes")
    fun deleteBarcode(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) artId: Map<String, String>,
        @QueryMap(encoded = true) barcode: Map<String, String>,
    ): Call<ResponseBody>

    @POST("api/arts/scan")
    fun getArtByBarcode(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) barcode: Map<String, String>,
    ): Call<ResponseBody>

    /**
     * Takes only the session map.
     */
    @GET("api/arts/marks")
    fun getArtMarks(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
    ): Call<ResponseBody>

    /**
     * updateArt and createEgaisArt both PUT to api/arts; updateArt wraps an Art in the generic
     * RestRequest body.
     */
    @PUT("api/arts")
    fun updateArt(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: RestRequest<Art>,
    ): Call<ResponseBody>

    /**
     * Same verb and path as updateArt; only the CreateEgaisArtRequest body differs.
     */
    @PUT("api/arts")
    fun createEgaisArt(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: CreateEgaisArtRequest,
    ): Call<ResponseBody>

    /**
     * setArtPhoto, saveDocPhoto and saveDocDetailArtPhoto all PUT to api/photos and differ only in
     * body class.
     */
    @PUT("api/photos")
    fun setArtPhoto(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: SaveArtPhotoRequest
    ): Call<ResponseBody>

    /**
     * Same path as getArtsPhotos, plus an artId map.
     */
    @GET("api/photos")
    fun getArtPhotos(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) artId: Map<String, String>,
    ): Call<ResponseBody>

    /**
     * Same path as getArtsPhotosByParts, plus an artId map.
     */
    @GET("api/photos/parts")
    fun getArtPhotosByParts(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) artId: Map<String, String>,
        @QueryMap(encoded = true) part: Map<String, Int>,
    ): Call<ResponseBody>

    /**
     * Same path as getArtsPreviewPhotosByParts, plus an artId map.
     */
    @GET("api/photos/previews")
    fun getArtPreviewPhotosByParts(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) artId: Map<String, String>,
        @QueryMap(encoded = true) part: Map<String, Int>,
    ): Call<ResponseBody>

    /**
     * Both art id and image id travel as query maps because a DELETE here has no body.
     */
    @DELETE("api/photos")
    fun deleteArtPhoto(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) artId: Map<String, String>,
        @QueryMap(encoded = true) imageId: Map<String, String>,
    ): Call<ResponseBody>

    /**
     * Same verb and path as setArtPhoto; only the SaveDocPhotoRequest body differs.
     */
    @PUT("api/photos")
    fun saveDocPhoto(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: SaveDocPhotoRequest
    ): Call<ResponseBody>

    /**
     * Same verb and path as setArtPhoto; only the SaveDocDetailArtPhotoRequest body differs.
     */
    @PUT("api/photos")
    fun saveDocDetailArtPhoto(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: SaveDocDetailArtPhotoRequest
    ): Call<ResponseBody>

    // endregion

    // region Fast Access
    @GET("api/fast_access")
    fun fastAccessTypical(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) barcode: Map<String, String>,
        @QueryMap(encoded = true) fullBarcode: Map<String, String>
    ): Call<ResponseBody>

    /**
     * Same path as fastAccessTypical, with a docId map before the two barcode maps.
     */
    @GET("api/fast_access")
    fun fastAccessDoc(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) docId: Map<String, String>,
        @QueryMap(encoded = true) barcode: Map<String, String>,
        @QueryMap(encoded = true) fullBarcode: Map<String, String>
    ): Call<ResponseBody>

    /**
     * {function} is replaced by the given string without escaping, so a value containing a slash
     * adds path segments; a/b yields api/fast_access/a/b. Retrofit rejects a path value of . or ..
     * with IllegalArgumentException.
     */
    @GET("api/fast_access/{function}")
    fun fastAccessCustom(
        @Path(value = "function", encoded = true) function: String,
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) barcode: Map<String, String>,
        @QueryMap(encoded = true) fullBarcode: Map<String, String>
    ): Call<ResponseBody>

    // endregion

    //region Clients
    @GET("api/clients")
    fun getClients(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
    ): Call<ResponseBody>

    //endregion

    //region Marks
    @POST("api/packs/scan")
    fun getPalletDetails(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: GetPalletDetailsRequest
    ): Call<ResponseBody>

    /**
     * POST with a VerifyPackRequest body.
     */
    @POST("api/packs/verify")
    fun verifyPack(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: VerifyPackRequest
    ): Call<ResponseBody>

    /**
     * POST with a GetEgaisPalletDetailsRequest body on the egais packs path.
     */
    @POST("api/egais/packs/scan")
    fun getEgaisPalletDetails(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: GetEgaisPalletDetailsRequest
    ): Call<ResponseBody>

    /**
     * POST with a DocEgaisArtScanRequest body.
     */
    @POST("api/egais/arts/scan")
    fun getDocEgaisArtDetails(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @Body data: DocEgaisArtScanRequest
    ): Call<ResponseBody>

    /**
     * Takes only the session map.
     */
    @GET("api/egais/arts/marks")
    fun getEgaisMarks(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
    ): Call<ResponseBody>

    /**
     * Same path as getDocEgaisArts, which adds a docId map.
     */
    @GET("api/egais/arts")
    fun getEgaisArts(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
    ): Call<ResponseBody>

    /**
     * Same GET path as getEgaisArts, plus a docId map.
     */
    @GET("api/egais/arts")
    fun getDocEgaisArts(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) docId: Map<String, String>,
    ): Call<ResponseBody>

    /**
     * Four lookup maps after the session map, appended in parameter order on one GET.
     */
    @GET("api/egais/arts/date_bottling")
    fun getDocEgaisArtDateBottling(
        @QueryMap(encoded = true) sessionParams: Map<String, String?>,
        @QueryMap(encoded = true) docId: Map<String, String>,
        @QueryMap(encoded = true) artId: Map<String, String>,
        @QueryMap(encoded = true) barcode: Map<String, String>,
        @QueryMap(encoded = true) mark: Map<String, String>
    ): Call<ResponseBody>

    // endregion
}
