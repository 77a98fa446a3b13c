package io.element.android.features.messages.impl.messagecomposer.setka

import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentFlowState
import io.element.android.libraries.matrix.api.setka.SetkaPlusPlan
import io.element.android.libraries.matrix.api.setka.SetkaPlusSubscription
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * The composer's Setka part: the user's packs and the sticker picker, the pack editor and the
 * shared-pack preview, Setka Plus (plans, payment, voucher). Some of the committed pieces set
 * fields by position: the 3rd is the Plus dialog, the 19th the shared-pack preview, the 22nd the
 * error text.
 */
data class SetkaComposerState(
    val isLoading: Boolean = true,
    val subscription: SetkaPlusSubscription? = null,
    val showPlusDialog: Boolean = false,
    val plans: ImmutableList<SetkaPlusPlan> = persistentListOf(),
    val checkoutEnabled: Boolean = true,
    val vouchersEnabled: Boolean = true,
    val voucherAvailabilityMessage: String = "",
    val stickerPacks: ImmutableList<SetkaStickerPack> = persistentListOf(),
    val showStickerPicker: Boolean = false,
    val voucherCode: String = "",
    val voucherMessage: String? = null,
    val isRedeemingVoucher: Boolean = false,
    val isVoucherRedeemed: Boolean = false,
    val voucherNotice: String? = null,
    val voucherInProgress: Boolean = false,
    val plusServicePurchasePlanId: String? = null,
    val paymentFlowState: SetkaPlusPaymentFlowState = SetkaPlusPaymentFlowState.Idle,
    val packEditorState: SetkaPackEditorState? = null,
    val sharedPackPreview: SetkaSharedPackPreviewState? = null,
    val deletingPackId: String? = null,
    val confirmDeletePackId: String? = null,
    val errorMessage: String? = null,
    val packActionError: String? = null,
    /** "packId:stickerId" of the sticker being removed. */
    val deletingCustomStickerKey: String? = null,
    /** The pack being saved, "new-pack" while one is created. */
    val editingPackId: String? = null,
    val packUpdateInProgressPackId: String? = null,
) {
    val isPlusActive: Boolean get() = subscription?.isActive == true
}

/** A pack being created ([packId] null) or edited. */
data class SetkaPackEditorState(val packId: String?, val name: String, val kind: SetkaPackKind)

/** A pack shared by a link, shown before it is added, and the installed copy if there is one. */
data class SetkaSharedPackPreviewState(
    val token: String,
    val pack: SetkaStickerPack?,
    val installedPackId: String?,
    val isLoading: Boolean,
)
