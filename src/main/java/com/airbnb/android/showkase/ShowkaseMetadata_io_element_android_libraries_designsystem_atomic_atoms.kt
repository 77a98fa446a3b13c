/*
 * Declares a class with no fields and no constructor parameters whose public methods all take no
 * arguments, return Unit and have empty bodies, so calling any of them has no effect and no call
 * order matters. The methods differ only in their names, and the names are what this class holds.
 * Each name is the same leading prefix, then a segment such as atomicatoms or themecomponents,
 * then a token ending in Preview, a middle word, and a tail that is either the token again,
 * sometimes followed by Day or Night1, or a run-together lower-case phrase. Methods sharing a
 * segment sit next to each other, and wherever a Day method exists its Night1 partner is the
 * method directly after it.
 */
package com.airbnb.android.showkase

// Showkase metadata entries, one per design system preview
public class ShowkaseMetadata_io_element_android_libraries_designsystem_atomic_atoms {
    /**
     * Worked example of the name shape: this one splits into the shared prefix, atomicatoms, the
     * token BetaLabelPreview, the middle word DefaultGroup, BetaLabelPreview again and the suffix
     * Day. The method below differs only in ending with Night1. Every entry in this atomicatoms
     * run follows that shape, one Day method then its Night1 partner.
     */
    public fun ioelementandroidlibrariesdesignsystematomicatomsBetaLabelPreviewDefaultGroupBetaLabelPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsBetaLabelPreviewDefaultGroupBetaLabelPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsCounterAtomPreviewDefaultGroupCounterAtomPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsCounterAtomPreviewDefaultGroupCounterAtomPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsElementLogoAtomLargeNoBlurShadowPreviewDefaultGroupElementLogoAtomLargeNoBlurShadowPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsElementLogoAtomLargeNoBlurShadowPreviewDefaultGroupElementLogoAtomLargeNoBlurShadowPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsElementLogoAtomLargePreviewDefaultGroupElementLogoAtomLargePreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsElementLogoAtomLargePreviewDefaultGroupElementLogoAtomLargePreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsElementLogoAtomMediumNoBlurShadowPreviewDefaultGroupElementLogoAtomMediumNoBlurShadowPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsElementLogoAtomMediumNoBlurShadowPreviewDefaultGroupElementLogoAtomMediumNoBlurShadowPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsElementLogoAtomMediumPreviewDefaultGroupElementLogoAtomMediumPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsElementLogoAtomMediumPreviewDefaultGroupElementLogoAtomMediumPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsMatrixBadgeAtomInfoPreviewDefaultGroupMatrixBadgeAtomInfoPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsMatrixBadgeAtomInfoPreviewDefaultGroupMatrixBadgeAtomInfoPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsMatrixBadgeAtomNegativePreviewDefaultGroupMatrixBadgeAtomNegativePreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsMatrixBadgeAtomNegativePreviewDefaultGroupMatrixBadgeAtomNegativePreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsMatrixBadgeAtomNeutralPreviewDefaultGroupMatrixBadgeAtomNeutralPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsMatrixBadgeAtomNeutralPreviewDefaultGroupMatrixBadgeAtomNeutralPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsMatrixBadgeAtomNeutralWrappingPreviewDefaultGroupMatrixBadgeAtomNeutralWrappingPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsMatrixBadgeAtomNeutralWrappingPreviewDefaultGroupMatrixBadgeAtomNeutralWrappingPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsMatrixBadgeAtomPositivePreviewDefaultGroupMatrixBadgeAtomPositivePreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsMatrixBadgeAtomPositivePreviewDefaultGroupMatrixBadgeAtomPositivePreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsPlaceholderAtomPreviewDefaultGroupPlaceholderAtomPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsPlaceholderAtomPreviewDefaultGroupPlaceholderAtomPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsPlaybackSpeedButtonPreviewDefaultGroupPlaybackSpeedButtonPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsPlaybackSpeedButtonPreviewDefaultGroupPlaybackSpeedButtonPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsRedIndicatorAtomPreviewDefaultGroupRedIndicatorAtomPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsRedIndicatorAtomPreviewDefaultGroupRedIndicatorAtomPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsRoomPreviewAliasAtomPreviewDefaultGroupRoomPreviewAliasAtomPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsRoomPreviewAliasAtomPreviewDefaultGroupRoomPreviewAliasAtomPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsRoundedIconAtomPreviewDefaultGroupRoundedIconAtomPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsRoundedIconAtomPreviewDefaultGroupRoundedIconAtomPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsSelectedIndicatorAtomPreviewDefaultGroupSelectedIndicatorAtomPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsSelectedIndicatorAtomPreviewDefaultGroupSelectedIndicatorAtomPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsUnreadIndicatorAtomPreviewDefaultGroupUnreadIndicatorAtomPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicatomsUnreadIndicatorAtomPreviewDefaultGroupUnreadIndicatorAtomPreviewNight1() {
    }

