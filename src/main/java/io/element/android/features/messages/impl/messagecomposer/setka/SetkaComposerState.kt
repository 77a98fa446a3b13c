package io.element.android.features.messages.impl.messagecomposer.setka

/** The composer's Setka part: the sticker picker. */
data class SetkaComposerState(
    val showStickerPicker: Boolean = false,
)

/** A pack being created or edited. */
data class SetkaPackEditorState(val packId: String?, val name: String, val kind: SetkaPackKind)
