package io.element.android.features.messages.impl.mediaplayback

import io.element.android.libraries.mediaplayer.api.MediaPlayer

/**
 * Arguments are positional: three false flags, two nulls and 0L. Their order must match
 * MediaPlayer.State's constructor.
 */
internal val EmptyMediaPlayerState = MediaPlayer.State(
    false,
    false,
    false,
    null,
    0L,
    null,
)