    /**
     * The segment changes from atomicatoms to atomicmolecules while the pair layout stays the
     * same. For example, the name below is prefix, atomicmolecules, ButtonColumnMoleculePreview,
     * DefaultGroup, ButtonColumnMoleculePreview, Day.
     */
    public fun ioelementandroidlibrariesdesignsystematomicmoleculesButtonColumnMoleculePreviewDefaultGroupButtonColumnMoleculePreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicmoleculesButtonColumnMoleculePreviewDefaultGroupButtonColumnMoleculePreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicmoleculesButtonRowMoleculePreviewDefaultGroupButtonRowMoleculePreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicmoleculesButtonRowMoleculePreviewDefaultGroupButtonRowMoleculePreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicmoleculesComposerAlertMoleculePreviewDefaultGroupComposerAlertMoleculePreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicmoleculesComposerAlertMoleculePreviewDefaultGroupComposerAlertMoleculePreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicmoleculesIconTitlePlaceholdersRowMoleculePreviewDefaultGroupIconTitlePlaceholdersRowMoleculePreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicmoleculesIconTitlePlaceholdersRowMoleculePreviewDefaultGroupIconTitlePlaceholdersRowMoleculePreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicmoleculesIconTitleSubtitleMoleculePreviewDefaultGroupIconTitleSubtitleMoleculePreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicmoleculesIconTitleSubtitleMoleculePreviewDefaultGroupIconTitleSubtitleMoleculePreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicmoleculesInfoListItemMoleculePreviewDefaultGroupInfoListItemMoleculePreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicmoleculesInfoListItemMoleculePreviewDefaultGroupInfoListItemMoleculePreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicmoleculesMembersCountMoleculePreviewDefaultGroupMembersCountMoleculePreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicmoleculesMembersCountMoleculePreviewDefaultGroupMembersCountMoleculePreviewNight1() {
    }

    /**
     * The atomicorganisms segment holds a single token as one Day and Night1 pair. The two methods
     * differ only in their suffix, so renaming one alone would leave it out of step with its
     * partner.
     */
    public fun ioelementandroidlibrariesdesignsystematomicorganismsInfoListOrganismPreviewDefaultGroupInfoListOrganismPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicorganismsInfoListOrganismPreviewDefaultGroupInfoListOrganismPreviewNight1() {
    }

    /**
     * The atomicpages run holds five tokens, each as a Day then Night1 pair.
     * HeaderFooterPagePreview and HeaderFooterPageScrollablePreview begin with the same words, so
     * a text search for HeaderFooterPage matches all four of their methods.
     */
    public fun ioelementandroidlibrariesdesignsystematomicpagesFlowStepPagePreviewDefaultGroupFlowStepPagePreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicpagesFlowStepPagePreviewDefaultGroupFlowStepPagePreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicpagesHeaderFooterPagePreviewDefaultGroupHeaderFooterPagePreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicpagesHeaderFooterPagePreviewDefaultGroupHeaderFooterPagePreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicpagesHeaderFooterPageScrollablePreviewDefaultGroupHeaderFooterPageScrollablePreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicpagesHeaderFooterPageScrollablePreviewDefaultGroupHeaderFooterPageScrollablePreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicpagesOnBoardingPagePreviewDefaultGroupOnBoardingPagePreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicpagesOnBoardingPagePreviewDefaultGroupOnBoardingPagePreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicpagesSunsetPagePreviewDefaultGroupSunsetPagePreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystematomicpagesSunsetPagePreviewDefaultGroupSunsetPagePreviewNight1() {
    }

    /**
     * Names in the background segment have no atomic part, so the token follows background
     * directly: prefix, background, LightGradientBackgroundPreview, DefaultGroup, the token again,
     * Day.
     */
    public fun ioelementandroidlibrariesdesignsystembackgroundLightGradientBackgroundPreviewDefaultGroupLightGradientBackgroundPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystembackgroundLightGradientBackgroundPreviewDefaultGroupLightGradientBackgroundPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystembackgroundOnboardingBackgroundPreviewDefaultGroupOnboardingBackgroundPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystembackgroundOnboardingBackgroundPreviewDefaultGroupOnboardingBackgroundPreviewNight1() {
    }

    /**
     * The componentsasync segment holds five tokens, each paired Day then Night1.
     * AsyncFailurePreview and AsyncIndicatorFailurePreview are distinct tokens that both end in
     * FailurePreview, so a text search on that ending hits both pairs.
     */
    public fun ioelementandroidlibrariesdesignsystemcomponentsasyncAsyncActionViewPreviewDefaultGroupAsyncActionViewPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsasyncAsyncActionViewPreviewDefaultGroupAsyncActionViewPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsasyncAsyncFailurePreviewDefaultGroupAsyncFailurePreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsasyncAsyncFailurePreviewDefaultGroupAsyncFailurePreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsasyncAsyncIndicatorFailurePreviewDefaultGroupAsyncIndicatorFailurePreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsasyncAsyncIndicatorFailurePreviewDefaultGroupAsyncIndicatorFailurePreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsasyncAsyncIndicatorLoadingPreviewDefaultGroupAsyncIndicatorLoadingPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsasyncAsyncIndicatorLoadingPreviewDefaultGroupAsyncIndicatorLoadingPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsasyncAsyncLoadingPreviewDefaultGroupAsyncLoadingPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsasyncAsyncLoadingPreviewDefaultGroupAsyncLoadingPreviewNight1() {
    }

