/*
 * Manages one tracker's SDK lifetime inside the dependency container that AirbridgeContainer
 * supplies. start registers the tracker's AirbridgeOption as a bean named after the tracker. When
 * that option enables the SDK, start calls activate, which reads the option back, registers every
 * component of the tracker under the same name and then runs a one-time setup. stop unloads only
 * the component module, so the option bean survives and a later activate can rebuild the
 * components from it. start must come first, because activate and initializeOnce read the lateinit
 * debris field that start assigns.
 */
package co.ab180.airbridge.internal

import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import co.ab180.airbridge.AirbridgeOption
import co.ab180.airbridge.BuildConfig
import co.ab180.airbridge.core.collecting.advertisementid.UUIDProvider
import co.ab180.airbridge.core.collecting.advertisementid.UUIDProviderImpl
import co.ab180.airbridge.core.collecting.advertisementid.runner.AmazonIdentifierRunnerImpl
import co.ab180.airbridge.core.collecting.advertisementid.runner.AppSetInfoRunnerImpl
import co.ab180.airbridge.core.collecting.advertisementid.runner.GoogleIdentifierRunnerImpl
import co.ab180.airbridge.core.collecting.advertisementid.runner.HuaweiIdentifierRunnerImpl
import co.ab180.airbridge.core.collecting.deviceinfo.DeviceInfoProvider
import co.ab180.airbridge.core.collecting.deviceinfo.DeviceInfoProviderImpl
import co.ab180.airbridge.core.collecting.installreferrer.InstallReferrerProvider
import co.ab180.airbridge.core.collecting.installreferrer.InstallReferrerProviderImpl
import co.ab180.airbridge.core.collecting.installreferrer.runner.GalaxyStoreInstallReferrerRunnerImpl
import co.ab180.airbridge.core.collecting.installreferrer.runner.GoogleInstallReferrerRunnerImpl
import co.ab180.airbridge.core.collecting.installreferrer.runner.HuaweiInstallReferrerRunnerImpl
import co.ab180.airbridge.core.collecting.installreferrer.runner.MetaInstallReferrerRunnerImpl
import co.ab180.airbridge.core.common.database.PreferenceDatabase
import co.ab180.airbridge.core.common.di.Debris
import co.ab180.airbridge.core.common.di.DebrisBean
import co.ab180.airbridge.core.common.di.DebrisModule
import co.ab180.airbridge.core.common.di.DebrisModuleDefinition
import co.ab180.airbridge.core.common.di.module
import co.ab180.airbridge.core.common.di.named
import co.ab180.airbridge.core.common.extension.version
import co.ab180.airbridge.core.common.log.AbTimber
import co.ab180.airbridge.core.common.network.HttpClient
import co.ab180.airbridge.core.common.network.NativeHttpClient
import co.ab180.airbridge.internal.container.AirbridgeContainer
import co.ab180.airbridge.internal.hybrid.AirbridgeJavascriptInterface
import co.ab180.airbridge.internal.hybrid.HybridBridge
import co.ab180.airbridge.internal.hybrid.HybridManager
import co.ab180.airbridge.internal.hybrid.HybridManagerImpl
import co.ab180.airbridge.internal.link.LinkHandler
import co.ab180.airbridge.internal.link.LinkHandlerImpl
import co.ab180.airbridge.internal.link.LinkResolver
import co.ab180.airbridge.internal.link.LinkResolverImpl
import co.ab180.airbridge.internal.migration.MigrationRunner
import co.ab180.airbridge.internal.network.ApiClient
import co.ab180.airbridge.internal.network.ApiClientImpl
import co.ab180.airbridge.internal.signature.SignatureProvider
import co.ab180.airbridge.internal.signature.SignatureProviderImpl
import co.ab180.airbridge.internal.storage.DataStorage
import co.ab180.airbridge.internal.storage.DataStorageImpl
import co.ab180.airbridge.internal.storage.database.EventPacketDatabase
import co.ab180.airbridge.internal.storage.local.LocalStorage
import co.ab180.airbridge.internal.storage.local.LocalStorageImpl
import co.ab180.airbridge.internal.tracking.TrackingManager
import co.ab180.airbridge.internal.tracking.TrackingManagerImpl
import co.ab180.airbridge.internal.tracking.TrackingScheduler
import co.ab180.airbridge.internal.tracking.TrackingSchedulerImpl
import co.ab180.airbridge.internal.util.createApiConfig
import co.ab180.airbridge.internal.util.isSignatureEnabled
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

