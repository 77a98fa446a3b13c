/*
 * Lists the design system's component entries for the Showkase browser by hand, through
 * ShowkaseProvider's getters for components, colours and typography. Each component entry is an
 * imported value named after its preview, its group and the preview's label, except the avatar
 * entry, which is produced by a function call. Colours and typography are left empty, so the
 * browser receives only components from this module. The metadata getter bundles all three lists.
 * The constant in the companion object ties this class to the name the browser is given.
 */
package io.element.android.libraries.designsystem.showkase

import com.airbnb.android.showkase.models.ShowkaseBrowserColor
import com.airbnb.android.showkase.models.ShowkaseBrowserComponent
import com.airbnb.android.showkase.models.ShowkaseBrowserTypography
import com.airbnb.android.showkase.models.ShowkaseElementsMetadata
import com.airbnb.android.showkase.models.ShowkaseProvider
import io.element.android.libraries.designsystem.atomic.pages.OnBoardingPagePreviewDefaultGroupOnBoardingPagePreviewDay
import io.element.android.libraries.designsystem.atomic.pages.OnBoardingPagePreviewDefaultGroupOnBoardingPagePreviewNight1
import io.element.android.libraries.designsystem.atomic.pages.SunsetPagePreviewDefaultGroupSunsetPagePreviewDay
import io.element.android.libraries.designsystem.atomic.pages.SunsetPagePreviewDefaultGroupSunsetPagePreviewNight1
import io.element.android.libraries.designsystem.components.avatar.getDmAvatarsRtlPreviewAvatarsDmAvatarsRtlPreview
import io.element.android.libraries.designsystem.components.button.MainActionButtonPreviewButtonsMainActionButtonPreview
import io.element.android.libraries.designsystem.components.media.WaveformPlaybackViewPreviewDefaultGroupWaveformPlaybackViewPreviewDay
import io.element.android.libraries.designsystem.components.media.WaveformPlaybackViewPreviewDefaultGroupWaveformPlaybackViewPreviewNight1
import io.element.android.libraries.designsystem.theme.components.ListItemPrimaryActionWithIconPreviewListitemsListitemPrimaryactionIcon
import io.element.android.libraries.designsystem.theme.components.ListItemSingleLineBothIconsPreviewListitemsListitem1lineBothIcons
import io.element.android.libraries.designsystem.theme.components.ListItemSingleLineLeadingCheckboxPreviewListitemsListitem1lineLeadingCheckbox
import io.element.android.libraries.designsystem.theme.components.ListItemSingleLineLeadingIconPreviewListitemsListitem1lineLeadingIcon
import io.element.android.libraries.designsystem.theme.components.ListItemSingleLineLeadingRadioButtonPreviewListitemsListitem1lineLeadingRadioButton
import io.element.android.libraries.designsystem.theme.components.ListItemSingleLineLeadingSwitchPreviewListitemsListitem1lineLeadingSwitch
import io.element.android.libraries.designsystem.theme.components.ListItemSingleLineSimplePreviewListitemsListitem1lineSimple
import io.element.android.libraries.designsystem.theme.components.ListItemSingleLineTrailingCheckBoxPreviewListitemsListitem1lineTrailingCheckbox
import io.element.android.libraries.designsystem.theme.components.ListItemSingleLineTrailingIconPreviewListitemsListitem1lineTrailingIcon
import io.element.android.libraries.designsystem.theme.components.ListItemSingleLineTrailingRadioButtonPreviewListitemsListitem1lineTrailingRadioButton
import io.element.android.libraries.designsystem.theme.components.ListItemSingleLineTrailingSwitchPreviewListitemsListitem1lineTrailingSwitch
import io.element.android.libraries.designsystem.theme.components.ListItemThreeLinesBothIconsPreviewListitemsListitem3linesBothIcons
import io.element.android.libraries.designsystem.theme.components.ListItemThreeLinesLeadingCheckboxPreviewListitemsListitem3linesLeadingCheckbox
import io.element.android.libraries.designsystem.theme.components.ListItemThreeLinesLeadingIconPreviewListitemsListitem3linesLeadingIcon
import io.element.android.libraries.designsystem.theme.components.ListItemThreeLinesLeadingRadioButtonPreviewListitemsListitem3linesLeadingRadioButton
import io.element.android.libraries.designsystem.theme.components.ListItemThreeLinesLeadingSwitchPreviewListitemsListitem3linesLeadingSwitch
import io.element.android.libraries.designsystem.theme.components.ListItemThreeLinesSimplePreviewListitemsListitem3linesSimple
import io.element.android.libraries.designsystem.theme.components.ListItemThreeLinesTrailingCheckBoxPreviewListitemsListitem3linesTrailingCheckbox
import io.element.android.libraries.designsystem.theme.components.ListItemThreeLinesTrailingIconPreviewListitemsListitem3linesTrailingIcon
import io.element.android.libraries.designsystem.theme.components.ListItemThreeLinesTrailingRadioButtonPreviewListitemsListitem3linesTrailingRadioButton
import io.element.android.libraries.designsystem.theme.components.ListItemTwoLinesTrailingRadioButtonErrorPreviewListitemsListitem2linesTrailingRadioButtonError
import io.element.android.libraries.designsystem.theme.components.ListItemTwoLinesTrailingRadioButtonPreviewListitemsListitem2linesTrailingRadioButton
import io.element.android.libraries.designsystem.theme.components.ListItemTwoLinesTrailingSwitchErrorPreviewListitemsListitem2linesTrailingSwitchError
import io.element.android.libraries.designsystem.theme.components.ListItemTwoLinesTrailingSwitchPreviewListitemsListitem2linesTrailingSwitch
import io.element.android.libraries.designsystem.theme.components.ListSectionHeaderPreviewListsectionsListsectionheader
import io.element.android.libraries.designsystem.theme.components.previews.DatePickerDarkPreviewDateTimepickersDatePickerDarkPreview
import io.element.android.libraries.designsystem.theme.components.previews.DatePickerLightPreviewDateTimepickersDatePickerLightPreview
import io.element.android.libraries.designsystem.theme.components.previews.MenuPreviewMenusMenuPreview
import io.element.android.libraries.designsystem.theme.components.previews.TimePickerHorizontalPreviewDateTimepickersTimePickerHorizontalPreview
import io.element.android.libraries.designsystem.theme.components.previews.TimePickerVerticalDarkPreviewDateTimepickersTimePickerVerticalDarkPreview