    /**
     * The first four methods under componentsavatarinternal each appear once and use Avatars as
     * the middle word, with no Day or Night1 suffix, as in AvatarClusterPreview, Avatars,
     * AvatarClusterPreview.
     */
    public fun ioelementandroidlibrariesdesignsystemcomponentsavatarinternalAvatarClusterPreviewAvatarsAvatarClusterPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsavatarinternalSpaceAvatarPreviewAvatarsSpaceAvatarPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsavatarinternalTextAvatarPreviewAvatarsTextAvatarPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsavatarinternalTombstonedRoomAvatarPreviewAvatarsTombstonedRoomAvatarPreview() {
    }

    /**
     * UserAvatarColorsPreview goes back to the DefaultGroup form with a Day and Night1 pair, so
     * one segment can mix both naming forms.
     */
    public fun ioelementandroidlibrariesdesignsystemcomponentsavatarinternalUserAvatarColorsPreviewDefaultGroupUserAvatarColorsPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsavatarinternalUserAvatarColorsPreviewDefaultGroupUserAvatarColorsPreviewNight1() {
    }

    /**
     * The segment here is componentsavatar without internal. AvatarPreview appears once in the
     * Avatars form, while the four row tokens below, AvatarRowLastOnTopPreview,
     * AvatarRowLastOnTopRtlPreview, AvatarRowPreview and AvatarRowRtlPreview, each have their own
     * Day and Night1 methods.
     */
    public fun ioelementandroidlibrariesdesignsystemcomponentsavatarAvatarPreviewAvatarsAvatarPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsavatarAvatarRowLastOnTopPreviewDefaultGroupAvatarRowLastOnTopPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsavatarAvatarRowLastOnTopPreviewDefaultGroupAvatarRowLastOnTopPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsavatarAvatarRowLastOnTopRtlPreviewDefaultGroupAvatarRowLastOnTopRtlPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsavatarAvatarRowLastOnTopRtlPreviewDefaultGroupAvatarRowLastOnTopRtlPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsavatarAvatarRowPreviewDefaultGroupAvatarRowPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsavatarAvatarRowPreviewDefaultGroupAvatarRowPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsavatarAvatarRowRtlPreviewDefaultGroupAvatarRowRtlPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsavatarAvatarRowRtlPreviewDefaultGroupAvatarRowRtlPreviewNight1() {
    }

    /**
     * DmAvatarsPreview and DmAvatarsRtlPreview each occur once in the Avatars form, with no Day or
     * Night1 variant.
     */
    public fun ioelementandroidlibrariesdesignsystemcomponentsavatarDmAvatarsPreviewAvatarsDmAvatarsPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsavatarDmAvatarsRtlPreviewAvatarsDmAvatarsRtlPreview() {
    }

    /**
     * Under componentsbutton the forms mix: BackButtonPreview and MainActionButtonPreview use
     * Buttons as the middle word and appear once, while the two GradientFloatingActionButton
     * tokens and SuperButtonPreview come as DefaultGroup pairs.
     */
    public fun ioelementandroidlibrariesdesignsystemcomponentsbuttonBackButtonPreviewButtonsBackButtonPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsbuttonGradientFloatingActionButtonCircleShapePreviewDefaultGroupGradientFloatingActionButtonCircleShapePreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsbuttonGradientFloatingActionButtonCircleShapePreviewDefaultGroupGradientFloatingActionButtonCircleShapePreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsbuttonGradientFloatingActionButtonPreviewDefaultGroupGradientFloatingActionButtonPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsbuttonGradientFloatingActionButtonPreviewDefaultGroupGradientFloatingActionButtonPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsbuttonMainActionButtonPreviewButtonsMainActionButtonPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsbuttonSuperButtonPreviewDefaultGroupSuperButtonPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsbuttonSuperButtonPreviewDefaultGroupSuperButtonPreviewNight1() {
    }

    /**
     * In the componentsdialogs run, tokens ending in ContentPreview use Dialogs as the middle word
     * and appear once, and the same token without Content follows as a DefaultGroup pair. For
     * example, AlertDialogContentPreview is a single method and AlertDialogPreview is the Day and
     * Night1 pair right after it.
     */
    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsAlertDialogContentPreviewDialogsAlertDialogContentPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsAlertDialogPreviewDefaultGroupAlertDialogPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsAlertDialogPreviewDefaultGroupAlertDialogPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsConfirmationDialogContentPreviewDialogsConfirmationDialogContentPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsConfirmationDialogPreviewDefaultGroupConfirmationDialogPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsConfirmationDialogPreviewDefaultGroupConfirmationDialogPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsErrorDialogContentPreviewDialogsErrorDialogContentPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsErrorDialogPreviewDefaultGroupErrorDialogPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsErrorDialogPreviewDefaultGroupErrorDialogPreviewNight1() {
    }

    /**
     * ErrorDialogWithDoNotShowAgainPreview is its own pair and has no ContentPreview single before
     * it, unlike ErrorDialogPreview above.
     */
    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsErrorDialogWithDoNotShowAgainPreviewDefaultGroupErrorDialogWithDoNotShowAgainPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsErrorDialogWithDoNotShowAgainPreviewDefaultGroupErrorDialogWithDoNotShowAgainPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsListDialogContentPreviewDialogsListDialogContentPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsListDialogPreviewDefaultGroupListDialogPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsListDialogPreviewDefaultGroupListDialogPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsMultipleSelectionDialogContentPreviewDialogsMultipleSelectionDialogContentPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsMultipleSelectionDialogPreviewDefaultGroupMultipleSelectionDialogPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsMultipleSelectionDialogPreviewDefaultGroupMultipleSelectionDialogPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsRetryDialogContentPreviewDialogsRetryDialogContentPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsRetryDialogPreviewDefaultGroupRetryDialogPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsRetryDialogPreviewDefaultGroupRetryDialogPreviewNight1() {
    }

