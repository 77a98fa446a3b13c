package io.element.android.libraries.designsystem.icons

/** The design system's own drawables. */
typealias CommonDrawables = io.element.android.libraries.designsystem.R.drawable

/** The drawables of the icon set, under their `ic_compound_` names. */
typealias CompoundDrawables = io.element.android.libraries.designsystem.R.drawable