/**
 * Hands the design system's Showkase entries to the Showkase browser, which loads this class by
 * the root module's name followed by "Codegen" (what Showkase's annotation processor would
 * generate; this build runs no processor). Open the gallery with
 * `ShowkaseBrowserActivity.getIntent(context, ROOT_MODULE)`.
 */
class DesignSystemShowkaseRootModuleCodegen : ShowkaseProvider {
    /**
     * Each call builds a new list, in the order shown here, which is the order the browser
     * receives the entries. The first entry is obtained by calling a function, while every other
     * entry is an existing value. Each preview shown in the browser needs its own entry here,
     * because the browser gets nothing from this module except what this list returns. The
     * WaveformPlaybackView entries appear as a Day and a Night1 pair, matching the two theme
     * variants of that preview.
     */
    override fun getShowkaseComponents(): List<ShowkaseBrowserComponent> = listOf(
        getDmAvatarsRtlPreviewAvatarsDmAvatarsRtlPreview(),
        OnBoardingPagePreviewDefaultGroupOnBoardingPagePreviewDay,
        OnBoardingPagePreviewDefaultGroupOnBoardingPagePreviewNight1,
        SunsetPagePreviewDefaultGroupSunsetPagePreviewDay,
        SunsetPagePreviewDefaultGroupSunsetPagePreviewNight1,
        MainActionButtonPreviewButtonsMainActionButtonPreview,
        WaveformPlaybackViewPreviewDefaultGroupWaveformPlaybackViewPreviewDay,
        WaveformPlaybackViewPreviewDefaultGroupWaveformPlaybackViewPreviewNight1,
        ListItemPrimaryActionWithIconPreviewListitemsListitemPrimaryactionIcon,
        ListItemSingleLineBothIconsPreviewListitemsListitem1lineBothIcons,
        ListItemSingleLineLeadingCheckboxPreviewListitemsListitem1lineLeadingCheckbox,
        ListItemSingleLineLeadingIconPreviewListitemsListitem1lineLeadingIcon,
        ListItemSingleLineLeadingRadioButtonPreviewListitemsListitem1lineLeadingRadioButton,
        ListItemSingleLineLeadingSwitchPreviewListitemsListitem1lineLeadingSwitch,
        ListItemSingleLineSimplePreviewListitemsListitem1lineSimple,
        ListItemSingleLineTrailingCheckBoxPreviewListitemsListitem1lineTrailingCheckbox,
        ListItemSingleLineTrailingIconPreviewListitemsListitem1lineTrailingIcon,
        ListItemSingleLineTrailingRadioButtonPreviewListitemsListitem1lineTrailingRadioButton,
        ListItemSingleLineTrailingSwitchPreviewListitemsListitem1lineTrailingSwitch,
        ListItemThreeLinesBothIconsPreviewListitemsListitem3linesBothIcons,
        ListItemThreeLinesLeadingCheckboxPreviewListitemsListitem3linesLeadingCheckbox,
        ListItemThreeLinesLeadingIconPreviewListitemsListitem3linesLeadingIcon,
        ListItemThreeLinesLeadingRadioButtonPreviewListitemsListitem3linesLeadingRadioButton,
        ListItemThreeLinesLeadingSwitchPreviewListitemsListitem3linesLeadingSwitch,
        ListItemThreeLinesSimplePreviewListitemsListitem3linesSimple,
        ListItemThreeLinesTrailingCheckBoxPreviewListitemsListitem3linesTrailingCheckbox,
        ListItemThreeLinesTrailingIconPreviewListitemsListitem3linesTrailingIcon,
        ListItemThreeLinesTrailingRadioButtonPreviewListitemsListitem3linesTrailingRadioButton,
        ListItemTwoLinesTrailingRadioButtonErrorPreviewListitemsListitem2linesTrailingRadioButtonError,
        ListItemTwoLinesTrailingRadioButtonPreviewListitemsListitem2linesTrailingRadioButton,
        ListItemTwoLinesTrailingSwitchErrorPreviewListitemsListitem2linesTrailingSwitchError,
        ListItemTwoLinesTrailingSwitchPreviewListitemsListitem2linesTrailingSwitch,
        ListSectionHeaderPreviewListsectionsListsectionheader,
        DatePickerDarkPreviewDateTimepickersDatePickerDarkPreview,
        DatePickerLightPreviewDateTimepickersDatePickerLightPreview,
        MenuPreviewMenusMenuPreview,
        TimePickerHorizontalPreviewDateTimepickersTimePickerHorizontalPreview,
        TimePickerVerticalDarkPreviewDateTimepickersTimePickerVerticalDarkPreview,
    )

    /**
     * No colours are offered, so the browser's colour section gets nothing from this module.
     */
    override fun getShowkaseColors(): List<ShowkaseBrowserColor> = emptyList()

    /**
     * No typography is offered either, so text styles do not appear in the browser from here.
     */
    override fun getShowkaseTypography(): List<ShowkaseBrowserTypography> = emptyList()

    /**
     * This calls the three getters again rather than reusing earlier lists, so the metadata always
     * matches what the getters return. It also means the component list is rebuilt and the avatar
     * function is called once more on each metadata call.
     */
    override fun metadata() = ShowkaseElementsMetadata(getShowkaseComponents(), getShowkaseColors(), getShowkaseTypography())

    /**
     * The constant lives in the companion object so callers can pass it to the browser without
     * creating this provider.
     */
    companion object {
        // Appending "Codegen" to this name gives
        // io.element.android.libraries.designsystem.showkase.DesignSystemShowkaseRootModuleCodegen,
        // which is exactly this class's package and name. The browser finds this provider through
        // that match. Renaming or moving the class without changing this string, or the reverse,
        // leaves the browser unable to load it.
        const val ROOT_MODULE = "io.element.android.libraries.designsystem.showkase.DesignSystemShowkaseRootModule"
    }
}