    /**
     * SaveChangesDialogPreview has only the DefaultGroup pair, with no ContentPreview single
     * before it.
     */
    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsSaveChangesDialogPreviewDefaultGroupSaveChangesDialogPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsSaveChangesDialogPreviewDefaultGroupSaveChangesDialogPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsSingleSelectionDialogContentPreviewDialogsSingleSelectionDialogContentPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsSingleSelectionDialogPreviewDefaultGroupSingleSelectionDialogPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsSingleSelectionDialogPreviewDefaultGroupSingleSelectionDialogPreviewNight1() {
    }

    /**
     * TextFieldDialogPreview and TextFieldDialogWithErrorPreview are separate pairs. The second
     * token extends the first apart from its Preview ending, so each needs its own Day and Night1
     * methods.
     */
    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsTextFieldDialogPreviewDefaultGroupTextFieldDialogPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsTextFieldDialogPreviewDefaultGroupTextFieldDialogPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsTextFieldDialogWithErrorPreviewDefaultGroupTextFieldDialogWithErrorPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsdialogsTextFieldDialogWithErrorPreviewDefaultGroupTextFieldDialogWithErrorPreviewNight1() {
    }

    /**
     * The eleven componentslist methods use a third form: the token, then the middle word
     * Listitems, then a run-together phrase instead of the token again. For example,
     * MutipleSelectionListItemPreview is followed by Listitems, Multipleselection and
     * Listitemnoselection. None of these methods has a Day or Night1 suffix.
     */
    public fun ioelementandroidlibrariesdesignsystemcomponentslistMutipleSelectionListItemPreviewListitemsMultipleselectionListitemnoselection() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentslistMutipleSelectionListItemSelectedPreviewListitemsMultipleselectionListitemselectioninsupportingtext() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentslistMutipleSelectionListItemSelectedTrailingContentPreviewListitemsMultipleselectionListitemselectionintrailingcontent() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentslistSingleSelectionListItemCustomFormattertPreviewListitemsSingleselectionListitemcustomformatter() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentslistSingleSelectionListItemPreviewListitemsSingleselectionListitemnoselection() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentslistSingleSelectionListItemSelectedInSupportingTextPreviewListitemsSingleselectionListitemselectioninsupportingtext() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentslistSingleSelectionListItemSelectedInTrailingContentPreviewListitemsSingleselectionListitemselectionintrailingcontent() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentslistSingleSelectionListItemUnselectedWithSupportingTextPreviewListitemsSingleselectionListitemnoselectionsupportingtext() {
    }

    /**
     * The three TextFieldListItem methods end in Listitemempty, Listitemtext and
     * Listitemtextfieldvalue. These phrases do not match their tokens word for word, so the tail
     * cannot be rebuilt from the token.
     */
    public fun ioelementandroidlibrariesdesignsystemcomponentslistTextFieldListItemEmptyPreviewListitemsTextfieldListitemempty() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentslistTextFieldListItemPreviewListitemsTextfieldListitemtext() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentslistTextFieldListItemTextFieldValuePreviewListitemsTextfieldListitemtextfieldvalue() {
    }

    /**
     * The componentsmedia segment holds one token as a DefaultGroup Day and Night1 pair.
     */
    public fun ioelementandroidlibrariesdesignsystemcomponentsmediaWaveformPlaybackViewPreviewDefaultGroupWaveformPlaybackViewPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsmediaWaveformPlaybackViewPreviewDefaultGroupWaveformPlaybackViewPreviewNight1() {
    }

    /**
     * Under preferencescomponents each token is followed by Preferences and then the token again,
     * with one method per token. This run comes before the componentspreferences run that starts
     * below.
     */
    public fun ioelementandroidlibrariesdesignsystemcomponentspreferencescomponentsPreferenceIconPreviewPreferencesPreferenceIconPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentspreferencescomponentsPreferenceIconWithBadgePreviewPreferencesPreferenceIconWithBadgePreview() {
    }

    /**
     * The componentspreferences run uses the Preferences middle word with one method per token,
     * except PreferencePagePreview, which appears as a DefaultGroup Day and Night1 pair.
     */
    public fun ioelementandroidlibrariesdesignsystemcomponentspreferencesPreferenceCategoryPreviewPreferencesPreferenceCategoryPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentspreferencesPreferenceCheckboxPreviewPreferencesPreferenceCheckboxPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentspreferencesPreferenceDividerPreviewPreferencesPreferenceDividerPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentspreferencesPreferenceDropdownPreviewPreferencesPreferenceDropdownPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentspreferencesPreferencePagePreviewDefaultGroupPreferencePagePreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentspreferencesPreferencePagePreviewDefaultGroupPreferencePagePreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentspreferencesPreferenceRowPreviewPreferencesPreferenceRowPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentspreferencesPreferenceSlidePreviewPreferencesPreferenceSlidePreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentspreferencesPreferenceSwitchPreviewPreferencesPreferenceSwitchPreview() {
    }

