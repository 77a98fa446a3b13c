/*
 * Builds media senders for one joined room. The injected preprocessor, room, optimization config
 * provider, SetkaLiteMediaGate and SetkaTransferQueue are shared by every sender it creates, and
 * only the timeline mode changes per call.
 */
package io.element.android.libraries.mediaupload.impl

import dev.zacsweers.metro.ContributesBinding
import io.element.android.libraries.di.RoomScope
import io.element.android.libraries.matrix.api.room.JoinedRoom
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.mediaupload.api.MediaOptimizationConfigProvider
import io.element.android.libraries.mediaupload.api.MediaPreProcessor
import io.element.android.libraries.mediaupload.api.MediaSender
import io.element.android.libraries.mediaupload.api.MediaSenderFactory
import io.element.android.libraries.setkalite.api.SetkaLiteMediaGate
import io.element.android.libraries.setkalite.api.SetkaTransferQueue

@ContributesBinding(RoomScope::class)
class DefaultMediaSenderFactory(
    private val preProcessor: MediaPreProcessor,
    private val room: JoinedRoom,
    private val mediaOptimizationConfigProvider: MediaOptimizationConfigProvider,
    private val setkaLiteMediaGate: SetkaLiteMediaGate,
    private val setkaTransferQueue: SetkaTransferQueue,
) : MediaSenderFactory {
    /**
     * Builds a new DefaultMediaSender on every call instead of caching one. Senders for different
     * timeline modes can therefore exist side by side while still using the same room-scoped
     * collaborators.
     */
    override fun create(timelineMode: Timeline.Mode): MediaSender {
        return DefaultMediaSender(
            preProcessor = preProcessor,
            room = room,
            timelineMode = timelineMode,
            mediaOptimizationConfigProvider = mediaOptimizationConfigProvider,
            setkaLiteMediaGate = setkaLiteMediaGate,
            setkaTransferQueue = setkaTransferQueue,
        )
    }
}
