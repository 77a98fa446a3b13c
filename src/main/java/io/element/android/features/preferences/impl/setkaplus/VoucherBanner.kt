package io.element.android.features.preferences.impl.setkaplus