    /**
     * These names put the token straight after components with no further segment, as in
     * AnnouncementPreview. Pairs and single entries alternate here. The single ones use middle
     * words such as Text, Toggles or Dialogs.
     */
    public fun ioelementandroidlibrariesdesignsystemcomponentsAnnouncementPreviewDefaultGroupAnnouncementPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsAnnouncementPreviewDefaultGroupAnnouncementPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsBadgePreviewDefaultGroupBadgePreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsBadgePreviewDefaultGroupBadgePreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsBigIconPreviewDefaultGroupBigIconPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsBigIconPreviewDefaultGroupBigIconPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsClickableLinkTextPreviewTextClickableLinkTextPreview() {
    }

    /**
     * This name has DefaultGroup but no Day or Night1 suffix and no partner, so DefaultGroup alone
     * does not mean a pair follows.
     */
    public fun ioelementandroidlibrariesdesignsystemcomponentsExpandableBottomSheetLayoutPreviewDefaultGroupExpandableBottomSheetLayoutPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsLabelledCheckboxPreviewTogglesLabelledCheckboxPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsPinIconPreviewDefaultGroupPinIconPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsPinIconPreviewDefaultGroupPinIconPreviewNight1() {
    }

    /**
     * ProgressDialogContentPreview appears once with Dialogs as the middle word. The three
     * ProgressDialog tokens after it, plain, WithContent and WithTextAndContent, each come as a
     * Day then Night1 pair.
     */
    public fun ioelementandroidlibrariesdesignsystemcomponentsProgressDialogContentPreviewDialogsProgressDialogContentPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsProgressDialogPreviewDefaultGroupProgressDialogPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsProgressDialogPreviewDefaultGroupProgressDialogPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsProgressDialogWithContentPreviewDefaultGroupProgressDialogWithContentPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsProgressDialogWithContentPreviewDefaultGroupProgressDialogWithContentPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsProgressDialogWithTextAndContentPreviewDefaultGroupProgressDialogWithTextAndContentPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsProgressDialogWithTextAndContentPreviewDefaultGroupProgressDialogWithTextAndContentPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsSimpleModalBottomSheetPreviewDefaultGroupSimpleModalBottomSheetPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemcomponentsSimpleModalBottomSheetPreviewDefaultGroupSimpleModalBottomSheetPreviewNight1() {
    }

    /**
     * The icons segment holds a single DefaultGroup pair, IconsOtherPreview.
     */
    public fun ioelementandroidlibrariesdesignsystemiconsIconsOtherPreviewDefaultGroupIconsOtherPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemiconsIconsOtherPreviewDefaultGroupIconsOtherPreviewNight1() {
    }

    /**
     * Under modifiers, the BackgroundVerticalGradient tokens with and without Disabled are Day and
     * Night1 pairs, and the Disabled one comes first.
     */
    public fun ioelementandroidlibrariesdesignsystemmodifiersBackgroundVerticalGradientDisabledPreviewDefaultGroupBackgroundVerticalGradientDisabledPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemmodifiersBackgroundVerticalGradientDisabledPreviewDefaultGroupBackgroundVerticalGradientDisabledPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemmodifiersBackgroundVerticalGradientPreviewDefaultGroupBackgroundVerticalGradientPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemmodifiersBackgroundVerticalGradientPreviewDefaultGroupBackgroundVerticalGradientPreviewNight1() {
    }

    /**
     * SquareSizeModifierInsideSquarePreview, SquareSizeModifierLargeHeightPreview and
     * SquareSizeModifierLargeWidthPreview each occur once. Their names end with the repeated token
     * right after DefaultGroup and carry no suffix.
     */
    public fun ioelementandroidlibrariesdesignsystemmodifiersSquareSizeModifierInsideSquarePreviewDefaultGroupSquareSizeModifierInsideSquarePreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemmodifiersSquareSizeModifierLargeHeightPreviewDefaultGroupSquareSizeModifierLargeHeightPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemmodifiersSquareSizeModifierLargeWidthPreviewDefaultGroupSquareSizeModifierLargeWidthPreview() {
    }

    /**
     * The ruler segment holds three DefaultGroup pairs, HorizontalRulerPreview,
     * VerticalRulerPreview and WithRulersPreview, each with Day before Night1.
     */
    public fun ioelementandroidlibrariesdesignsystemrulerHorizontalRulerPreviewDefaultGroupHorizontalRulerPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemrulerHorizontalRulerPreviewDefaultGroupHorizontalRulerPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemrulerVerticalRulerPreviewDefaultGroupVerticalRulerPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemrulerVerticalRulerPreviewDefaultGroupVerticalRulerPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemrulerWithRulersPreviewDefaultGroupWithRulersPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemrulerWithRulersPreviewDefaultGroupWithRulersPreviewNight1() {
    }

