/*
 * Wires one signed-in session by hand. Each session service is created once as a property and
 * shared by everything built below, while presenters and small helpers are built anew inside
 * lambdas or functions on each use. Kotlin runs the property initializers and the `init` block top
 * to bottom, so every property must come after the ones it reads, and the node-factory map comes
 * last because its initializer reads almost all of them. Several objects form shared state across
 * features: one coroutine scope, one transfer queue, one HTTP scheduler and one lite-coordinator
 * state accessor. The media gate, media loader and lite coordinator are all built from these.
 * Opening a room goes through the `JoinedRoomFlowNode` factory, which builds a `RoomGraph` over
 * this graph.
 */
package io.element.android.setka

import io.element.android.libraries.matrix.api.server.UserServerResolver
import io.element.android.libraries.matrix.impl.server.DefaultUserServerResolver
import io.element.android.features.createroom.impl.configureroom.ConfigureRoomNode
import io.element.android.features.createroom.impl.configureroom.ConfigureRoomPresenter
import io.element.android.features.createroom.impl.configureroom.CreateRoomDataStore
import io.element.android.features.enterprise.api.SessionEnterpriseService
import io.element.android.features.startchat.api.DefaultStartDMAction
import io.element.android.features.userprofile.impl.root.UserProfileNode
import io.element.android.features.userprofile.impl.root.UserProfilePresenter
import io.element.android.services.analytics.api.AnalyticsService
import io.element.android.features.preferences.impl.threepid.ThreePidService
import io.element.android.features.preferences.impl.threepid.ThreePidSettingsNode
import io.element.android.features.preferences.impl.threepid.ThreePidSettingsPresenter
import io.element.android.features.preferences.impl.user.addemail.AddEmailNavigator
import io.element.android.features.preferences.impl.user.addemail.AddEmailNode
import io.element.android.features.preferences.impl.user.addemail.AddEmailPresenter
import io.element.android.features.preferences.impl.user.changephone.ChangePhoneNumberNavigator
import io.element.android.features.preferences.impl.user.changephone.ChangePhoneNumberNode
import io.element.android.features.preferences.impl.user.changephone.ChangePhoneNumberPresenter
import io.element.android.features.preferences.impl.user.editprofile.EditUserProfileNode
import io.element.android.features.preferences.impl.user.editprofile.EditUserProfileNode_AssistedFactory
import io.element.android.features.preferences.impl.user.editprofile.EditUserProfilePresenter
import io.element.android.features.preferences.impl.user.editprofile.ProfileCustomizationNavigator
import io.element.android.features.preferences.impl.user.editprofile.ProfileCustomizationNode
import io.element.android.features.preferences.impl.user.editprofile.ProfileCustomizationPresenter
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.mediapickers.api.PickerProvider
import io.element.android.libraries.mediaupload.impl.DefaultMaxUploadSizeProvider
import io.element.android.libraries.mediaupload.impl.DefaultMediaOptimizationConfigProvider
import io.element.android.libraries.mediaupload.impl.DefaultMediaPreProcessor
import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.Provider
import io.element.android.appnav.LoggedInFlowNode
import io.element.android.appnav.LoggedInFlowNode_AssistedFactory
import io.element.android.appnav.room.joined.JoinedRoomFlowNode
import io.element.android.appnav.room.joined.JoinedRoomFlowNode_AssistedFactory
import io.element.android.appnav.setka.SetkaLoginRecoverySync
import io.element.android.appnav.setka.SetkaLoginVerificationFlowNode
import io.element.android.appnav.setka.SetkaLoginVerificationFlowNode_AssistedFactory
import io.element.android.appnav.setka.SetkaLoginVerificationNode
import io.element.android.appnav.setka.SetkaLoginVerificationNode_AssistedFactory
import io.element.android.appnav.setka.SetkaLoginVerificationPresenter
import io.element.android.features.ftue.impl.DefaultFtueService
import io.element.android.features.forward.impl.DefaultForwardEntryPoint
import io.element.android.features.forward.impl.ForwardMessagesNode
import io.element.android.features.forward.impl.ForwardMessagesNode_AssistedFactory
import io.element.android.libraries.matrix.impl.draft.SharedPreferencesComposerDraftService
import io.element.android.features.home.impl.HomeFlowNode
import io.element.android.features.home.impl.HomeFlowNode_AssistedFactory
import io.element.android.features.securebackup.impl.DefaultSecureBackupEntryPoint
import io.element.android.features.securebackup.impl.root.SecureBackupRootPresenter
import io.element.android.features.verifysession.impl.DefaultOutgoingVerificationEntryPoint
import io.element.android.libraries.androidutils.clipboard.ClipboardHelper
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.impl.setka.DefaultSetkaAnalyticsService
import io.element.android.libraries.matrix.impl.setka.DefaultSetkaLoginVerificationService
import io.element.android.libraries.matrix.impl.setka.DefaultSetkaPendingRecoveryKeyStore
import io.element.android.libraries.matrix.impl.setka.DefaultSetkaServerRecoveryService
import io.element.android.features.announcement.impl.DefaultAnnouncementService
import io.element.android.features.home.impl.HomePresenter
import io.element.android.features.home.impl.channels.SetkaPublicChannelsPresenter
import io.element.android.features.home.impl.datasource.RoomListRoomSummaryFactory
import io.element.android.features.home.impl.feed.SetkaFeedPresenter
import io.element.android.features.home.impl.feed.SetkaFeedService
import io.element.android.features.home.impl.recent.RecentRoomSummariesResolver
import io.element.android.features.home.impl.recent.SetkaRecentRoomsStore
import io.element.android.features.home.impl.roomlist.RoomListPresenter
import io.element.android.features.home.impl.search.RoomListSearchDataSource
import io.element.android.features.home.impl.search.RoomListSearchPresenter
import io.element.android.features.home.impl.spaces.HomeSpacesPresenter
import io.element.android.features.logout.impl.direct.DirectLogoutPresenter
import io.element.android.features.rageshake.impl.DefaultRageshakeFeatureAvailability
import io.element.android.libraries.indicator.impl.DefaultIndicatorService
import io.element.android.libraries.matrix.impl.setka.DefaultSetkaPlusPaymentCoordinator
import io.element.android.libraries.matrix.impl.setka.DefaultSetkaPlusPaymentReturnNotifier
import io.element.android.libraries.matrix.impl.setka.DefaultSetkaPlusService
import io.element.android.libraries.setkalite.impl.DefaultSetkaLiteCoordinator
import io.element.android.libraries.setkalite.impl.DefaultSetkaTransferQueue
import io.element.android.libraries.setkalite.impl.SetkaLiteApiClient
import io.element.android.libraries.setkalite.impl.SetkaLiteCoordinatorStateAccessor
import io.element.android.libraries.setkalite.impl.SetkaLiteCryptoFetcher
import io.element.android.libraries.setkalite.impl.SetkaLiteEventImporter
import io.element.android.libraries.setkalite.impl.DefaultSetkaLiteMediaGate
import io.element.android.libraries.setkalite.impl.SetkaLiteSessionModule
import io.element.android.libraries.setkalite.impl.SetkaLiteHttpScheduler
import io.element.android.libraries.setkalite.impl.SetkaLiteSpeedProbe
import io.element.android.libraries.setkalite.impl.SetkaLiteSyncEngine
import io.element.android.libraries.setkalite.impl.SetkaLiteTimelineRefresher
import io.element.android.services.toolbox.impl.intent.DefaultExternalIntentLauncher
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.plus
import android.net.Uri
import androidx.compose.runtime.mutableStateMapOf
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.features.messages.impl.mediaplayback.RoomMediaPlaybackCoordinator
import io.element.android.features.messages.impl.mediaplayback.VideoNoteRoomPlayback
import io.element.android.features.messages.impl.messagecomposer.setka.SetkaStickerService
import io.element.android.features.linknewdevice.impl.DefaultLinkNewDeviceEntryPoint
import io.element.android.features.linknewdevice.impl.LinkNewDeviceFlowNode
import io.element.android.features.linknewdevice.impl.LinkNewDeviceFlowNode_AssistedFactory
import io.element.android.features.linknewdevice.impl.LinkNewDevicePresenter
import io.element.android.features.lockscreen.impl.unlock.PinUnlockNode
import io.element.android.features.lockscreen.impl.unlock.PinUnlockNode_AssistedFactory
import io.element.android.features.preferences.impl.PreferencesFlowNode
import io.element.android.features.preferences.impl.developer.DeveloperSettingsNode
import io.element.android.features.preferences.impl.developer.DeveloperSettingsNode_AssistedFactory
import io.element.android.features.preferences.impl.root.PreferencesRootPresenter
import io.element.android.features.preferences.impl.setkaplus.SetkaPlusSettingsNode
import io.element.android.features.preferences.impl.setkaplus.SetkaPlusSettingsNode_AssistedFactory
import io.element.android.features.preferences.impl.setkaplus.SetkaPlusSettingsPresenter
import io.element.android.features.preferences.impl.advanced.AdvancedSettingsNode
import io.element.android.features.preferences.impl.advanced.AdvancedSettingsPresenter
import io.element.android.features.preferences.impl.callsettings.CallSettingsNode
import io.element.android.features.preferences.impl.callsettings.CallSettingsPresenter
import io.element.android.features.preferences.impl.customization.CustomizationNode
import io.element.android.features.preferences.impl.customization.CustomizationNode_AssistedFactory
import io.element.android.features.preferences.impl.customization.CustomizationPresenter
import io.element.android.features.preferences.impl.storage.StorageSettingsNode
import io.element.android.features.preferences.impl.storage.StorageSettingsPresenter
import io.element.android.features.preferences.impl.tasks.DefaultComputeStorageBreakdownUseCase
import kotlin.reflect.KClass

