/*
 * Talks to the homeserver with raw authenticated requests under a per-user setka_plus path and
 * turns each reply into a JSONObject. Replies are then read either by the org.json pack parsers
 * or, after being turned back into text, by kotlinx decoding into reply classes. bootstrap gathers
 * plans, subscription and packs for the composer in one result. Every pack edit sends the whole
 * pack again as a PUT built from a local copy, so a sticker must be uploaded with uploadPackMedia
 * before addStickerToPack can reference its mxc URL.
 */
package io.element.android.features.messages.impl.messagecomposer.setka

import android.content.Context
import android.net.Uri
import io.element.android.appconfig.SetkaMatrixConfig
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentRequest
import io.element.android.libraries.matrix.api.setka.SetkaPlusPlan
import io.element.android.libraries.matrix.api.setka.SetkaPlusService
import io.element.android.libraries.matrix.api.setka.SetkaPlusSubscription
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.json.JSONObject
import java.util.UUID

/**
 * The user's sticker and emoji packs on the homeserver (create, save, delete, share, import a
 * shared one, media uploaded to the content repository), and the Setka Plus calls the composer
 * makes, through [SetkaPlusService].
 */
class SetkaStickerService(
    private val context: Context,
    private val matrixClient: MatrixClient,
    private val setkaPlusService: SetkaPlusService,
) {
    /**
     * A getter, so the path is rebuilt from the client's current session id on each use;
     * Uri.encode escapes the id's "@" and ":", giving for example "%40user%3Aexample.org".
     */
    private val setkaPlusPath get() = "/_matrix/client/v3/user/${Uri.encode(matrixClient.sessionId.value)}/setka_plus"
    private val packsPath get() = "$setkaPlusPath/sticker_packs"
    /**
     * Unknown keys are skipped, so extra fields in a server reply do not make decoding fail.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * A blank reply body, as a DELETE may give, is read as "{}". A body that is not a JSON object
     * turns the result into a failure through mapCatching.
     */
    private suspend fun request(method: String, path: String, body: String? = null): Result<JSONObject> =
        matrixClient.executeAuthenticatedRequest(method, path, body?.encodeToByteArray()).mapCatching { JSONObject(it.decodeToString().ifBlank { "{}" }) }

    /**
     * The three calls run one after another. A failure of plans or packs fails the whole bootstrap
     * through getOrThrow, while a failed subscription lookup only leaves subscription null.
     */
    suspend fun bootstrap(): Result<SetkaBootstrap> = runCatching {
        // The JSONObject is turned back into text so kotlinx can decode it into PlansResponse.
        val catalog = request("GET", "$setkaPlusPath/plans").getOrThrow().let { json.decodeFromString<PlansResponse>(it.toString()).toCatalog() }
        SetkaBootstrap(
            subscription = setkaPlusService.getSubscription().getOrNull(),
            plans = catalog.plans,
            stickerPacks = request("GET", packsPath).map(::parseSetkaStickerPacks).getOrThrow(),
            checkoutEnabled = catalog.checkoutEnabled,
            vouchersEnabled = catalog.vouchersEnabled,
            voucherFooterText = catalog.voucherFooterText,
        )
    }

    /**
     * The returned pack is the one the server sends back, id included, not one built locally.
     */
    suspend fun createStickerPack(name: String, kind: SetkaPackKind): Result<SetkaStickerPack> =
        request("POST", packsPath, json.encodeToString(CreatePackBody(name, kind.wireValue))).map { it.toSetkaStickerPack() }

    /**
     * The full sticker list goes in the body, so the server's copy is replaced as a whole and its
     * reply is taken as the new pack.
     */
    suspend fun saveStickerPack(pack: SetkaStickerPack): Result<SetkaStickerPack> = request(
        "PUT",
        "$packsPath/${Uri.encode(pack.id)}",
        json.encodeToString(SavePackBody(pack.name, pack.kind.wireValue, pack.stickers.map { StickerResponse(it.id, it.name, it.mxcUrl) })),
    ).map { it.toSetkaStickerPack() }

    /**
     * The reply body is thrown away; only success or failure is kept.
     */
    suspend fun deleteStickerPack(packId: String): Result<Unit> = request("DELETE", "$packsPath/${Uri.encode(packId)}").map { }

    /**
     * Every sticker with that id is dropped; if none matches, the unchanged pack is still saved.
     */
    suspend fun removeStickerFromPack(pack: SetkaStickerPack, stickerId: String): Result<SetkaStickerPack> =
        saveStickerPack(pack.copy(stickers = pack.stickers.filterNot { it.id == stickerId }))

    /**
     * The sticker is appended without checking whether the pack already holds it.
     */
    suspend fun addStickerToPack(pack: SetkaStickerPack, uploaded: SetkaSticker): Result<SetkaStickerPack> =
        saveStickerPack(pack.copy(stickers = pack.stickers + uploaded))

    /** Uploads a picked image or video to the content repository, as a sticker of a pack of [kind]. */
    @Suppress("UNUSED_PARAMETER")
    suspend fun uploadPackMedia(uri: Uri, kind: SetkaPackKind): Result<SetkaSticker> = runCatching {
        val resolver = context.contentResolver
        // The stream is read on the IO dispatcher. A provider that returns no stream makes the
        // call fail with "Cannot read".
        val bytes = withContext(Dispatchers.IO) { resolver.openInputStream(uri)?.use { it.readBytes() } } ?: error("Cannot read $uri")
        // When the resolver knows no MIME type, the upload is labelled image/png.
        val mxcUrl = matrixClient.uploadMedia(resolver.getType(uri) ?: "image/png", bytes).getOrThrow()
        // The sticker gets a fresh random id, and the URI's last path segment, which may be null,
        // as its name.
        SetkaSticker(UUID.randomUUID().toString(), uri.lastPathSegment, mxcUrl)
    }

    /** A link that opens the pack in the app for whoever has it. */
    suspend fun createPackShareLink(packId: String): Result<String> =
        request("POST", "$packsPath/${Uri.encode(packId)}/share", "{}").map { reply ->
            val response = json.decodeFromString<SharePackResponse>(reply.toString())
            // The server's url is used when it is not blank; otherwise a link is built from the
            // returned token.
            response.url.ifBlank { SetkaMatrixConfig.buildStickerPackShareUrl(response.token) }
        }

    /** The pack a share link points at, as it would be added. */
    suspend fun resolveSharedPack(token: String): Result<SetkaStickerPack> =
        request("GET", "/_matrix/client/v3/setka/sticker_packs/shared/${Uri.encode(token)}").mapCatching { reply ->
            val payload = json.decodeFromString<SharePackPayload>(reply.toString())
            // The preview pack takes the token as its id. Its stickers get their positions as ids
            // ("0", "1", …), because the shared payload carries none.
            SetkaStickerPack(
                id = token,
                name = payload.name,
                kind = SetkaPackKind.from(payload.kind),
                stickers = payload.stickers.mapIndexed { index, sticker -> SetkaSticker("$index", sticker.name, sticker.mxcUrl) },
                sourceToken = token,
            )
        }

    /**
     * Only the token is sent; the server's reply is parsed as the newly added pack.
     */
    suspend fun importSharedPack(token: String): Result<SetkaStickerPack?> =
        request("POST", "$packsPath/import", JSONObject().put("token", token).toString()).map { it.toSetkaStickerPack() }

    /**
     * The decoded subscription is mapped to the domain type; a reply that does not decode fails
     * the result.
     */
    suspend fun redeemVoucher(code: String): Result<SetkaPlusSubscription> =
        request("POST", "$setkaPlusPath/vouchers/redeem", json.encodeToString(RedeemVoucherBody(code))).mapCatching { reply ->
            json.decodeFromString<VoucherRedeemResponse>(reply.toString()).subscription.toDomain()
        }

    /**
     * Delegated unchanged to the Setka Plus service.
     */
    suspend fun createPlusPayment(plan: SetkaPlusPlan): Result<SetkaPlusPaymentRequest> = setkaPlusService.createPayment(plan)
}