    /**
     * The three text names differ only in the fragment between DpScale and Preview, written as
     * 075f, 10f and 15f. Each appears once and ends with its token after DefaultGroup, with no Day
     * or Night1 suffix.
     */
    public fun ioelementandroidlibrariesdesignsystemtextDpScale075fPreviewDefaultGroupDpScale075fPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemtextDpScale10fPreviewDefaultGroupDpScale10fPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemtextDpScale15fPreviewDefaultGroupDpScale15fPreview() {
    }

    /**
     * The themecomponentspreviews segment holds six single entries with middle words such as
     * DateTimepickers or Menus. Light and dark appear here as separate tokens, such as
     * DatePickerDarkPreview and DatePickerLightPreview, not as Day and Night1 suffixes.
     */
    public fun ioelementandroidlibrariesdesignsystemthemecomponentspreviewsDatePickerDarkPreviewDateTimepickersDatePickerDarkPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentspreviewsDatePickerLightPreviewDateTimepickersDatePickerLightPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentspreviewsMenuPreviewMenusMenuPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentspreviewsTimePickerHorizontalPreviewDateTimepickersTimePickerHorizontalPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentspreviewsTimePickerVerticalDarkPreviewDateTimepickersTimePickerVerticalDarkPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentspreviewsTimePickerVerticalLightPreviewDateTimepickersTimePickerVerticalLightPreview() {
    }

    /**
     * The long themecomponents run starts here, and most of its entries appear once with middle
     * words such as Icons, Toggles, Buttons or Listitems. Its only Day and Night1 pairs are
     * BottomSheetDragHandlePreview and IconColorButtonPreview.
     */
    public fun ioelementandroidlibrariesdesignsystemthemecomponentsAllIconsPreviewIconsAllIconsPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsBottomSheetDragHandlePreviewDefaultGroupBottomSheetDragHandlePreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsBottomSheetDragHandlePreviewDefaultGroupBottomSheetDragHandlePreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsCheckboxesPreviewTogglesCheckboxesPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsCircularProgressIndicatorPreviewProgressIndicatorsCircularProgressIndicatorPreview() {
    }

    /**
     * For these dialog entries the tail is a lower-case run-together phrase rather than the token
     * again. For example, DialogWithDestructiveButtonPreview is followed by Dialogs and
     * Dialogwithdestructivebutton.
     */
    public fun ioelementandroidlibrariesdesignsystemthemecomponentsDialogWithDestructiveButtonPreviewDialogsDialogwithdestructivebutton() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsDialogWithOnlyMessageAndOkButtonPreviewDialogsDialogwithonlymessageandokbutton() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsDialogWithThirdButtonPreviewDialogsDialogwiththirdbutton() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsDialogWithTitleAndOkButtonPreviewDialogsDialogwithtitleandokbutton() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsDialogWithTitleIconAndOkButtonPreviewDialogsDialogwithtitleiconandokbutton() {
    }

    /**
     * The tail here reads Dialogwithaverylongtitleandicon, which is not simply the token in lower
     * case, so tails have to be copied as written and not derived from the token.
     */
    public fun ioelementandroidlibrariesdesignsystemthemecomponentsDialogWithVeryLongTitleAndIconPreviewDialogsDialogwithaverylongtitleandicon() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsDialogWithVeryLongTitlePreviewDialogsDialogwithaverylongtitle() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsDropdownMenuItemPreviewMenusDropdownMenuItemPreview() {
    }

    /**
     * The button entries come in the sizes Large, Medium and Small, with LowPadding variants only
     * for Large and Medium. The Filled, Outlined and Text button runs each hold this same set of
     * five names.
     */
    public fun ioelementandroidlibrariesdesignsystemthemecomponentsFilledButtonLargeLowPaddingPreviewButtonsFilledButtonLargeLowPaddingPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsFilledButtonLargePreviewButtonsFilledButtonLargePreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsFilledButtonMediumLowPaddingPreviewButtonsFilledButtonMediumLowPaddingPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsFilledButtonMediumPreviewButtonsFilledButtonMediumPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsFilledButtonSmallPreviewButtonsFilledButtonSmallPreview() {
    }

    /**
     * The four FilledTextField entries vary by Dark or Light and by whether Value is present. The
     * dark Value token is written as FilledTextFieldValueTextFieldDarkPreview.
     */
    public fun ioelementandroidlibrariesdesignsystemthemecomponentsFilledTextFieldDarkPreviewTextFieldsFilledTextFieldDarkPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsFilledTextFieldLightPreviewTextFieldsFilledTextFieldLightPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsFilledTextFieldValueLightPreviewTextFieldsFilledTextFieldValueLightPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsFilledTextFieldValueTextFieldDarkPreviewTextFieldsFilledTextFieldValueTextFieldDarkPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsFloatingActionButtonPreviewFloatingActionButtonsFloatingActionButtonPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsHorizontalDividerPreviewDividersHorizontalDividerPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsIconButtonPreviewButtonsIconButtonPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsIconColorButtonPreviewDefaultGroupIconColorButtonPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsIconColorButtonPreviewDefaultGroupIconColorButtonPreviewNight1() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsIconImageVectorPreviewIconsIconImageVectorPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsIconToggleButtonPreviewTogglesIconToggleButtonPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsLinearProgressIndicatorPreviewProgressIndicatorsLinearProgressIndicatorPreview() {
    }