/**
 * The graph of one signed-in session (SessionScope), written by hand: the session's client, one
 * instance of each session service (@SingleIn), a new one of each unscoped class per use, and
 * the factories of the nodes contributed to SessionScope.
 */
class SessionGraph(
    val appGraph: AppGraph,
    val matrixClient: MatrixClient,
) : NodeFactoriesBindings {
    /**
     * `SupervisorJob` keeps one failed child coroutine from cancelling the scope or its siblings.
     * Components that must run on the main thread receive `sessionCoroutineScope +
     * Dispatchers.Main`. That scope keeps this same Job and only swaps the dispatcher, so it is
     * cancelled together with this one.
     */
    val sessionCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * One instance, handed only to the `LoggedInFlowNode` factory below.
     */
    val ftueService = DefaultFtueService()
    /**
     * A single instance shared by the server recovery service, the secure backup root presenter,
     * and every `SetkaLoginRecoverySync` and `SetkaLoginVerificationPresenter` built here, so they
     * all observe the same verification state.
     */
    val setkaLoginVerificationService = DefaultSetkaLoginVerificationService(matrixClient)
    /**
     * Shared between the server recovery service and each `SetkaLoginRecoverySync` instance, so
     * they all read and write one store.
     */
    val setkaPendingRecoveryKeyStore = DefaultSetkaPendingRecoveryKeyStore()
    /**
     * Must stay above the `init` block. Initializers run in text order, and Kotlin rejects reading
     * a property in `init` before its declaration.
     */
    val setkaAnalyticsService = DefaultSetkaAnalyticsService(matrixClient, appGraph.buildMeta, sessionCoroutineScope)

    /**
     * Runs once per `SessionGraph` construction, so building a second graph for the same client
     * would track the session a second time.
     */
    init {
        // The session starting is counted once (session.active) in the product analytics.
        setkaAnalyticsService.trackSession()
    }

    /**
     * Declared after the verification service, the pending key store and the scope, which it takes
     * as arguments; moving it above them would not compile.
     */
    val setkaServerRecoveryService = DefaultSetkaServerRecoveryService(
        matrixClient,
        matrixClient.encryptionService,
        setkaLoginVerificationService,
        setkaPendingRecoveryKeyStore,
        sessionCoroutineScope,
    )

    /**
     * One dispatcher for the session, shared by the home presenter, the secure backup root
     * presenter and the message composers of every room graph.
     */
    val snackbarDispatcher = SnackbarDispatcher()
    /**
     * Drafts are stored through the app context and handed the session's id; every room's composer
     * uses this one instance.
     */
    val composerDraftService = SharedPreferencesComposerDraftService(appGraph.context, matrixClient.sessionId)
    /**
     * Shared by the `MessagesFlowNode` factory of every `RoomGraph` built from this session.
     */
    val forwardEntryPoint = DefaultForwardEntryPoint()
    /**
     * The same entry point instance goes to the `LoggedInFlowNode`, `PreferencesFlowNode` and
     * `SetkaLoginVerificationFlowNode` factories. Its trailing lambda builds a new root presenter,
     * with a new `ClipboardHelper`, each time it is invoked.
     */
    val secureBackupEntryPoint = DefaultSecureBackupEntryPoint(matrixClient.encryptionService, setkaServerRecoveryService) {
        SecureBackupRootPresenter(
            matrixClient.encryptionService,
            setkaServerRecoveryService,
            setkaLoginVerificationService,
            ClipboardHelper(appGraph.context),
            snackbarDispatcher,
        )
    }

    /**
     * The app graph's store itself, not a per-session copy, so preference flows read by presenters
     * here are the same ones every session sees.
     */
    val appPreferencesStore = appGraph.appPreferencesStore
    val userServerResolver: UserServerResolver = DefaultUserServerResolver(matrixClient)
    /**
     * `resolve()` is called once, while the graph is built, and its result is captured by the
     * summary factory for the whole session. The search data source, room list presenter and
     * recent-room resolver all share this factory.
     */
    val roomListRoomSummaryFactory = RoomListRoomSummaryFactory(userServerResolver.resolve())
    /**
     * Shared by `HomeFlowNode` and every `HomePresenter` built by `homePresenter()`.
     */
    val setkaRecentRoomsStore = SetkaRecentRoomsStore(appGraph.context, matrixClient)
    /**
     * One queue for the session. It is shared by the lite media gate, the media loader, the lite
     * coordinator and its sync engine, each home presenter, and the media sender factory of every
     * room graph. It must precede all of them.
     */
    val setkaTransferQueue = DefaultSetkaTransferQueue()
    /**
     * Shared by the sticker service, the payment coordinator, the Setka Plus settings presenter,
     * the edit-profile presenter and each home presenter.
     */
    val setkaPlusService = DefaultSetkaPlusService(matrixClient)
    /**
     * One instance behind the edit-profile, add-email, change-phone and third-party-ID settings
     * presenters, so they share whatever it holds.
     */
    val threePidService = ThreePidService(matrixClient)
    /**
     * Kept once per session and shared by the edit-profile and profile-customization presenters,
     * whereas each `RoomGraph` builds its own pre-processor for messages.
     */
    private val profileMediaPreProcessor = DefaultMediaPreProcessor(appGraph.context, DefaultMaxUploadSizeProvider(matrixClient))
    private val profileMediaOptimizationConfigProvider = DefaultMediaOptimizationConfigProvider(appPreferencesStore)
    /**
     * The same notifier is given to the payment coordinator and to `LoggedInFlowNode`.
     */
    val setkaPlusPaymentReturnNotifier = DefaultSetkaPlusPaymentReturnNotifier()
    /**
     * Shared by every message composer and the payment coordinator.
     */
    val externalIntentLauncher = DefaultExternalIntentLauncher(appGraph.context)
    val setkaStickerService = SetkaStickerService(appGraph.context, matrixClient, setkaPlusService)

    /** One video note player for the session; it is driven from the main thread, as Media3 asks. */
    val roomMediaPlaybackCoordinator = RoomMediaPlaybackCoordinator(VideoNoteRoomPlayback(appGraph.context, sessionCoroutineScope + Dispatchers.Main))

    /** The video notes downloaded to play, kept while the session lasts so that a room opened again plays them. */
    val preparedVideoNotes = mutableStateMapOf<EventId, Uri?>()

    /** The token of a shared pack's link the app was opened with, until a composer shows it. */
    val setkaSharedPackLinks = MutableStateFlow<String?>(null)
    /**
     * Reads the Plus service, notifier, client, launcher, analytics service and scope. All of them
     * are declared above, which this order requires.
     */
    val setkaPlusPaymentCoordinator = DefaultSetkaPlusPaymentCoordinator(
        setkaPlusService,
        setkaPlusPaymentReturnNotifier,
        matrixClient,
        externalIntentLauncher,
        setkaAnalyticsService,
        sessionCoroutineScope,
    )
    /**
     * One scheduler shared by the API client, media gate, media loader and sync engine, so their
     * HTTP work goes through a single instance.
     */
    private val setkaLiteHttpScheduler = SetkaLiteHttpScheduler()
    /**
     * The same API client is used by the speed probe, the sync engine, the crypto fetcher and the
     * coordinator itself.
     */
    private val setkaLiteApiClient = SetkaLiteApiClient(matrixClient, setkaLiteHttpScheduler)
    /**
     * The same accessor instance is handed to the media gate and the lite coordinator, so the gate
     * can read state the coordinator keeps in it.
     */
    private val setkaLiteCoordinatorState = SetkaLiteCoordinatorStateAccessor()
    val setkaLiteMediaGate = DefaultSetkaLiteMediaGate(setkaLiteCoordinatorState, setkaTransferQueue, setkaLiteHttpScheduler)

    /** The session's media loader behind the Setka Lite gate, registered for the image loader. */
    val matrixMediaLoader = SetkaLiteSessionModule.providesMatrixMediaLoader(
        matrixClient,
        setkaLiteMediaGate,
        setkaTransferQueue,
        setkaLiteHttpScheduler,
        appGraph.mediaLoaderRegistry,
        appGraph.sessionObserver,
    )
    /**
     * The speed probe, sync engine, event importer, crypto fetcher and timeline refresher are
     * created right here and passed only to this coordinator. The queue, scheduler, API client and
     * state accessor are the shared session instances declared above.
     */
    val setkaLiteCoordinator = DefaultSetkaLiteCoordinator(
        matrixClient,
        matrixClient.syncService,
        appPreferencesStore,
        setkaTransferQueue,
        SetkaLiteSpeedProbe(setkaLiteApiClient),
        SetkaLiteSyncEngine(
            setkaLiteApiClient,
            setkaTransferQueue,
            setkaLiteHttpScheduler,
            SetkaLiteEventImporter(matrixClient, appGraph.context),
            SetkaLiteCryptoFetcher(setkaLiteApiClient, matrixClient, appGraph.context),
            SetkaLiteTimelineRefresher(matrixClient),
        ),
        setkaLiteApiClient,
        setkaLiteCoordinatorState,
        appGraph.appForegroundStateService,
        sessionCoroutineScope,
    )

    /**
     * A function, not a property, so each call returns a new `HomePresenter` with new room-list,
     * search, spaces, feed and helper presenters. Only the session services are shared.
     * `HomeFlowNode` receives it as `Provider(::homePresenter)`, so a presenter is built whenever
     * that provider is invoked.
     */
    fun homePresenter(): HomePresenter {
        // Each `create` call makes a new search data source on the caller's coroutine scope,
        // reusing the session's summary factory and room list service.
        val searchDataSourceFactory = object : RoomListSearchDataSource.Factory {
            override fun create(coroutineScope: CoroutineScope) = RoomListSearchDataSource(
                coroutineScope,
                matrixClient.roomListService,
                matrixClient,
                CoroutineDispatchers.Default,
                roomListRoomSummaryFactory,
            )
        }
        // This one room list presenter is passed both to `HomePresenter` and to
        // `HomeSpacesPresenter`, so the two share its state.
        val roomListPresenter = RoomListPresenter(matrixClient.roomListService, roomListRoomSummaryFactory, RoomListSearchPresenter(searchDataSourceFactory))
        // The indicator, logout, rageshake and announcement collaborators are new for each
        // presenter. The client, stores, Plus services, recovery service, lite coordinator and
        // transfer queue are the shared session instances.
        return HomePresenter(
            client = matrixClient,
            syncService = matrixClient.syncService,
            snackbarDispatcher = snackbarDispatcher,
            indicatorService = DefaultIndicatorService(matrixClient.encryptionService),
            roomListPresenter = roomListPresenter,
            homeSpacesPresenter = HomeSpacesPresenter(roomListPresenter),
            logoutPresenter = DirectLogoutPresenter(matrixClient),
            rageshakeFeatureAvailability = DefaultRageshakeFeatureAvailability(),
            sessionStore = appGraph.sessionStore,
            announcementService = DefaultAnnouncementService(),
            appPreferencesStore = appPreferencesStore,
            setkaRecentRoomsStore = setkaRecentRoomsStore,
            recentRoomSummariesResolver = RecentRoomSummariesResolver(matrixClient, roomListRoomSummaryFactory),
            setkaPlusService = setkaPlusService,
            setkaPlusPaymentCoordinator = setkaPlusPaymentCoordinator,
            setkaServerRecoveryService = setkaServerRecoveryService,
            setkaLiteCoordinator = setkaLiteCoordinator,
            setkaTransferQueue = setkaTransferQueue,
            setkaFeedPresenter = SetkaFeedPresenter(
                matrixClient,
                SetkaFeedService(matrixClient),
                SetkaPublicChannelsPresenter(matrixClient, setkaAnalyticsService),
            ),
        )
    }

    /**
     * Each call returns a new sync object over the same shared verification, recovery, key-store
     * and analytics services. The `LoggedInFlowNode` factory, the `SetkaLoginVerificationFlowNode`
     * factory and every presenter built by the `SetkaLoginVerificationNode` provider each get a
     * separate instance.
     */
    fun setkaLoginRecoverySync() = SetkaLoginRecoverySync(
        setkaLoginVerificationService,
        setkaServerRecoveryService,
        setkaPendingRecoveryKeyStore,
        setkaAnalyticsService,
    )

    /**
     * Built last because its initializer reads nearly every property above and calls
     * `setkaLoginRecoverySync()` immediately. App-level factories come first, so a session entry
     * for the same `KClass` replaces the app's, since map `+` keeps the right-hand value.
     */
    private val nodeFactories: Map<KClass<out Node>, AssistedNodeFactory<*>> = appGraph.nodeFactories() + mapOf(
        LoggedInFlowNode::class to LoggedInFlowNode_AssistedFactory.Impl.create(
            LoggedInFlowNode.MetroFactory(
                matrixClient,
                appGraph.networkMonitor,
                setkaLoginRecoverySync(),
                ftueService,
                secureBackupEntryPoint,
                setkaPlusPaymentReturnNotifier,
                setkaSharedPackLinks,
                roomMediaPlaybackCoordinator,
                appGraph.pinCodeStore,
            ),
        )(),
        PreferencesFlowNode::class to AssistedNodeFactory(
            PreferencesFlowNode.MetroFactory(
                { PreferencesRootPresenter(matrixClient, appGraph.sessionStore) },
                appGraph.pinCodeStore,
                secureBackupEntryPoint,
                DefaultLinkNewDeviceEntryPoint(),
            )::invoke,
        ),
        SetkaPlusSettingsNode::class to SetkaPlusSettingsNode_AssistedFactory.Impl.create(
            SetkaPlusSettingsNode.MetroFactory { SetkaPlusSettingsPresenter(setkaPlusService, setkaPlusPaymentCoordinator, setkaAnalyticsService) },
        )(),
        DeveloperSettingsNode::class to DeveloperSettingsNode_AssistedFactory.Impl.create(DeveloperSettingsNode.MetroFactory(appGraph.buildMeta))(),
        CustomizationNode::class to CustomizationNode_AssistedFactory(
            CustomizationNode.MetroFactory { CustomizationPresenter(appGraph.context, appPreferencesStore) }::invoke,
        ),
        CallSettingsNode::class to AssistedNodeFactory { buildContext, plugins -> CallSettingsNode(buildContext, plugins, CallSettingsPresenter(appPreferencesStore)) },
        AdvancedSettingsNode::class to AssistedNodeFactory { buildContext, plugins ->
            AdvancedSettingsNode(buildContext, plugins, AdvancedSettingsPresenter(appPreferencesStore, matrixClient))
        },
        StorageSettingsNode::class to AssistedNodeFactory { buildContext, plugins ->
            val computeStorageBreakdown = DefaultComputeStorageBreakdownUseCase(matrixClient, matrixClient.roomListService, appGraph.sessionStore, CoroutineDispatchers.Default)
            // A new storage-breakdown use case and presenter for each build of this node.
            StorageSettingsNode(buildContext, plugins, StorageSettingsPresenter(computeStorageBreakdown, matrixClient))
        },
        EditUserProfileNode::class to EditUserProfileNode_AssistedFactory.Impl.create(
            EditUserProfileNode.MetroFactory { navigator ->
                EditUserProfilePresenter(navigator, matrixClient, threePidService, setkaPlusService, PickerProvider(appGraph.context), profileMediaPreProcessor, profileMediaOptimizationConfigProvider)
            },
        )(),
        ProfileCustomizationNode::class to AssistedNodeFactory { buildContext, plugins ->
            ProfileCustomizationNode(buildContext, plugins, matrixClient, object : ProfileCustomizationPresenter.Factory {
                // Each `create` builds a presenter for the given user and navigator. A new
                // `PickerProvider` is made each time, while the profile pre-processor and
                // optimization config provider are the ones shared with the edit-profile
                // presenter.
                override fun create(matrixUser: MatrixUser, navigator: ProfileCustomizationNavigator) = ProfileCustomizationPresenter(
                    matrixUser, navigator, matrixClient, PickerProvider(appGraph.context), profileMediaPreProcessor, profileMediaOptimizationConfigProvider,
                )
            })
        },
        AddEmailNode::class to AssistedNodeFactory { buildContext, plugins ->
            AddEmailNode(buildContext, plugins, object : AddEmailPresenter.Factory {
                // The presenter's scope is the session scope moved to the main thread, so its Job
                // is the session's, not the node's.
                override fun create(navigator: AddEmailNavigator) = AddEmailPresenter(navigator, threePidService, sessionCoroutineScope + Dispatchers.Main)
            })
        },
        ChangePhoneNumberNode::class to AssistedNodeFactory { buildContext, plugins ->
            ChangePhoneNumberNode(buildContext, plugins, object : ChangePhoneNumberPresenter.Factory {
                // Same wiring as the add-email presenter: the shared third-party-ID service and
                // the session scope on the main dispatcher.
                override fun create(navigator: ChangePhoneNumberNavigator) = ChangePhoneNumberPresenter(navigator, threePidService, sessionCoroutineScope + Dispatchers.Main)
            })
        },
        ThreePidSettingsNode::class to AssistedNodeFactory { buildContext, plugins ->
            ThreePidSettingsNode(buildContext, plugins, ThreePidSettingsPresenter(threePidService, sessionCoroutineScope + Dispatchers.Main))
        },
        UserProfileNode::class to AssistedNodeFactory { buildContext, plugins ->
            UserProfileNode(buildContext, plugins) { userId ->
                UserProfilePresenter(userId, matrixClient, DefaultStartDMAction(matrixClient), SessionEnterpriseService(), ClipboardHelper(appGraph.context))
            }
        },
        ConfigureRoomNode::class to AssistedNodeFactory { buildContext, plugins ->
            ConfigureRoomNode(buildContext, plugins) { isChannel ->
                ConfigureRoomPresenter(isChannel, appGraph.context, matrixClient, CreateRoomDataStore(), AnalyticsService(), PickerProvider(appGraph.context))
            }
        },
        PinUnlockNode::class to PinUnlockNode_AssistedFactory.Impl.create(PinUnlockNode.MetroFactory(appGraph.pinCodeStore))(),
        LinkNewDeviceFlowNode::class to LinkNewDeviceFlowNode_AssistedFactory { buildContext, plugins ->
            LinkNewDeviceFlowNode(buildContext, plugins, LinkNewDevicePresenter(matrixClient))
        },
        SetkaLoginVerificationFlowNode::class to SetkaLoginVerificationFlowNode_AssistedFactory.Impl.create(
            SetkaLoginVerificationFlowNode.MetroFactory(
                setkaLoginRecoverySync(),
                DefaultOutgoingVerificationEntryPoint(matrixClient.sessionVerificationService),
                secureBackupEntryPoint,
                sessionCoroutineScope,
            ),
        )(),
        SetkaLoginVerificationNode::class to SetkaLoginVerificationNode_AssistedFactory(
            SetkaLoginVerificationNode.MetroFactory(Provider { SetkaLoginVerificationPresenter(setkaLoginVerificationService, setkaLoginRecoverySync()) })::invoke,
        ),
        HomeFlowNode::class to HomeFlowNode_AssistedFactory.Impl.create(
            HomeFlowNode.MetroFactory(matrixClient, setkaRecentRoomsStore, Provider(::homePresenter)),
        )(),
        ForwardMessagesNode::class to ForwardMessagesNode_AssistedFactory(ForwardMessagesNode.MetroFactory(matrixClient.roomListService)::invoke),
        JoinedRoomFlowNode::class to JoinedRoomFlowNode_AssistedFactory.Impl.create(
            JoinedRoomFlowNode.MetroFactory(matrixClient) { room -> RoomGraph(this, room) },
        )(),
    )

    /**
     * `RoomGraph` reads this map in its constructor. That works because the `JoinedRoomFlowNode`
     * lambda only runs after this graph has finished initializing.
     */
    override fun nodeFactories() = nodeFactories
}
