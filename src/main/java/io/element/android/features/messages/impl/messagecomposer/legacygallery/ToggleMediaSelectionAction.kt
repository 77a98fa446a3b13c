/*
 * Callable that sends a ToggleMediaSelection event for its one item to the picker state's event
 * sink on each invocation.
 */
package io.element.android.features.messages.impl.messagecomposer.legacygallery

internal class ToggleMediaSelectionAction(
    private val state: LegacyGalleryPickerState,
    private val item: LegacyGalleryItem,
) : () -> Unit {
    override fun invoke() {
        state.eventSink(LegacyGalleryPickerEvent.ToggleMediaSelection(item))
    }
}