    /**
     * The ListItem tokens spell the line count as SingleLine, TwoLines or ThreeLines, but the
     * tails use 1line, 2lines or 3lines. For example, ListItemSingleLineSimplePreview ends in
     * Listitem1lineSimple, so a search by one spelling misses the other.
     */
    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemPrimaryActionWithIconPreviewListitemsListitemPrimaryactionIcon() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemSingleLineBothIconsPreviewListitemsListitem1lineBothIcons() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemSingleLineLeadingCheckboxPreviewListitemsListitem1lineLeadingCheckbox() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemSingleLineLeadingIconPreviewListitemsListitem1lineLeadingIcon() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemSingleLineLeadingRadioButtonPreviewListitemsListitem1lineLeadingRadioButton() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemSingleLineLeadingSwitchPreviewListitemsListitem1lineLeadingSwitch() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemSingleLineSimplePreviewListitemsListitem1lineSimple() {
    }

    /**
     * Tokens for trailing positions write CheckBox, while every ListItem tail writes Checkbox. For
     * example, ListItemSingleLineTrailingCheckBoxPreview ends in Listitem1lineTrailingCheckbox.
     */
    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemSingleLineTrailingCheckBoxPreviewListitemsListitem1lineTrailingCheckbox() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemSingleLineTrailingIconPreviewListitemsListitem1lineTrailingIcon() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemSingleLineTrailingRadioButtonPreviewListitemsListitem1lineTrailingRadioButton() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemSingleLineTrailingSwitchPreviewListitemsListitem1lineTrailingSwitch() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemThreeLinesBothIconsPreviewListitemsListitem3linesBothIcons() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemThreeLinesLeadingCheckboxPreviewListitemsListitem3linesLeadingCheckbox() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemThreeLinesLeadingIconPreviewListitemsListitem3linesLeadingIcon() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemThreeLinesLeadingRadioButtonPreviewListitemsListitem3linesLeadingRadioButton() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemThreeLinesLeadingSwitchPreviewListitemsListitem3linesLeadingSwitch() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemThreeLinesSimplePreviewListitemsListitem3linesSimple() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemThreeLinesTrailingCheckBoxPreviewListitemsListitem3linesTrailingCheckbox() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemThreeLinesTrailingIconPreviewListitemsListitem3linesTrailingIcon() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemThreeLinesTrailingRadioButtonPreviewListitemsListitem3linesTrailingRadioButton() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemThreeLinesTrailingSwitchPreviewListitemsListitem3linesTrailingSwitch() {
    }

    /**
     * Only the TwoLines tokens have Error variants, and each Error entry sits directly before its
     * plain counterpart, as ListItemTwoLinesBothIconsErrorPreview sits before
     * ListItemTwoLinesBothIconsPreview.
     */
    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesBothIconsErrorPreviewListitemsListitem2linesBothIconsError() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesBothIconsPreviewListitemsListitem2linesBothIcons() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesLeadingCheckboxErrorPreviewListitemsListitem2linesLeadingCheckboxError() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesLeadingCheckboxPreviewListitemsListitem2linesLeadingCheckbox() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesLeadingIconErrorPreviewListitemsListitem2linesLeadingIconError() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesLeadingIconPreviewListitemsListitem2linesLeadingIcon() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesLeadingRadioButtonErrorPreviewListitemsListitem2linesLeadingRadioButtonError() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesLeadingRadioButtonPreviewListitemsListitem2linesLeadingRadioButton() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesLeadingSwitchErrorPreviewListitemsListitem2linesLeadingSwitchError() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesLeadingSwitchPreviewListitemsListitem2linesLeadingSwitch() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesSimpleErrorPreviewListitemsListitem2linesSimpleError() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesSimplePreviewListitemsListitem2linesSimple() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesTrailingCheckBoxErrorPreviewListitemsListitem2linesTrailingCheckboxError() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesTrailingCheckBoxPreviewListitemsListitem2linesTrailingCheckbox() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesTrailingIconErrorPreviewListitemsListitem2linesTrailingIconError() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesTrailingIconPreviewListitemsListitem2linesTrailingIcon() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesTrailingRadioButtonErrorPreviewListitemsListitem2linesTrailingRadioButtonError() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesTrailingRadioButtonPreviewListitemsListitem2linesTrailingRadioButton() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesTrailingSwitchErrorPreviewListitemsListitem2linesTrailingSwitchError() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListItemTwoLinesTrailingSwitchPreviewListitemsListitem2linesTrailingSwitch() {
    }

    /**
     * The ListSectionHeader and ListSupportingText entries share the Listsections middle word. The
     * supporting-text entries differ only by a padding word, Custom, Default, Large, No or Small,
     * which also appears in their tails.
     */
    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListSectionHeaderPreviewListsectionsListsectionheader() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListSectionHeaderWithDescriptionAndDividerPreviewListsectionsListsectionheaderwithdescriptionanddivider() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListSectionHeaderWithDescriptionPreviewListsectionsListsectionheaderwithdescription() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListSectionHeaderWithDividerPreviewListsectionsListsectionheaderwithdivider() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListSupportingTextCustomPaddingPreviewListsectionsListsupportingtextcustompadding() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListSupportingTextDefaultPaddingPreviewListsectionsListsupportingtextdefaultpadding() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListSupportingTextLargePaddingPreviewListsectionsListsupportingtextlargepadding() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListSupportingTextNoPaddingPreviewListsectionsListsupportingtextnopadding() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsListSupportingTextSmallPaddingPreviewListsectionsListsupportingtextsmallpadding() {
    }