internal class SdkLifecycleImpl : SdkLifecycle {
    /**
     * Holds the module from the most recent activate. It is null before activation and after stop,
     * which makes a repeated stop do nothing.
     */
    private var debrisModule: DebrisModule? = null

    /**
     * Assigned only by start; calling activate before start throws because this property is still
     * uninitialized.
     */
    private lateinit var debris: Debris

    /**
     * Flips to true at most once per instance, so initializeOnce does its work on the first
     * activate only, even across stop and a later activate.
     */
    private val started = AtomicBoolean(false)

    override fun start(
        application: Application,
        option: AirbridgeOption,
        tracker: String,
    ) {
        debris = AirbridgeContainer.getInstance(application).debris
        debris.loadModule(
            module {
                // The factory closes over the option passed to start, so every lookup under this
                // tracker name returns that same object.
                beans.add(DebrisBean(AirbridgeOption::class.java, { option }, named(tracker)))
                DebrisModuleDefinition(this)
            }
        )
        // A disabled SDK still gets its option registered, and activate can build the components
        // from it later.
        if (option.isSdkEnabled) {
            activate(tracker)
        }
    }

    override fun activate(tracker: String) {
        // Reads the option that start registered under this name. The factory lambdas below
        // capture this value, so the components see the option as it stood when activate ran.
        val option = debris.scope.get(AirbridgeOption::class.java, named(tracker))

        // Every component of this tracker is registered under the tracker's name
        debrisModule = module {
            beans.add(DebrisBean(TrackingManager::class.java, { TrackingManagerImpl(tracker) }, named(tracker)))
            DebrisModuleDefinition(this)
            beans.add(DebrisBean(LocalStorage::class.java, { LocalStorageImpl(tracker, option.name) }, named(tracker)))
            DebrisModuleDefinition(this)
            // Each factory lambda runs only when the container builds the bean, and resolves
            // Context from the container at that point. The database also receives option.name.
            beans.add(
                DebrisBean(
                    EventPacketDatabase::class.java,
                    { EventPacketDatabase(get<Context>(), option.name) },
                    named(tracker)
                )
            )
            DebrisModuleDefinition(this)
            beans.add(
                DebrisBean(
                    PreferenceDatabase::class.java,
                    { PreferenceDatabase(get<Context>(), option.name) },
                    named(tracker)
                )
            )
            DebrisModuleDefinition(this)
            // DataStorage looks up both databases by this tracker's name, so it wraps this
            // tracker's instances and not beans registered under another name.
            beans.add(
                DebrisBean(
                    DataStorage::class.java,
                    {
                        DataStorageImpl(
                            get<EventPacketDatabase>(named(tracker)),
                            get<PreferenceDatabase>(named(tracker))
                        )
                    },
                    named(tracker)
                )
            )
            DebrisModuleDefinition(this)
            beans.add(DebrisBean(HttpClient::class.java, { NativeHttpClient() }, named(tracker)))
            DebrisModuleDefinition(this)
            // ApiClient receives the tracker's own HttpClient bean, the option's name and token,
            // and a config that createApiConfig derives from the option.
            beans.add(
                DebrisBean(
                    ApiClient::class.java,
                    {
                        ApiClientImpl(
                            tracker,
                            option.name,
                            option.token,
                            createApiConfig(option),
                            get<HttpClient>(named(tracker)),
                        )
                    },
                    named(tracker)
                )
            )
            DebrisModuleDefinition(this)
            beans.add(DebrisBean(TrackingScheduler::class.java, { TrackingSchedulerImpl(tracker) }, named(tracker)))
            DebrisModuleDefinition(this)
            beans.add(
                DebrisBean(
                    InstallReferrerProvider::class.java,
                    {
                        // Four install-referrer runners feed one provider, and each is built from
                        // Context. Only the Meta runner also takes option.facebookAppId.
                        InstallReferrerProviderImpl(
                            GoogleInstallReferrerRunnerImpl(get<Context>()),
                            HuaweiInstallReferrerRunnerImpl(get<Context>()),
                            GalaxyStoreInstallReferrerRunnerImpl(get<Context>()),
                            MetaInstallReferrerRunnerImpl(
                                get<Context>(),
                                option.facebookAppId,
                            )
                        )
                    },
                    named(tracker)
                )
            )
            DebrisModuleDefinition(this)
            beans.add(DebrisBean(DeviceInfoProvider::class.java, { DeviceInfoProviderImpl() }, named(tracker)))
            DebrisModuleDefinition(this)
            beans.add(
                DebrisBean(
                    UUIDProvider::class.java,
                    {
                        // The UUID provider combines four identifier runners with the tracker
                        // name, BuildConfig.RESTRICTED and the option's tracking blocklist.
                        UUIDProviderImpl(
                            tracker,
                            GoogleIdentifierRunnerImpl(get<Context>()),
                            HuaweiIdentifierRunnerImpl(get<Context>()),
                            AmazonIdentifierRunnerImpl(get<Context>()),
                            AppSetInfoRunnerImpl(get<Context>()),
                            BuildConfig.RESTRICTED,
                            option.trackingBlocklist,
                        )
                    },
                    named(tracker)
                )
            )
            DebrisModuleDefinition(this)
            beans.add(DebrisBean(EventTracker::class.java, { EventTrackerImpl(tracker) }, named(tracker)))
            DebrisModuleDefinition(this)
            beans.add(
                DebrisBean(AttributionManager::class.java, { AttributionManagerImpl(tracker) }, named(tracker))
            )
            DebrisModuleDefinition(this)
            beans.add(DebrisBean(UserManager::class.java, { UserManagerImpl(tracker) }, named(tracker)))
            DebrisModuleDefinition(this)
            beans.add(DebrisBean(LifecycleTracker::class.java, { LifecycleTrackerImpl(tracker) }, named(tracker)))
            DebrisModuleDefinition(this)
            beans.add(DebrisBean(StateManager::class.java, { StateManagerImpl(tracker) }, named(tracker)))
            DebrisModuleDefinition(this)
            beans.add(DebrisBean(ConfigManager::class.java, { ConfigManagerImpl(tracker) }, named(tracker)))
            DebrisModuleDefinition(this)
            beans.add(DebrisBean(LinkHandler::class.java, { LinkHandlerImpl(tracker) }, named(tracker)))
            DebrisModuleDefinition(this)
            beans.add(DebrisBean(LinkResolver::class.java, { LinkResolverImpl(tracker) }, named(tracker)))
            DebrisModuleDefinition(this)
            beans.add(DebrisBean(HybridManager::class.java, { HybridManagerImpl(tracker) }, named(tracker)))
            DebrisModuleDefinition(this)
            beans.add(
                DebrisBean(AirbridgeJavascriptInterface::class.java, { HybridBridge(tracker) }, named(tracker))
            )
            DebrisModuleDefinition(this)
            beans.add(DebrisBean(SignatureProvider::class.java, { SignatureProviderImpl() }, named(tracker)))
            DebrisModuleDefinition(this)
        }.also {
            if (it != null) {
                debris.loadModule(it)
            }
        }

        // Setup runs after loadModule, because it resolves the EventPacketDatabase and
        // SignatureProvider beans that this module registers.
        initializeOnce(tracker)
    }

