/*
 * Lists the customization sections in a fixed order, each with its display title as a literal
 * string.
 */
package io.element.android.features.preferences.impl.customization

enum class CustomizationCategory(val title: String) {
    Themes("Темы чатов"),
    Chat("Дизайн чата"),
    Calls("Звонки"),
    Wallpapers("Обои чатов"),
    TextSize("Размер сообщений"),
    Optimization("Оптимизация"),
    ImportExport("Импорт / Экспорт")
}