    /**
     * From here to the end of this run, entries appear once with middle words such as AppBars,
     * BottomSheets, Searchviews, Sliders, Snackbars, Toggles and TextFields.
     */
    public fun ioelementandroidlibrariesdesignsystemthemecomponentsMediumTopAppBarPreviewAppBarsMediumTopAppBarPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsModalBottomSheetDarkPreviewBottomSheetsModalBottomSheetDarkPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsModalBottomSheetLightPreviewBottomSheetsModalBottomSheetLightPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsNavigationBarPreviewAppBarsNavigationBarPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsOutlinedButtonLargeLowPaddingPreviewButtonsOutlinedButtonLargeLowPaddingPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsOutlinedButtonLargePreviewButtonsOutlinedButtonLargePreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsOutlinedButtonMediumLowPaddingPreviewButtonsOutlinedButtonMediumLowPaddingPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsOutlinedButtonMediumPreviewButtonsOutlinedButtonMediumPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsOutlinedButtonSmallPreviewButtonsOutlinedButtonSmallPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsRadioButtonPreviewTogglesRadioButtonPreview() {
    }

    /**
     * The SearchBar tokens state Active or Inactive, and for Active a further part: NoneQuery,
     * WithContent, WithNoResults, WithQuery or WithQueryNoBackButton. SearchFieldsDarkPreview and
     * SearchFieldsLightPreview are separate tokens after them.
     */
    public fun ioelementandroidlibrariesdesignsystemthemecomponentsSearchBarActiveNoneQueryPreviewSearchviewsSearchBarActiveNoneQueryPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsSearchBarActiveWithContentPreviewSearchviewsSearchBarActiveWithContentPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsSearchBarActiveWithNoResultsPreviewSearchviewsSearchBarActiveWithNoResultsPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsSearchBarActiveWithQueryNoBackButtonPreviewSearchviewsSearchBarActiveWithQueryNoBackButtonPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsSearchBarActiveWithQueryPreviewSearchviewsSearchBarActiveWithQueryPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsSearchBarInactivePreviewSearchviewsSearchBarInactivePreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsSearchFieldsDarkPreviewSearchviewsSearchFieldsDarkPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsSearchFieldsLightPreviewSearchviewsSearchFieldsLightPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsSlidersPreviewSlidersSlidersPreview() {
    }

    /**
     * The Snackbar tails drop the token's Preview ending and run the words together, sometimes in
     * a different order. For example, SnackbarWithActionOnNewLineAndCloseButtonPreview ends in
     * Snackbarwithactionandclosebuttononnewline.
     */
    public fun ioelementandroidlibrariesdesignsystemthemecomponentsSnackbarPreviewSnackbarsSnackbar() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsSnackbarWithActionAndCloseButtonPreviewSnackbarsSnackbarwithactionandclosebutton() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsSnackbarWithActionOnNewLineAndCloseButtonPreviewSnackbarsSnackbarwithactionandclosebuttononnewline() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsSnackbarWithActionOnNewLinePreviewSnackbarsSnackbarwithactiononnewline() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsSnackbarWithActionPreviewSnackbarsSnackbarwithaction() {
    }

    /**
     * SurfacePreview is the only entry in the themecomponents run that uses DefaultGroup with no
     * Day or Night1 suffix.
     */
    public fun ioelementandroidlibrariesdesignsystemthemecomponentsSurfacePreviewDefaultGroupSurfacePreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsSwitchPreviewTogglesSwitchPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsTextButtonLargeLowPaddingPreviewButtonsTextButtonLargeLowPaddingPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsTextButtonLargePreviewButtonsTextButtonLargePreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsTextButtonMediumLowPaddingPreviewButtonsTextButtonMediumLowPaddingPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsTextButtonMediumPreviewButtonsTextButtonMediumPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsTextButtonSmallPreviewButtonsTextButtonSmallPreview() {
    }

    /**
     * TextDarkPreview and TextLightPreview both use Text as the middle word, but the TextFields
     * entries sit between them in the listing.
     */
    public fun ioelementandroidlibrariesdesignsystemthemecomponentsTextDarkPreviewTextTextDarkPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsTextFieldsDarkPreviewTextFieldsTextFieldsDarkPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsTextFieldsLightPreviewTextFieldsTextFieldsLightPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsTextLightPreviewTextTextLightPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsTopAppBarPreviewAppBarsTopAppBarPreview() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemecomponentsTopAppBarStrPreviewAppBarsTopAppBarStrPreview() {
    }

    /**
     * The last run sits directly under theme, one segment shorter than themecomponents, and holds
     * a single DefaultGroup pair, ColorAliasesPreview, with Day then Night1.
     */
    public fun ioelementandroidlibrariesdesignsystemthemeColorAliasesPreviewDefaultGroupColorAliasesPreviewDay() {
    }

    public fun ioelementandroidlibrariesdesignsystemthemeColorAliasesPreviewDefaultGroupColorAliasesPreviewNight1() {
    }
}