    @Throws(IOException::class)
    override fun stop() {
        // Only the component module is unloaded; the option module loaded by start stays
        // registered under the tracker name.
        debrisModule?.let {
            debris.unloadModule(it)
        }
        debrisModule = null
    }

    // One-time setup: version migration, optional event buffer reset and signature secret
    private fun initializeOnce(tracker: String) {
        // getAndSet checks the flag and sets it in one atomic step, so when two activate calls
        // overlap, only one of them runs the block.
        if (!started.getAndSet(true)) {
            "4.9.0".version?.let { sdkVersion ->
                MigrationRunner(debris, tracker).migrate(sdkVersion)
            }
            // Fetches the option from the container again instead of taking it as a parameter, and
            // reads the same bean that activate used.
            val option = debris.scope.get(AirbridgeOption::class.java, named(tracker))

            if (option.isResetEventBufferEnabled) {
                // The tracker's event packet database is resolved here, so its factory runs at
                // this point if the container has not built it yet.
                val eventPacketStorage = debris.scope.get(EventPacketDatabase::class.java, named(tracker))
                val db: SQLiteDatabase = eventPacketStorage.writableDatabase
                // A null where clause and null arguments delete every row of the event table,
                // leaving the table itself in place.
                db.delete("event", null, null)
                // Closes the database handle that was opened for the delete.
                db.close()
                AbTimber.Forest.getTree(tracker).d("Clear event packet storage")
            }

            // The secret is set once, during first activation only. A later activate on the same
            // instance never reaches this line, even with different secret values in the option.
            if (isSignatureEnabled(option)) {
                val signatureProvider = debris.scope.get(SignatureProvider::class.java, named(tracker))
                signatureProvider.setSecret(option.secretId, option.secretKey)
            }
        }
    }
}
