/*
 * Builds and holds the object graph for the terminal SDK, wiring a provider for each service: the
 * Android context and HTTP client, the BBPOS reader controllers, update installation, the
 * transaction state machine, and finally Terminal and the log flusher. Builder collects module
 * instances and fills in defaults for the optional ones, then passes them to the private
 * constructor, which runs initialize and then initialize2 to assign every provider field in
 * dependency order. Wiring only links providers together; the nine overridden getters call get(),
 * which builds the needed subgraph on first use. Most providers are wrapped in DoubleCheck, so one
 * instance per component is shared by all consumers, and two DelegateFactory placeholders close
 * the reference cycles around the reader controller and the kernel interface.
 */
package com.stripe.stripeterminal.dagger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;

import com.scottyab.rootbeer.RootBeer;
import com.stripe.bbpos.bbdevice.BBDeviceController;
import com.stripe.bbpos.bbdevice.ota.BBDeviceOTAController;
import com.stripe.core.bbpos.BBPOSBluetoothDiscoveryController;
import com.stripe.core.bbpos.BBPOSBluetoothDiscoveryController_Factory;
import com.stripe.core.bbpos.BBPOSDeviceController;
import com.stripe.core.bbpos.BBPOSDeviceOtaController;
import com.stripe.core.bbpos.BBPOSDeviceOtaController_Factory;
import com.stripe.core.bbpos.BBPOSOtaListener;
import com.stripe.core.bbpos.BBPOSOtaListener_Factory;
import com.stripe.core.bbpos.BBPOSReaderConfigurationUpdateController;
import com.stripe.core.bbpos.BBPOSReaderConfigurationUpdateController_Factory;
import com.stripe.core.bbpos.BBPOSReaderConnectionController;
import com.stripe.core.bbpos.BBPOSReaderConnectionController_Factory;
import com.stripe.core.bbpos.BBPOSReaderController;
import com.stripe.core.bbpos.BBPOSReaderController_Factory;
import com.stripe.core.bbpos.BBPOSReaderInfoController;
import com.stripe.core.bbpos.BBPOSReaderInfoController_Factory;
import com.stripe.core.bbpos.BBPOSReaderUpdateController;
import com.stripe.core.bbpos.BBPOSReaderUpdateController_Factory;
import com.stripe.core.bbpos.BBPOSTransactionListener;
import com.stripe.core.bbpos.BBPOSTransactionListener_Factory;
import com.stripe.core.bbpos.dagger.BBPOSModule;
import com.stripe.core.bbpos.dagger.BBPOSModule_ProvideBBDeviceControllerFactory;
import com.stripe.core.bbpos.dagger.BBPOSModule_ProvideBBDeviceOTAControllerFactory;
import com.stripe.core.bbpos.dagger.BBPOSModule_ProvideBBPOSDeviceControllerFactory;
import com.stripe.core.bbpos.dagger.BBPOSModule_ProvideBluetoothAdapterFactory;
import com.stripe.core.bbpos.dagger.BBPOSModule_ProvideBluetoothLeScannerFactory;
import com.stripe.core.bbpos.dagger.BBPOSModule_ProvideConfigurationUpdateControllerFactory;
import com.stripe.core.bbpos.dagger.BBPOSModule_ProvideDiscoveryControllerFactory;
import com.stripe.core.bbpos.dagger.BBPOSModule_ProvideKernelControllerFactory;
import com.stripe.core.bbpos.dagger.BBPOSModule_ProvideReaderControllerFactory;
import com.stripe.core.bbpos.dagger.BBPOSModule_ProvideUpdateControllerFactory;
import com.stripe.core.bbpos.emv.KernelController;
import com.stripe.core.bbpos.emv.KernelController_Factory;
import com.stripe.core.client.dagger.GatorModule;
import com.stripe.core.client.dagger.GatorModule_ProvideCrpcClientFactory;
import com.stripe.core.client.dagger.GatorModule_ProvideGatorApiFactory;
import com.stripe.core.client.dagger.GatorModule_ProvideServiceUrlProviderFactory;
import com.stripe.core.client.rest.MainlandIdempotencyGenerator;
import com.stripe.core.client.rest.MainlandIdempotencyGenerator_Factory;
import com.stripe.core.crpcclient.CrpcClient;
import com.stripe.core.crpcclient.CrpcServiceResolver;
import com.stripe.core.crpcclient.CustomCrpcInterceptor;
import com.stripe.core.device.DeviceInfoRepository;
import com.stripe.core.device.PlatformDeviceInfo;
import com.stripe.core.device.dagger.DeviceInfoModule;
import com.stripe.core.device.dagger.DeviceInfoModule_ProvideDeviceInfoRepositoryFactory;
import com.stripe.core.encoder.EncoderModule;
import com.stripe.core.environment.EnvironmentProvider;
import com.stripe.core.featureflag.FeatureFlagsRepository;
import com.stripe.core.featureflag.FeatureFlagsRepository_Factory;
import com.stripe.core.hardware.DiscoveryController;
import com.stripe.core.hardware.Reader;
import com.stripe.core.hardware.ReaderConnectionController;
import com.stripe.core.hardware.ReaderController;
import com.stripe.core.hardware.ReaderInfoController;
import com.stripe.core.hardware.dagger.ReaderControllerModule;
import com.stripe.core.hardware.dagger.ReaderControllerModule_ProvideReaderConnectionInterfaceFactory;
import com.stripe.core.hardware.dagger.ReaderControllerModule_ProvideReaderInfoInterfaceFactory;
import com.stripe.core.hardware.emv.CanceledKernelInterface;
import com.stripe.core.hardware.emv.CanceledKernelInterface_Factory;
import com.stripe.core.hardware.emv.CombinedKernelInterface;
import com.stripe.core.hardware.emv.CombinedKernelInterface_Factory;
import com.stripe.core.hardware.emv.QuickKernelAutomator;
import com.stripe.core.hardware.emv.QuickKernelAutomator_Factory;
import com.stripe.core.hardware.emv.TraditionalKernelAutomator;
import com.stripe.core.hardware.emv.TraditionalKernelAutomator_Factory;
import com.stripe.core.hardware.reactive.dagger.ReaderUpdateModule;
import com.stripe.core.hardware.reactive.dagger.ReaderUpdateModule_ProvideReaderUpdateListenerFactory;
import com.stripe.core.hardware.reactive.emv.ConfigurationHandler;
import com.stripe.core.hardware.reactive.emv.ConfigurationHandler_Factory;
import com.stripe.core.hardware.reactive.emv.ReactiveConfigurationListener;
import com.stripe.core.hardware.reactive.emv.ReactiveConfigurationListener_Factory;
import com.stripe.core.hardware.reactive.emv.ReactiveEmvTransactionListener;
import com.stripe.core.hardware.reactive.emv.ReactiveEmvTransactionListener_Factory;
import com.stripe.core.hardware.reactive.magstripe.ReactiveMagstripeTransactionListener;
import com.stripe.core.hardware.reactive.magstripe.ReactiveMagstripeTransactionListener_Factory;
import com.stripe.core.hardware.reactive.status.ReactiveReaderStatusListener;
import com.stripe.core.hardware.reactive.status.ReactiveReaderStatusListener_Factory;
import com.stripe.core.hardware.reactive.updates.ReactiveReaderUpdateListener;
import com.stripe.core.hardware.reactive.updates.ReactiveReaderUpdateListener_Factory;
import com.stripe.core.hardware.updates.ReaderConfigurationUpdateController;
import com.stripe.core.hardware.updates.ReaderUpdateController;
import com.stripe.core.hardware.updates.ReaderUpdateListener;
import com.stripe.core.random.dagger.RandomModule;
import com.stripe.core.random.dagger.RandomModule_ProvideRandomFactory;
import com.stripe.core.restclient.CustomRestInterceptor;
import com.stripe.core.restclient.RestClient;
import com.stripe.core.scheduling.dagger.SchedulingModule;
import com.stripe.core.scheduling.dagger.SchedulingModule_ProvideIoDispatcherFactory;
import com.stripe.core.scheduling.dagger.SchedulingModule_ProvideIoSchedulerFactory;
import com.stripe.core.storage.SharedPrefs;
import com.stripe.core.stripeterminal.log.DeviceRoleLogUploader;
import com.stripe.core.stripeterminal.log.DeviceRoleLogUploader_Factory;
import com.stripe.core.stripeterminal.log.EventFactory;
import com.stripe.core.stripeterminal.log.EventFactory_Factory;
import com.stripe.core.stripeterminal.log.LogFlusher;
import com.stripe.core.stripeterminal.log.LogUploader;
import com.stripe.core.stripeterminal.log.TraceFactory;
import com.stripe.core.stripeterminal.log.dagger.CoreLogModule;
import com.stripe.core.stripeterminal.log.dagger.CoreLogModule_ProvideLogFlusherFactory;
import com.stripe.core.stripeterminal.log.dagger.CoreLogModule_ProvideTraceFactoryFactory;
import com.stripe.core.time.Clock;
import com.stripe.core.time.dagger.TimeModule;
import com.stripe.core.time.dagger.TimeModule_ProvideClockFactory;
import com.stripe.core.transaction.AuthenticatedRestClient;
import com.stripe.core.transaction.SettingsRepository;
import com.stripe.core.transaction.SettingsRepository_Factory;
import com.stripe.core.transaction.TransactionManager;
import com.stripe.core.transaction.TransactionRepository;
import com.stripe.core.transaction.TransactionRepository_Factory;
import com.stripe.core.transaction.dagger.CoreTransactionModule;
import com.stripe.core.transaction.dagger.CoreTransactionModule_ProvideAuthenticatedRestClientFactory;
import com.stripe.core.transaction.dagger.CoreTransactionModule_ProvideTransactionManagerFactory;
import com.stripe.proto.api.armada.ArmadaApi;
import com.stripe.proto.api.gator.GatorApi;
import com.stripe.proto.api.sdk.JackRabbitApi;
import com.stripe.proto.model.rest.UserAgent;
import com.stripe.readerconnection.ConnectionManager;
import com.stripe.readerconnection.ConnectionManager_Factory;
import com.stripe.readerupdate.ArmadaIngester;
import com.stripe.readerupdate.ArmadaIngester_Factory;
import com.stripe.readerupdate.BBPOSApplicator;
import com.stripe.readerupdate.BBPOSApplicator_Factory;
import com.stripe.readerupdate.UpdateClient;
import com.stripe.readerupdate.UpdateClient_Factory;
import com.stripe.readerupdate.UpdateInstaller;
import com.stripe.readerupdate.UpdateInstaller_Factory;
import com.stripe.readerupdate.UpdateManager;
import com.stripe.readerupdate.UpdateManager_Factory;
import com.stripe.stripeterminal.BluetoothBondStateReceiverManager;
import com.stripe.stripeterminal.BluetoothBondStateReceiverManager_Factory;
import com.stripe.stripeterminal.ConnectionTokenManager;
import com.stripe.stripeterminal.ConnectionTokenManager_Factory;
import com.stripe.stripeterminal.HttpModule;
import com.stripe.stripeterminal.HttpModule_ProvideOkHttpClientFactory;
import com.stripe.stripeterminal.ReaderPlatformDeviceInfo;
import com.stripe.stripeterminal.ReaderPlatformDeviceInfo_Factory;
import com.stripe.stripeterminal.SessionTokenManager;
import com.stripe.stripeterminal.SessionTokenManager_Factory;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.TerminalSession;
import com.stripe.stripeterminal.TerminalSession_Factory;
import com.stripe.stripeterminal.Terminal_Factory;
import com.stripe.stripeterminal.adapter.BbposAdapter;
import com.stripe.stripeterminal.adapter.BbposAdapter_Factory;
import com.stripe.stripeterminal.adapter.CotsProxyAdapter;
import com.stripe.stripeterminal.adapter.RemoteReaderAdapter;
import com.stripe.stripeterminal.adapter.SimulatedBbposAdapter;
import com.stripe.stripeterminal.adapter.SimulatedBbposAdapter_Factory;
import com.stripe.stripeterminal.adapter.SimulatedIpAdapter;
import com.stripe.stripeterminal.adapter.SimulatedIpAdapter_Factory;
import com.stripe.stripeterminal.api.ApiClient;
import com.stripe.stripeterminal.api.ApiClient_Factory;
import com.stripe.stripeterminal.api.ApiLogPointInterceptor;
import com.stripe.stripeterminal.api.ApiLogPointInterceptor_Factory;
import com.stripe.stripeterminal.crpc.CrpcLogPointInterceptor;
import com.stripe.stripeterminal.crpc.CrpcLogPointInterceptor_Factory;
import com.stripe.stripeterminal.crpc.PlymouthRequestContextProvider;
import com.stripe.stripeterminal.crpc.PlymouthRequestContextProvider_Factory;
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider;
import com.stripe.stripeterminal.external.callable.TerminalListener;
import com.stripe.stripeterminal.internal.common.Adapter;
import com.stripe.stripeterminal.internal.common.ChargeAttemptManager;
import com.stripe.stripeterminal.internal.common.ChargeAttemptManager_Factory;
import com.stripe.stripeterminal.internal.common.CurrentActivityTracker;
import com.stripe.stripeterminal.internal.common.LocationHandler;
import com.stripe.stripeterminal.internal.common.LocationHandler_Factory;
import com.stripe.stripeterminal.internal.common.RemoteReaderController;
import com.stripe.stripeterminal.internal.common.TerminalStatusManager;
import com.stripe.stripeterminal.internal.common.TerminalStatusManager_Factory;
import com.stripe.stripeterminal.internal.common.api.ApiRequestFactory;
import com.stripe.stripeterminal.internal.common.api.ApiRequestFactory_Factory;
import com.stripe.stripeterminal.internal.common.api.JackRabbitApiRequestFactory;
import com.stripe.stripeterminal.internal.common.api.JackRabbitApiRequestFactory_Factory;
import com.stripe.stripeterminal.internal.common.callable.ProxyTerminalListener;
import com.stripe.stripeterminal.internal.common.crpc.RemoteReaderRequestContextProvider;
import com.stripe.stripeterminal.internal.common.crpc.RemoteReaderRequestContextProvider_Factory;
import com.stripe.stripeterminal.internal.models.ApplicationInformation;
import com.stripe.stripeterminal.introspection.ApiLevelValidator;
import com.stripe.stripeterminal.introspection.LocationServicesValidator;
import com.stripe.stripeterminal.introspection.RootAccessDetector;
import com.stripe.stripeterminal.remotereadercontrollers.IpReaderController;
import com.stripe.stripeterminal.remotereadercontrollers.ProxyRemoteReaderController;
import com.stripe.stripeterminal.resourcerepository.DirectResourceRepository;
import com.stripe.stripeterminal.resourcerepository.DirectResourceRepository_Factory;
import com.stripe.stripeterminal.resourcerepository.ProxyResourceRepository;
import com.stripe.stripeterminal.resourcerepository.RemoteReaderResourceRepository;
import com.stripe.stripeterminal.resourcerepository.RemoteReaderResourceRepository_Factory;
import com.stripe.stripeterminal.storage.SdkSharedPrefs;
import com.stripe.stripeterminal.storage.SdkSharedPrefs_Factory;
import com.stripe.stripeterminal.transaction.AccountSelectionHandler;
import com.stripe.stripeterminal.transaction.AccountSelectionHandler_Factory;
import com.stripe.stripeterminal.transaction.ApplicationSelectionHandler;
import com.stripe.stripeterminal.transaction.ApplicationSelectionHandler_Factory;
import com.stripe.stripeterminal.transaction.CancelledHandler;
import com.stripe.stripeterminal.transaction.CancelledHandler_Factory;
import com.stripe.stripeterminal.transaction.ChargeAttemptSummaryHandler;
import com.stripe.stripeterminal.transaction.ChargeAttemptSummaryHandler_Factory;
import com.stripe.stripeterminal.transaction.CheckForUpdateHandler;
import com.stripe.stripeterminal.transaction.CheckForUpdateHandler_Factory;
import com.stripe.stripeterminal.transaction.CollectHandler;
import com.stripe.stripeterminal.transaction.CollectHandler_Factory;
import com.stripe.stripeterminal.transaction.CollectPaymentPresentHandler;
import com.stripe.stripeterminal.transaction.CollectPaymentPresentHandler_Factory;
import com.stripe.stripeterminal.transaction.ConnectHandler;
import com.stripe.stripeterminal.transaction.ConnectHandler_Factory;
import com.stripe.stripeterminal.transaction.DisconnectHandler;
import com.stripe.stripeterminal.transaction.DisconnectHandler_Factory;
import com.stripe.stripeterminal.transaction.DiscoveryHandler;
import com.stripe.stripeterminal.transaction.DiscoveryHandler_Factory;
import com.stripe.stripeterminal.transaction.EmptyHandler;
import com.stripe.stripeterminal.transaction.EmptyHandler_Factory;
import com.stripe.stripeterminal.transaction.InstallUpdatesHandler;
import com.stripe.stripeterminal.transaction.InstallUpdatesHandler_Factory;
import com.stripe.stripeterminal.transaction.LanguageSelectionHandler;
import com.stripe.stripeterminal.transaction.LanguageSelectionHandler_Factory;
import com.stripe.stripeterminal.transaction.PaymentCompleteHandler;
import com.stripe.stripeterminal.transaction.PaymentCompleteHandler_Factory;
import com.stripe.stripeterminal.transaction.PaymentProcessingHandler;
import com.stripe.stripeterminal.transaction.PaymentProcessingHandler_Factory;
import com.stripe.stripeterminal.transaction.ReaderInfoHandler;
import com.stripe.stripeterminal.transaction.ReaderInfoHandler_Factory;
import com.stripe.stripeterminal.transaction.RemoveHandler;
import com.stripe.stripeterminal.transaction.RemoveHandler_Factory;
import com.stripe.stripeterminal.transaction.TransactionStateMachine;
import com.stripe.stripeterminal.transaction.TransactionStateMachine_Factory;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import kotlin.jvm.functions.Function0;
import kotlin.random.Random;

import kotlinx.coroutines.CoroutineDispatcher;

import okhttp3.OkHttpClient;

/**
 * Implements TerminalComponent with one provider per binding held in the fields below; every field
 * is assigned only once, from the constructor through initialize and initialize2, and never
 * changes afterwards, so getters only read fields and leave locking to the providers themselves.
 */
public final class DaggerTerminalComponent implements TerminalComponent {
  private final DaggerTerminalComponent terminalComponent = this;

  /**
   * Cached by DoubleCheck, so validators, the location handler, shared prefs, Bluetooth bond
   * tracking and the COTS, embedded and handoff wiring all receive the one Context produced by
   * ContextModule.
   */
  private Provider<Context> provideContextProvider;

  private Provider<ApiLevelValidator> provideApiLevelValidatorProvider;

  /**
   * One Clock shared by EventFactory, the BBPOS reader controller, Bluetooth discovery, both
   * simulated adapters, idempotency key generation and the trace factory, so all of them read time
   * from the same object.
   */
  private Provider<Clock> provideClockProvider;

  private Provider<EventFactory> eventFactoryProvider;

  private Provider<LocationServicesValidator> provideLocationServicesValidatorProvider;

  private Provider<RootBeer> provideRootBeerProvider;

  private Provider<RootAccessDetector> provideRootAccessDetectorProvider;

  private Provider<ProxyTerminalListener> provideProxyTerminalListenerProxyProvider;

  private Provider<ApplicationInformation> provideApplicationInformationProvider;

  private Provider<LocationHandler> locationHandlerProvider;

  private Provider<TerminalListener> provideTerminalListenerProvider;

  /**
   * The most widely shared singleton in this graph: request factories, platform device info, both
   * request context providers, the adapters, the resource repositories and TerminalSession all
   * receive this same cached instance, so any state it holds is seen by all of them.
   */
  private Provider<TerminalStatusManager> terminalStatusManagerProvider;

  private Provider<ApiRequestFactory> apiRequestFactoryProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  /**
   * Not wrapped in DoubleCheck, so every get() calls MainlandModule for the URL again instead of
   * reusing a stored value.
   */
  private Provider<String> provideMainlandUrlProvider;

  private Provider<ReaderPlatformDeviceInfo> readerPlatformDeviceInfoProvider;

  private Provider<PlatformDeviceInfo> providePlatformDeviceInfoProvider;

  private Provider<DeviceInfoRepository> provideDeviceInfoRepositoryProvider;

  private Provider<Random> provideRandomProvider;

  /**
   * Uncached: each get() makes a new generator from the cached clock, device info repository and
   * Random, so generators are not shared through this field.
   */
  private Provider<MainlandIdempotencyGenerator> mainlandIdempotencyGeneratorProvider;

  private Provider<ApiLogPointInterceptor> apiLogPointInterceptorProvider;

  private Provider<CustomRestInterceptor> provideApiLogPointInterceptorProvider;

  /**
   * Uncached RestClient binding; only the cached AuthenticatedRestClient and ApiClient built over
   * it are shared component-wide.
   */
  private Provider<RestClient> provideRestClientProvider;

  /**
   * Uncached like the URL and rest client fields; each get() asks ApplicationInfoModule for a
   * UserAgent again.
   */
  private Provider<UserAgent> provideUserAgentProvider;

  private Provider<SdkSharedPrefs> sdkSharedPrefsProvider;

  private Provider<SharedPrefs> provideSharedPrefsProvider;

  private Provider<SettingsRepository> settingsRepositoryProvider;

  private Provider<TransactionRepository> transactionRepositoryProvider;

  private Provider<AuthenticatedRestClient> provideAuthenticatedRestClientProvider;

  private Provider<ApiClient> apiClientProvider;

  private Provider<SessionTokenManager> sessionTokenManagerProvider;

  private Provider<PlymouthRequestContextProvider> plymouthRequestContextProvider;

  private Provider<CrpcLogPointInterceptor> crpcLogPointInterceptorProvider;

  private Provider<CustomCrpcInterceptor> provideCrpcLogPointInterceptorProvider;

  /**
   * CrpcClient for the Armada API, built from ArmadaModule's service URL and the Plymouth request
   * context; it is a separate binding from provideCrpcClientProvider, which serves Gator log
   * upload.
   */
  private Provider<CrpcClient> provideCrpcClient$core_publishProvider;

  private Provider<ArmadaApi> provideArmadaApi$core_publishProvider;

  private Provider<FeatureFlagsRepository> featureFlagsRepositoryProvider;

  private Provider<UpdateClient> updateClientProvider;

  private Provider<ConnectionTokenProvider> provideConnectionTokenProvider;

  /**
   * A Kotlin no-argument function returning Long, supplied by TerminalModule and passed only to
   * ConnectionTokenManager; it is separate from the Clock binding.
   */
  private Provider<Function0<Long>> provideEpochProvider;

  /**
   * One of two ExecutorService bindings told apart only by field; this one goes to
   * ConnectionTokenManager, while provideTransactionExecutorProvider backs the transaction and
   * update schedulers.
   */
  private Provider<ExecutorService> provideSingleThreadExecutorServiceProvider;

  private Provider<ConnectionTokenManager> connectionTokenManagerProvider;

  private Provider<ExecutorService> provideTransactionExecutorProvider;

  /**
   * Built from the transaction executor; it feeds BbposAdapter directly and is also the source of
   * provideUpdateSchedulerProvider, so both schedulers are derived from that one executor.
   */
  private Provider<Scheduler> provideTransactionSchedulerProvider;

  private Provider<ConnectionManager> connectionManagerProvider;

  private Provider<TransactionManager> provideTransactionManagerProvider;

  private Provider<UpdateManager> updateManagerProvider;

  private Provider<ReactiveConfigurationListener> reactiveConfigurationListenerProvider;

  private Provider<ReactiveEmvTransactionListener> reactiveEmvTransactionListenerProvider;

  private Provider<ReactiveMagstripeTransactionListener>
      reactiveMagstripeTransactionListenerProvider;

  private Provider<ReactiveReaderStatusListener> reactiveReaderStatusListenerProvider;

  private Provider<ReactiveReaderUpdateListener> reactiveReaderUpdateListenerProvider;

  private Provider<CoroutineDispatcher> provideUpdateDispatcherProvider;

  private Provider<Scheduler> provideUpdateSchedulerProvider;

  /**
   * Not cached: each get() asks TerminalModule for a Reader using the shared
   * TerminalStatusManager, and the transaction listener, kernel automators, applicator and
   * ingester each request it through this one field.
   */
  private Provider<Reader> provideReaderProvider;

  /**
   * Starts as an empty DelegateFactory and receives its real delegate later in initialize; it lets
   * the transaction listener be wired before the reader controller it points back to exists.
   */
  private Provider<BBPOSReaderController> bBPOSReaderControllerProvider;

  /**
   * Also an empty DelegateFactory, filled in once the three kernel participants are wired; it
   * breaks the second cycle through the device controller and transaction listener.
   */
  private Provider<CombinedKernelInterface> combinedKernelInterfaceProvider;

  private Provider<BBPOSTransactionListener> bBPOSTransactionListenerProvider;

  private Provider<BBDeviceController> provideBBDeviceControllerProvider;

  private Provider<BBPOSDeviceController> provideBBPOSDeviceControllerProvider;

  /**
   * The BBPOS-side KernelController from com.stripe.core.bbpos.emv; the next field holds the core
   * hardware KernelController type of the same simple name, which BBPOSModule derives from this
   * one.
   */
  private Provider<KernelController> kernelControllerProvider;

  private Provider<com.stripe.core.hardware.emv.KernelController> provideKernelControllerProvider;

  /**
   * The three kernel participants below are uncached, so each get() on them builds a new object
   * from the cached kernel controller, EMV listener and reader provider.
   */
  private Provider<QuickKernelAutomator> quickKernelAutomatorProvider;

  private Provider<TraditionalKernelAutomator> traditionalKernelAutomatorProvider;

  private Provider<CanceledKernelInterface> canceledKernelInterfaceProvider;

  private Provider<ReaderUpdateListener> provideReaderUpdateListenerProvider;

  private Provider<BBPOSOtaListener> bBPOSOtaListenerProvider;

  private Provider<BBDeviceOTAController> provideBBDeviceOTAControllerProvider;

  private Provider<BBPOSDeviceOtaController> bBPOSDeviceOtaControllerProvider;

  private Provider<BBPOSReaderConnectionController> bBPOSReaderConnectionControllerProvider;

  private Provider<BBPOSReaderInfoController> bBPOSReaderInfoControllerProvider;

  private Provider<ReaderController> provideReaderControllerProvider;

  private Provider<ReaderInfoController> provideReaderInfoInterfaceProvider;

  private Provider<BBPOSReaderConfigurationUpdateController>
      bBPOSReaderConfigurationUpdateControllerProvider;

  private Provider<ReaderConfigurationUpdateController> provideConfigurationUpdateControllerProvider;

  private Provider<ConfigurationHandler> configurationHandlerProvider;

  private Provider<BBPOSReaderUpdateController> bBPOSReaderUpdateControllerProvider;

  private Provider<ReaderUpdateController> provideUpdateControllerProvider;

  private Provider<ReaderConnectionController> provideReaderConnectionInterfaceProvider;

  private Provider<BBPOSApplicator> bBPOSApplicatorProvider;

  private Provider<ArmadaIngester> armadaIngesterProvider;

  private Provider<UpdateInstaller> updateInstallerProvider;

  private Provider<EmptyHandler> emptyHandlerProvider;

  private Provider<CheckForUpdateHandler> checkForUpdateHandlerProvider;

  private Provider<CollectHandler> collectHandlerProvider;

  private Provider<CollectPaymentPresentHandler> collectPaymentPresentHandlerProvider;

  private Provider<ConnectHandler> connectHandlerProvider;

  private Provider<DisconnectHandler> disconnectHandlerProvider;

  private Provider<BluetoothAdapter> provideBluetoothAdapterProvider;

  private Provider<BluetoothLeScanner> provideBluetoothLeScannerProvider;

  private Provider<BBPOSBluetoothDiscoveryController> bBPOSBluetoothDiscoveryControllerProvider;

  private Provider<DiscoveryController> provideDiscoveryControllerProvider;

  private Provider<DiscoveryHandler> discoveryHandlerProvider;

  private Provider<InstallUpdatesHandler> installUpdatesHandlerProvider;

  private Provider<PaymentProcessingHandler> paymentProcessingHandlerProvider;

  private Provider<PaymentCompleteHandler> paymentCompleteHandlerProvider;

  private Provider<ApplicationSelectionHandler> applicationSelectionHandlerProvider;

  private Provider<AccountSelectionHandler> accountSelectionHandlerProvider;

  private Provider<LanguageSelectionHandler> languageSelectionHandlerProvider;

  private Provider<ReaderInfoHandler> readerInfoHandlerProvider;

  private Provider<RemoveHandler> removeHandlerProvider;

  private Provider<ChargeAttemptSummaryHandler> chargeAttemptSummaryHandlerProvider;

  private Provider<CancelledHandler> cancelledHandlerProvider;

  private Provider<TransactionStateMachine> transactionStateMachineProvider;

  private Provider<BluetoothBondStateReceiverManager> bluetoothBondStateReceiverManagerProvider;

  private Provider<BbposAdapter> bbposAdapterProvider;

  /**
   * Typed Object rather than a specific adapter class; CotsModule builds it from Context, and the
   * only consumer here is the COTS proxy adapter factory.
   */
  private Provider<Object> provideCotsAdapterProvider;

  private Provider<CotsProxyAdapter> provideCotsProxyAdapterProvider;

  private Provider<RemoteReaderRequestContextProvider> remoteReaderRequestContextProvider;

  /**
   * Request context for Jackrabbit calls, derived from RemoteReaderRequestContextProvider; the
   * second field of this type, suffixed 2, wraps the Plymouth context and serves Gator log upload.
   */
  private Provider<CrpcClient.CrpcRequestContextProvider>
      provideCrpcRequestContextProvider$core_publishProvider;

  private Provider<CrpcClient.Builder> provideCrpcClientBuilderProvider;

  private Provider<CrpcServiceResolver<JackRabbitApi>> provideJackrabbitApiResolverProvider;

  private Provider<JackRabbitApiRequestFactory> jackRabbitApiRequestFactoryProvider;

  private Provider<IpReaderController> provideIpReaderControllerProvider;

  private Provider<CurrentActivityTracker> provideCurrentActivityTrackerProvider;

  private Provider<RemoteReaderController> provideHandoffReaderControllerProvider;

  private Provider<ProxyRemoteReaderController> provideProxyRemoteReaderControllerProvider;

  private Provider<RemoteReaderAdapter> provideRemoteReaderAdapterProvider;

  private Provider<SimulatedBbposAdapter> simulatedBbposAdapterProvider;

  private Provider<SimulatedIpAdapter> simulatedIpAdapterProvider;

  /**
   * Two Adapter bindings share a type: this one is EmbeddedModule's embedded adapter, while
   * provideProxyAdapterProvider is TerminalModule's result built from all six adapter providers.
   */
  private Provider<Adapter> provideEmbeddedAdapterProvider;

  private Provider<Adapter> provideProxyAdapterProvider;

  private Provider<ChargeAttemptManager> chargeAttemptManagerProvider;

  private Provider<DirectResourceRepository> directResourceRepositoryProvider;

  private Provider<RemoteReaderResourceRepository> remoteReaderResourceRepositoryProvider;

  private Provider<ProxyResourceRepository> provideProxyResourceRepositoryProvider;

  private Provider<TerminalSession> terminalSessionProvider;

  private Provider<Terminal> terminalProvider;

  private Provider<TraceFactory> provideTraceFactoryProvider;

  /**
   * Uncached Long from TerminalModule, read by the log flusher factory together with the log
   * uploader.
   */
  private Provider<Long> provideFlushDelayProvider;

  /**
   * Uncached device UUID derived by LogModule from ApplicationInformation; DeviceRoleLogUploader
   * gets it through this field.
   */
  private Provider<String> provideDeviceUuidProvider;

  private Provider<EnvironmentProvider> provideEnvironmentProvider$core_publishProvider;

  private Provider<CrpcClient.BaseUrlProvider> provideServiceUrlProvider;

  private Provider<CrpcClient.CrpcRequestContextProvider>
      provideCrpcRequestContextProvider$core_publishProvider2;

  private Provider<CrpcClient> provideCrpcClientProvider;

  private Provider<GatorApi> provideGatorApiProvider;

  private Provider<DeviceRoleLogUploader> deviceRoleLogUploaderProvider;

  private Provider<LogUploader> provideLogUploaderProvider;

  private Provider<LogFlusher> provideLogFlusherProvider;

  /**
   * Runs initialize before initialize2 because the second half reads fields the first assigns,
   * such as apiClientProvider, provideReaderControllerProvider, provideDiscoveryControllerProvider
   * and updateInstallerProvider; reversing the calls would hand null providers to factories. No
   * service object is created here, only provider wiring.
   */
  private DaggerTerminalComponent(ApiLevelModule apiLevelModuleParam,
      ApplicationInfoModule applicationInfoModuleParam, BBPOSModule bBPOSModuleParam,
      ContextModule contextModuleParam, CotsModule cotsModuleParam,
      EmbeddedModule embeddedModuleParam, HandoffClientModule handoffClientModuleParam,
      IpReaderModule ipReaderModuleParam, LocationServicesModule locationServicesModuleParam,
      MainlandModule mainlandModuleParam, RootAccessModule rootAccessModuleParam,
      StorageModule storageModuleParam, TerminalModule terminalModuleParam,
      HttpModule httpModuleParam) {
    initialize(apiLevelModuleParam, applicationInfoModuleParam, bBPOSModuleParam, contextModuleParam, cotsModuleParam, embeddedModuleParam, handoffClientModuleParam, ipReaderModuleParam, locationServicesModuleParam, mainlandModuleParam, rootAccessModuleParam, storageModuleParam, terminalModuleParam, httpModuleParam);
    initialize2(apiLevelModuleParam, applicationInfoModuleParam, bBPOSModuleParam, contextModuleParam, cotsModuleParam, embeddedModuleParam, handoffClientModuleParam, ipReaderModuleParam, locationServicesModuleParam, mainlandModuleParam, rootAccessModuleParam, storageModuleParam, terminalModuleParam, httpModuleParam);

  }

  /**
   * Entry point for creating a component; configure modules on the returned Builder and call
   * build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns providers in dependency order: a field's current reference is what a factory receives,
   * so any field passed on must already be assigned, or null would be captured. The only fields
   * used before they hold a real provider are the two DelegateFactory placeholders, which exist to
   * break cycles.
   */
  private void initialize(final ApiLevelModule apiLevelModuleParam, final ApplicationInfoModule applicationInfoModuleParam, final BBPOSModule bBPOSModuleParam, final ContextModule contextModuleParam, final CotsModule cotsModuleParam, final EmbeddedModule embeddedModuleParam, final HandoffClientModule handoffClientModuleParam, final IpReaderModule ipReaderModuleParam, final LocationServicesModule locationServicesModuleParam, final MainlandModule mainlandModuleParam, final RootAccessModule rootAccessModuleParam, final StorageModule storageModuleParam, final TerminalModule terminalModuleParam, final HttpModule httpModuleParam) {

    // DoubleCheck.provider caches the first value its wrapped factory returns, with double-checked
    // locking, so every later get() on this field from any thread gets that same object; most
    // bindings below follow this pattern.
    this.provideContextProvider = DoubleCheck.provider(ContextModule_ProvideContextFactory.create(contextModuleParam));

    this.provideApiLevelValidatorProvider = DoubleCheck.provider(ApiLevelModule_ProvideApiLevelValidatorFactory.create(apiLevelModuleParam, provideContextProvider));

    // TimeModule, like the other modules whose factories take no module argument, has no instance
    // passed here, which is why its Builder setter ignores its argument.
    this.provideClockProvider = DoubleCheck.provider(TimeModule_ProvideClockFactory.create());

    this.eventFactoryProvider = DoubleCheck.provider(EventFactory_Factory.create(provideClockProvider));

    this.provideLocationServicesValidatorProvider = DoubleCheck.provider(LocationServicesModule_ProvideLocationServicesValidatorFactory.create(locationServicesModuleParam, provideContextProvider));

    this.provideRootBeerProvider = DoubleCheck.provider(RootAccessModule_ProvideRootBeerFactory.create(rootAccessModuleParam, provideContextProvider));

    this.provideRootAccessDetectorProvider = DoubleCheck.provider(RootAccessModule_ProvideRootAccessDetectorFactory.create(rootAccessModuleParam, provideRootBeerProvider));

    this.provideProxyTerminalListenerProxyProvider = DoubleCheck.provider(TerminalModule_ProvideProxyTerminalListenerProxyFactory.create(terminalModuleParam));

    this.provideApplicationInformationProvider = DoubleCheck.provider(ApplicationInfoModule_ProvideApplicationInformationFactory.create(applicationInfoModuleParam, provideContextProvider));

    this.locationHandlerProvider = DoubleCheck.provider(LocationHandler_Factory.create(provideContextProvider));

    this.provideTerminalListenerProvider = DoubleCheck.provider(TerminalModule_ProvideTerminalListenerFactory.create(terminalModuleParam));

    this.terminalStatusManagerProvider = DoubleCheck.provider(TerminalStatusManager_Factory.create(provideTerminalListenerProvider));

    // ApiRequestFactory combines context, application info, location and terminal status, and
    // ApiClient later pairs it with the authenticated rest client.
    this.apiRequestFactoryProvider = DoubleCheck.provider(ApiRequestFactory_Factory.create(provideContextProvider, provideApplicationInformationProvider, locationHandlerProvider, terminalStatusManagerProvider));

    this.provideOkHttpClientProvider = DoubleCheck.provider(HttpModule_ProvideOkHttpClientFactory.create(httpModuleParam));

    this.provideMainlandUrlProvider = MainlandModule_ProvideMainlandUrlFactory.create(mainlandModuleParam);

    // Device info chain: ReaderPlatformDeviceInfo reads the shared TerminalStatusManager,
    // ApplicationInfoModule exposes it as PlatformDeviceInfo, and DeviceInfoModule wraps that in
    // the DeviceInfoRepository used by idempotency keys, configuration, updates and UpdateClient.
    this.readerPlatformDeviceInfoProvider = DoubleCheck.provider(ReaderPlatformDeviceInfo_Factory.create(terminalStatusManagerProvider));

    this.providePlatformDeviceInfoProvider = DoubleCheck.provider(ApplicationInfoModule_ProvidePlatformDeviceInfoFactory.create(applicationInfoModuleParam, readerPlatformDeviceInfoProvider));

    this.provideDeviceInfoRepositoryProvider = DoubleCheck.provider(DeviceInfoModule_ProvideDeviceInfoRepositoryFactory.create(providePlatformDeviceInfoProvider));

    this.provideRandomProvider = DoubleCheck.provider(RandomModule_ProvideRandomFactory.create());

    this.mainlandIdempotencyGeneratorProvider = MainlandIdempotencyGenerator_Factory.create(provideClockProvider, provideDeviceInfoRepositoryProvider, provideRandomProvider);

    this.apiLogPointInterceptorProvider = DoubleCheck.provider(ApiLogPointInterceptor_Factory.create());

    // LogModule exposes the cached ApiLogPointInterceptor as a CustomRestInterceptor, the type
    // MainlandModule's rest client factory takes.
    this.provideApiLogPointInterceptorProvider = DoubleCheck.provider(LogModule_ProvideApiLogPointInterceptorFactory.create(apiLogPointInterceptorProvider));

    // RestClient from MainlandModule combines the shared OkHttpClient, the Mainland URL, the
    // idempotency generator and the API log interceptor.
    this.provideRestClientProvider = MainlandModule_ProvideRestClientFactory.create(mainlandModuleParam, provideOkHttpClientProvider, provideMainlandUrlProvider, mainlandIdempotencyGeneratorProvider, provideApiLogPointInterceptorProvider);

    this.provideUserAgentProvider = ApplicationInfoModule_ProvideUserAgentFactory.create(applicationInfoModuleParam, provideApplicationInformationProvider);

    // The IO scheduler factory is created inline and not kept in a field; it is created the same
    // way again for ConfigurationHandler.
    this.sdkSharedPrefsProvider = DoubleCheck.provider(SdkSharedPrefs_Factory.create(provideContextProvider, SchedulingModule_ProvideIoSchedulerFactory.create()));

    // Storage chain: SdkSharedPrefs becomes the SharedPrefs binding, which backs
    // SettingsRepository and FeatureFlagsRepository; TransactionRepository in turn reads
    // SettingsRepository.
    this.provideSharedPrefsProvider = DoubleCheck.provider(StorageModule_ProvideSharedPrefsFactory.create(storageModuleParam, sdkSharedPrefsProvider));

    this.settingsRepositoryProvider = DoubleCheck.provider(SettingsRepository_Factory.create(provideSharedPrefsProvider));

    this.transactionRepositoryProvider = DoubleCheck.provider(TransactionRepository_Factory.create(settingsRepositoryProvider));

    // Cached AuthenticatedRestClient built from the RestClient, UserAgent and
    // TransactionRepository; ApiClient and TransactionManager both use this one instance.
    this.provideAuthenticatedRestClientProvider = DoubleCheck.provider(CoreTransactionModule_ProvideAuthenticatedRestClientFactory.create(provideRestClientProvider, provideUserAgentProvider, transactionRepositoryProvider));

    this.apiClientProvider = DoubleCheck.provider(ApiClient_Factory.create(apiRequestFactoryProvider, provideAuthenticatedRestClientProvider));

    this.sessionTokenManagerProvider = DoubleCheck.provider(SessionTokenManager_Factory.create());

    // Plymouth request context draws on session tokens, application info and terminal status; it
    // is used by the Armada client here and, through LogModule, by the Gator client in
    // initialize2.
    this.plymouthRequestContextProvider = DoubleCheck.provider(PlymouthRequestContextProvider_Factory.create(sessionTokenManagerProvider, provideApplicationInformationProvider, terminalStatusManagerProvider));

    this.crpcLogPointInterceptorProvider = DoubleCheck.provider(CrpcLogPointInterceptor_Factory.create());

    this.provideCrpcLogPointInterceptorProvider = DoubleCheck.provider(LogModule_ProvideCrpcLogPointInterceptorFactory.create(crpcLogPointInterceptorProvider));

    // Armada CrpcClient reuses the shared OkHttpClient and takes its service URL from an inline
    // ArmadaModule factory that is not stored in a field.
    this.provideCrpcClient$core_publishProvider = DoubleCheck.provider(ArmadaModule_ProvideCrpcClient$core_publishFactory.create(provideOkHttpClientProvider, ArmadaModule_ProvideServiceUrl$core_publishFactory.create(), plymouthRequestContextProvider, provideCrpcLogPointInterceptorProvider));

    this.provideArmadaApi$core_publishProvider = DoubleCheck.provider(ArmadaModule_ProvideArmadaApi$core_publishFactory.create(provideCrpcClient$core_publishProvider));

    this.featureFlagsRepositoryProvider = DoubleCheck.provider(FeatureFlagsRepository_Factory.create(provideSharedPrefsProvider));

    // UpdateClient combines the Armada API with the OkHttpClient, device info and feature flags;
    // ArmadaIngester and BbposAdapter share this instance.
    this.updateClientProvider = DoubleCheck.provider(UpdateClient_Factory.create(provideArmadaApi$core_publishProvider, provideOkHttpClientProvider, provideDeviceInfoRepositoryProvider, featureFlagsRepositoryProvider));

    this.provideConnectionTokenProvider = DoubleCheck.provider(TerminalModule_ProvideConnectionTokenProviderFactory.create(terminalModuleParam));

    this.provideEpochProvider = DoubleCheck.provider(TerminalModule_ProvideEpochProviderFactory.create(terminalModuleParam));

    this.provideSingleThreadExecutorServiceProvider = DoubleCheck.provider(TerminalModule_ProvideSingleThreadExecutorServiceFactory.create(terminalModuleParam));

    // ConnectionTokenManager uses TerminalModule's token provider, epoch function and
    // single-thread executor; it is shared by BbposAdapter, the remote reader adapter,
    // TerminalSession and Terminal.
    this.connectionTokenManagerProvider = DoubleCheck.provider(ConnectionTokenManager_Factory.create(provideConnectionTokenProvider, provideEpochProvider, provideSingleThreadExecutorServiceProvider));

    this.provideTransactionExecutorProvider = DoubleCheck.provider(TerminalModule_ProvideTransactionExecutorFactory.create(terminalModuleParam));

    // TerminalModule turns the cached transaction executor into an RxJava Scheduler.
    this.provideTransactionSchedulerProvider = DoubleCheck.provider(TerminalModule_ProvideTransactionSchedulerFactory.create(terminalModuleParam, provideTransactionExecutorProvider));

    this.connectionManagerProvider = DoubleCheck.provider(ConnectionManager_Factory.create());

    this.provideTransactionManagerProvider = DoubleCheck.provider(CoreTransactionModule_ProvideTransactionManagerFactory.create(provideAuthenticatedRestClientProvider));

    this.updateManagerProvider = DoubleCheck.provider(UpdateManager_Factory.create());

    // The five reactive listeners are each cached, so the one instance of each is shared by every
    // consumer: BBPOS controllers, configuration handling, discovery, the update applicator and
    // BbposAdapter.
    this.reactiveConfigurationListenerProvider = DoubleCheck.provider(ReactiveConfigurationListener_Factory.create());

    this.reactiveEmvTransactionListenerProvider = DoubleCheck.provider(ReactiveEmvTransactionListener_Factory.create());

    this.reactiveMagstripeTransactionListenerProvider = DoubleCheck.provider(ReactiveMagstripeTransactionListener_Factory.create());

    this.reactiveReaderStatusListenerProvider = DoubleCheck.provider(ReactiveReaderStatusListener_Factory.create());

    this.reactiveReaderUpdateListenerProvider = DoubleCheck.provider(ReactiveReaderUpdateListener_Factory.create());

    // The update coroutine dispatcher is built from the same transaction executor, and the update
    // scheduler below from the transaction scheduler, so update work and transaction work use that
    // one executor.
    this.provideUpdateDispatcherProvider = DoubleCheck.provider(TerminalModule_ProvideUpdateDispatcherFactory.create(terminalModuleParam, provideTransactionExecutorProvider));

    this.provideUpdateSchedulerProvider = DoubleCheck.provider(TerminalModule_ProvideUpdateSchedulerFactory.create(terminalModuleParam, provideTransactionSchedulerProvider));

    this.provideReaderProvider = TerminalModule_ProvideReaderFactory.create(terminalModuleParam, terminalStatusManagerProvider);

    this.bBPOSReaderControllerProvider = new DelegateFactory<>();

    this.combinedKernelInterfaceProvider = new DelegateFactory<>();

    // Wired against the two placeholders, which is safe because nothing calls get() until after
    // both delegates are set. The raw Provider casts hand the cached listener providers to
    // parameters typed differently; a cast changes no object, so consumers get the same shared
    // instances.
    this.bBPOSTransactionListenerProvider = DoubleCheck.provider(BBPOSTransactionListener_Factory.create(bBPOSReaderControllerProvider, (Provider) reactiveMagstripeTransactionListenerProvider, combinedKernelInterfaceProvider, (Provider) reactiveConfigurationListenerProvider, (Provider) reactiveReaderStatusListenerProvider, provideReaderProvider));

    // BBDeviceController takes the transaction listener, which makes everything built on the
    // device controller part of the cycles handled by the two placeholders.
    this.provideBBDeviceControllerProvider = DoubleCheck.provider(BBPOSModule_ProvideBBDeviceControllerFactory.create(bBPOSModuleParam, provideContextProvider, bBPOSTransactionListenerProvider));

    this.provideBBPOSDeviceControllerProvider = DoubleCheck.provider(BBPOSModule_ProvideBBPOSDeviceControllerFactory.create(bBPOSModuleParam, provideBBDeviceControllerProvider));

    this.kernelControllerProvider = DoubleCheck.provider(KernelController_Factory.create(provideBBPOSDeviceControllerProvider));

    // BBPOSModule exposes the BBPOS KernelController as the core hardware KernelController type
    // the kernel automators take.
    this.provideKernelControllerProvider = DoubleCheck.provider(BBPOSModule_ProvideKernelControllerFactory.create(bBPOSModuleParam, kernelControllerProvider));

    this.quickKernelAutomatorProvider = QuickKernelAutomator_Factory.create(provideKernelControllerProvider, (Provider) reactiveEmvTransactionListenerProvider, provideReaderProvider);

    this.traditionalKernelAutomatorProvider = TraditionalKernelAutomator_Factory.create(provideKernelControllerProvider, (Provider) reactiveEmvTransactionListenerProvider, provideReaderProvider);

    this.canceledKernelInterfaceProvider = CanceledKernelInterface_Factory.create(provideKernelControllerProvider, (Provider) reactiveEmvTransactionListenerProvider, provideReaderProvider);

    // Closes the kernel cycle: CombinedKernelInterface depends on the three kernel providers,
    // which lead back through the kernel and device controllers to the transaction listener
    // holding this placeholder. DelegateFactory accepts one delegate only, so a second setDelegate
    // on it throws IllegalStateException.
    DelegateFactory.setDelegate(combinedKernelInterfaceProvider, DoubleCheck.provider(CombinedKernelInterface_Factory.create((Provider) quickKernelAutomatorProvider, (Provider) traditionalKernelAutomatorProvider, (Provider) canceledKernelInterfaceProvider)));

    // Update listener chain: ReaderUpdateModule exposes the reactive update listener as a
    // ReaderUpdateListener, BBPOSOtaListener reports to it, and both OTA controllers below are
    // built over that listener.
    this.provideReaderUpdateListenerProvider = DoubleCheck.provider(ReaderUpdateModule_ProvideReaderUpdateListenerFactory.create(reactiveReaderUpdateListenerProvider));

    this.bBPOSOtaListenerProvider = DoubleCheck.provider(BBPOSOtaListener_Factory.create(provideReaderUpdateListenerProvider));

    // The OTA controller takes the cached BBDeviceController as well, so the OTA and transaction
    // paths work on the same device controller instance.
    this.provideBBDeviceOTAControllerProvider = DoubleCheck.provider(BBPOSModule_ProvideBBDeviceOTAControllerFactory.create(bBPOSModuleParam, provideContextProvider, bBPOSOtaListenerProvider, provideBBDeviceControllerProvider));

    this.bBPOSDeviceOtaControllerProvider = DoubleCheck.provider(BBPOSDeviceOtaController_Factory.create(provideBBDeviceOTAControllerProvider));

    // Connection control uses both the device controller and the OTA controller; it becomes part
    // of the reader controller delegate set below.
    this.bBPOSReaderConnectionControllerProvider = DoubleCheck.provider(BBPOSReaderConnectionController_Factory.create(provideBBPOSDeviceControllerProvider, bBPOSDeviceOtaControllerProvider));

    this.bBPOSReaderInfoControllerProvider = DoubleCheck.provider(BBPOSReaderInfoController_Factory.create(provideBBPOSDeviceControllerProvider));

    // Closes the reader-controller cycle the same way: from here the placeholder returns the
    // cached BBPOSReaderController built from the kernel interface, clock, device controller,
    // connection controller and info controller.
    DelegateFactory.setDelegate(bBPOSReaderControllerProvider, DoubleCheck.provider(BBPOSReaderController_Factory.create(combinedKernelInterfaceProvider, provideClockProvider, provideBBPOSDeviceControllerProvider, bBPOSReaderConnectionControllerProvider, bBPOSReaderInfoControllerProvider)));

    // ReaderController binding over the BBPOS controller; the handlers for collect, connect,
    // disconnect, reader info, remove and cancel all take this field.
    this.provideReaderControllerProvider = DoubleCheck.provider(BBPOSModule_ProvideReaderControllerFactory.create(bBPOSModuleParam, bBPOSReaderControllerProvider));

    // ReaderControllerModule derives the ReaderInfoController from the cached ReaderController;
    // the connection interface further down comes from the same ReaderController provider.
    this.provideReaderInfoInterfaceProvider = DoubleCheck.provider(ReaderControllerModule_ProvideReaderInfoInterfaceFactory.create(provideReaderControllerProvider));

    this.bBPOSReaderConfigurationUpdateControllerProvider = DoubleCheck.provider(BBPOSReaderConfigurationUpdateController_Factory.create(provideBBPOSDeviceControllerProvider));

    this.provideConfigurationUpdateControllerProvider = DoubleCheck.provider(BBPOSModule_ProvideConfigurationUpdateControllerFactory.create(bBPOSModuleParam, bBPOSReaderConfigurationUpdateControllerProvider));

    // ConfigurationHandler combines reader info, configuration updates, device info and the
    // configuration and status listeners on an inline IO scheduler; BBPOSApplicator receives it.
    this.configurationHandlerProvider = DoubleCheck.provider(ConfigurationHandler_Factory.create(SchedulingModule_ProvideIoSchedulerFactory.create(), provideReaderInfoInterfaceProvider, provideConfigurationUpdateControllerProvider, provideDeviceInfoRepositoryProvider, reactiveConfigurationListenerProvider, reactiveReaderStatusListenerProvider));

    // BBPOSReaderUpdateController takes the OTA controller, the update listener and
    // BBPOSOtaListener; CheckForUpdateHandler takes this concrete provider directly rather than
    // the ReaderUpdateController binding.
    this.bBPOSReaderUpdateControllerProvider = DoubleCheck.provider(BBPOSReaderUpdateController_Factory.create(bBPOSDeviceOtaControllerProvider, provideReaderUpdateListenerProvider, bBPOSOtaListenerProvider));

    this.provideUpdateControllerProvider = DoubleCheck.provider(BBPOSModule_ProvideUpdateControllerFactory.create(bBPOSModuleParam, bBPOSReaderUpdateControllerProvider));

    this.provideReaderConnectionInterfaceProvider = DoubleCheck.provider(ReaderControllerModule_ProvideReaderConnectionInterfaceFactory.create(provideReaderControllerProvider));

    // BBPOSApplicator is uncached, so each get() builds a new one from the IO dispatcher, update
    // scheduler, reader, listeners, configuration handler, update controller, connection interface
    // and device info.
    this.bBPOSApplicatorProvider = BBPOSApplicator_Factory.create(SchedulingModule_ProvideIoDispatcherFactory.create(), provideUpdateSchedulerProvider, provideReaderProvider, reactiveReaderUpdateListenerProvider, reactiveReaderStatusListenerProvider, configurationHandlerProvider, provideUpdateControllerProvider, provideReaderConnectionInterfaceProvider, provideDeviceInfoRepositoryProvider);

    this.armadaIngesterProvider = DoubleCheck.provider(ArmadaIngester_Factory.create(updateClientProvider, provideReaderProvider, featureFlagsRepositoryProvider));

    // UpdateInstaller is cached and shared by InstallUpdatesHandler, CancelledHandler and
    // BbposAdapter; it combines the update dispatcher, the applicator and the Armada ingester.
    this.updateInstallerProvider = DoubleCheck.provider(UpdateInstaller_Factory.create(provideUpdateDispatcherProvider, bBPOSApplicatorProvider, armadaIngesterProvider));

    this.emptyHandlerProvider = DoubleCheck.provider(EmptyHandler_Factory.create());

    this.checkForUpdateHandlerProvider = DoubleCheck.provider(CheckForUpdateHandler_Factory.create(provideConfigurationUpdateControllerProvider, bBPOSReaderUpdateControllerProvider, featureFlagsRepositoryProvider));

    // These four handlers, and the reader info, remove and cancelled handlers, all take the same
    // ReaderController provider, so they act on one reader controller instance.
    this.collectHandlerProvider = DoubleCheck.provider(CollectHandler_Factory.create(provideReaderControllerProvider));

    this.collectPaymentPresentHandlerProvider = DoubleCheck.provider(CollectPaymentPresentHandler_Factory.create(provideReaderControllerProvider));

    this.connectHandlerProvider = DoubleCheck.provider(ConnectHandler_Factory.create(provideReaderControllerProvider));

    this.disconnectHandlerProvider = DoubleCheck.provider(DisconnectHandler_Factory.create(provideReaderControllerProvider));

    // The Bluetooth adapter is cached while the LE scanner below is not, so each get() on the
    // scanner asks BBPOSModule again using the one cached adapter.
    this.provideBluetoothAdapterProvider = DoubleCheck.provider(BBPOSModule_ProvideBluetoothAdapterFactory.create(bBPOSModuleParam));

    this.provideBluetoothLeScannerProvider = BBPOSModule_ProvideBluetoothLeScannerFactory.create(bBPOSModuleParam, provideBluetoothAdapterProvider);

    // Discovery uses the shared reader status listener, the LE scanner and the clock; BBPOSModule
    // exposes it as the DiscoveryController that DiscoveryHandler and CancelledHandler take.
    this.bBPOSBluetoothDiscoveryControllerProvider = DoubleCheck.provider(BBPOSBluetoothDiscoveryController_Factory.create((Provider) reactiveReaderStatusListenerProvider, provideBluetoothLeScannerProvider, provideClockProvider));

    this.provideDiscoveryControllerProvider = DoubleCheck.provider(BBPOSModule_ProvideDiscoveryControllerFactory.create(bBPOSModuleParam, bBPOSBluetoothDiscoveryControllerProvider));

    this.discoveryHandlerProvider = DoubleCheck.provider(DiscoveryHandler_Factory.create(provideDiscoveryControllerProvider));

    this.installUpdatesHandlerProvider = DoubleCheck.provider(InstallUpdatesHandler_Factory.create(updateInstallerProvider));

    // The remaining handlers in this method take no dependencies or only the shared status
    // listener; each is still cached, so the state machine sees one instance of each.
    this.paymentProcessingHandlerProvider = DoubleCheck.provider(PaymentProcessingHandler_Factory.create());

    this.paymentCompleteHandlerProvider = DoubleCheck.provider(PaymentCompleteHandler_Factory.create((Provider) reactiveReaderStatusListenerProvider));

    this.applicationSelectionHandlerProvider = DoubleCheck.provider(ApplicationSelectionHandler_Factory.create());

    this.accountSelectionHandlerProvider = DoubleCheck.provider(AccountSelectionHandler_Factory.create());
  }

  /**
   * Second half of wiring, under the same ordering rule; it reads fields assigned in initialize,
   * such as provideReaderControllerProvider, provideDiscoveryControllerProvider,
   * updateInstallerProvider, apiClientProvider and plymouthRequestContextProvider.
   */
  private void initialize2(final ApiLevelModule apiLevelModuleParam, final ApplicationInfoModule applicationInfoModuleParam, final BBPOSModule bBPOSModuleParam, final ContextModule contextModuleParam, final CotsModule cotsModuleParam, final EmbeddedModule embeddedModuleParam, final HandoffClientModule handoffClientModuleParam, final IpReaderModule ipReaderModuleParam, final LocationServicesModule locationServicesModuleParam, final MainlandModule mainlandModuleParam, final RootAccessModule rootAccessModuleParam, final StorageModule storageModuleParam, final TerminalModule terminalModuleParam, final HttpModule httpModuleParam) {

    this.languageSelectionHandlerProvider = DoubleCheck.provider(LanguageSelectionHandler_Factory.create());

    this.readerInfoHandlerProvider = DoubleCheck.provider(ReaderInfoHandler_Factory.create(provideReaderControllerProvider));

    this.removeHandlerProvider = DoubleCheck.provider(RemoveHandler_Factory.create(provideReaderControllerProvider));

    this.chargeAttemptSummaryHandlerProvider = DoubleCheck.provider(ChargeAttemptSummaryHandler_Factory.create());

    // CancelledHandler reaches discovery, the reader controller and the update installer, the
    // three components a transaction can be running in.
    this.cancelledHandlerProvider = DoubleCheck.provider(CancelledHandler_Factory.create(provideDiscoveryControllerProvider, provideReaderControllerProvider, updateInstallerProvider));

    // TransactionStateMachine receives all seventeen handler providers, each one a cached instance
    // wired above.
    this.transactionStateMachineProvider = DoubleCheck.provider(TransactionStateMachine_Factory.create(emptyHandlerProvider, checkForUpdateHandlerProvider, collectHandlerProvider, collectPaymentPresentHandlerProvider, connectHandlerProvider, disconnectHandlerProvider, discoveryHandlerProvider, installUpdatesHandlerProvider, paymentProcessingHandlerProvider, paymentCompleteHandlerProvider, applicationSelectionHandlerProvider, accountSelectionHandlerProvider, languageSelectionHandlerProvider, readerInfoHandlerProvider, removeHandlerProvider, chargeAttemptSummaryHandlerProvider, cancelledHandlerProvider));

    this.bluetoothBondStateReceiverManagerProvider = DoubleCheck.provider(BluetoothBondStateReceiverManager_Factory.create(provideContextProvider));

    // BbposAdapter gathers the transaction side of the graph: API and update clients, token
    // managers, transaction scheduler and manager, the five reactive listeners, the update
    // installer, terminal status, the state machine, settings, context and Bluetooth bond
    // tracking.
    this.bbposAdapterProvider = DoubleCheck.provider(BbposAdapter_Factory.create(apiClientProvider, updateClientProvider, connectionTokenManagerProvider, sessionTokenManagerProvider, provideTransactionSchedulerProvider, connectionManagerProvider, provideTransactionManagerProvider, updateManagerProvider, reactiveConfigurationListenerProvider, reactiveEmvTransactionListenerProvider, reactiveMagstripeTransactionListenerProvider, reactiveReaderStatusListenerProvider, reactiveReaderUpdateListenerProvider, updateInstallerProvider, terminalStatusManagerProvider, transactionStateMachineProvider, settingsRepositoryProvider, provideContextProvider, bluetoothBondStateReceiverManagerProvider));

    this.provideCotsAdapterProvider = DoubleCheck.provider(CotsModule_ProvideCotsAdapterFactory.create(cotsModuleParam, provideContextProvider));

    // COTS proxy adapter combines terminal status, session tokens, the Object-typed COTS adapter,
    // application info and the API client.
    this.provideCotsProxyAdapterProvider = DoubleCheck.provider(CotsModule_ProvideCotsProxyAdapterFactory.create(cotsModuleParam, terminalStatusManagerProvider, sessionTokenManagerProvider, provideCotsAdapterProvider, provideApplicationInformationProvider, apiClientProvider));

    // Jackrabbit chain: the remote reader request context becomes a CRPC context, a
    // CrpcClient.Builder is made over the shared OkHttpClient, and from it a resolver for
    // JackRabbitApi that the IP reader controller uses.
    this.remoteReaderRequestContextProvider = DoubleCheck.provider(RemoteReaderRequestContextProvider_Factory.create(provideApplicationInformationProvider, terminalStatusManagerProvider));

    this.provideCrpcRequestContextProvider$core_publishProvider = DoubleCheck.provider(JackrabbitModule_ProvideCrpcRequestContextProvider$core_publishFactory.create(remoteReaderRequestContextProvider));

    this.provideCrpcClientBuilderProvider = DoubleCheck.provider(JackrabbitModule_ProvideCrpcClientBuilderFactory.create(provideOkHttpClientProvider, provideCrpcRequestContextProvider$core_publishProvider));

    this.provideJackrabbitApiResolverProvider = DoubleCheck.provider(JackrabbitModule_ProvideJackrabbitApiResolverFactory.create(provideCrpcClientBuilderProvider));

    this.jackRabbitApiRequestFactoryProvider = DoubleCheck.provider(JackRabbitApiRequestFactory_Factory.create(provideApplicationInformationProvider));

    // IpReaderController uses the API client, the Jackrabbit resolver, the remote reader context,
    // the Jackrabbit request factory and an inline IO dispatcher.
    this.provideIpReaderControllerProvider = DoubleCheck.provider(IpReaderModule_ProvideIpReaderControllerFactory.create(ipReaderModuleParam, apiClientProvider, provideJackrabbitApiResolverProvider, remoteReaderRequestContextProvider, jackRabbitApiRequestFactoryProvider, SchedulingModule_ProvideIoDispatcherFactory.create()));

    this.provideCurrentActivityTrackerProvider = DoubleCheck.provider(HandoffClientModule_ProvideCurrentActivityTrackerFactory.create(handoffClientModuleParam));

    // The handoff reader controller uses context, API and Jackrabbit request factories, the remote
    // reader context, the current activity tracker and terminal status.
    this.provideHandoffReaderControllerProvider = DoubleCheck.provider(HandoffClientModule_ProvideHandoffReaderControllerFactory.create(handoffClientModuleParam, provideContextProvider, apiRequestFactoryProvider, remoteReaderRequestContextProvider, provideCurrentActivityTrackerProvider, terminalStatusManagerProvider, jackRabbitApiRequestFactoryProvider));

    // TerminalModule builds one ProxyRemoteReaderController from the IP and handoff controllers;
    // the remote reader adapter and the remote reader resource repository share it.
    this.provideProxyRemoteReaderControllerProvider = DoubleCheck.provider(TerminalModule_ProvideProxyRemoteReaderControllerFactory.create(terminalModuleParam, provideIpReaderControllerProvider, provideHandoffReaderControllerProvider));

    this.provideRemoteReaderAdapterProvider = DoubleCheck.provider(TerminalModule_ProvideRemoteReaderAdapterFactory.create(terminalModuleParam, terminalStatusManagerProvider, provideProxyRemoteReaderControllerProvider, connectionTokenManagerProvider));

    this.simulatedBbposAdapterProvider = DoubleCheck.provider(SimulatedBbposAdapter_Factory.create(provideClockProvider, terminalStatusManagerProvider, apiClientProvider, provideApplicationInformationProvider));

    this.simulatedIpAdapterProvider = DoubleCheck.provider(SimulatedIpAdapter_Factory.create(provideClockProvider, terminalStatusManagerProvider, apiClientProvider));

    this.provideEmbeddedAdapterProvider = DoubleCheck.provider(EmbeddedModule_ProvideEmbeddedAdapterFactory.create(embeddedModuleParam, provideContextProvider));

    // TerminalModule produces the Adapter that TerminalSession uses from these six adapter
    // providers; which adapter it returns is decided in TerminalModule.
    this.provideProxyAdapterProvider = DoubleCheck.provider(TerminalModule_ProvideProxyAdapterFactory.create(terminalModuleParam, bbposAdapterProvider, provideCotsProxyAdapterProvider, provideRemoteReaderAdapterProvider, simulatedBbposAdapterProvider, simulatedIpAdapterProvider, provideEmbeddedAdapterProvider));

    this.chargeAttemptManagerProvider = DoubleCheck.provider(ChargeAttemptManager_Factory.create());

    // Two resource repositories, direct over the API client and remote over the proxy remote
    // reader controller, are combined by TerminalModule into the ProxyResourceRepository used by
    // TerminalSession.
    this.directResourceRepositoryProvider = DoubleCheck.provider(DirectResourceRepository_Factory.create(apiClientProvider, chargeAttemptManagerProvider, terminalStatusManagerProvider, transactionRepositoryProvider));

    this.remoteReaderResourceRepositoryProvider = DoubleCheck.provider(RemoteReaderResourceRepository_Factory.create(provideProxyRemoteReaderControllerProvider, terminalStatusManagerProvider));

    this.provideProxyResourceRepositoryProvider = DoubleCheck.provider(TerminalModule_ProvideProxyResourceRepositoryFactory.create(terminalModuleParam, directResourceRepositoryProvider, remoteReaderResourceRepositoryProvider));

    // TerminalSession ties together the proxy adapter, API client, location validator, terminal
    // status, both token managers, the resource repository, charge attempts and the transaction
    // repository.
    this.terminalSessionProvider = DoubleCheck.provider(TerminalSession_Factory.create(provideProxyAdapterProvider, apiClientProvider, provideLocationServicesValidatorProvider, terminalStatusManagerProvider, connectionTokenManagerProvider, sessionTokenManagerProvider, provideProxyResourceRepositoryProvider, chargeAttemptManagerProvider, transactionRepositoryProvider));

    // Terminal, the object getTerminal returns, is built from the proxy terminal listener, the
    // TerminalSession and the connection token manager.
    this.terminalProvider = DoubleCheck.provider(Terminal_Factory.create(provideProxyTerminalListenerProxyProvider, terminalSessionProvider, connectionTokenManagerProvider));

    this.provideTraceFactoryProvider = DoubleCheck.provider(CoreLogModule_ProvideTraceFactoryFactory.create(provideClockProvider));

    this.provideFlushDelayProvider = TerminalModule_ProvideFlushDelayFactory.create(terminalModuleParam);

    this.provideDeviceUuidProvider = LogModule_ProvideDeviceUuidFactory.create(provideApplicationInformationProvider);

    // Log upload chain: TerminalModule's environment gives GatorModule a service URL, a Gator
    // CrpcClient is built with the Plymouth context and CRPC log interceptor, and its GatorApi
    // feeds DeviceRoleLogUploader.
    this.provideEnvironmentProvider$core_publishProvider = DoubleCheck.provider(TerminalModule_ProvideEnvironmentProvider$core_publishFactory.create(terminalModuleParam));

    this.provideServiceUrlProvider = GatorModule_ProvideServiceUrlProviderFactory.create(provideEnvironmentProvider$core_publishProvider);

    this.provideCrpcRequestContextProvider$core_publishProvider2 = DoubleCheck.provider(LogModule_ProvideCrpcRequestContextProvider$core_publishFactory.create(plymouthRequestContextProvider));

    this.provideCrpcClientProvider = DoubleCheck.provider(GatorModule_ProvideCrpcClientFactory.create(provideOkHttpClientProvider, provideServiceUrlProvider, provideCrpcRequestContextProvider$core_publishProvider2, provideCrpcLogPointInterceptorProvider));

    this.provideGatorApiProvider = DoubleCheck.provider(GatorModule_ProvideGatorApiFactory.create(provideCrpcClientProvider));

    this.deviceRoleLogUploaderProvider = DoubleCheck.provider(DeviceRoleLogUploader_Factory.create(provideDeviceUuidProvider, LogModule_ProvideLogRoleFactory.create(), provideGatorApiProvider));

    this.provideLogUploaderProvider = DoubleCheck.provider(LogModule_ProvideLogUploaderFactory.create(deviceRoleLogUploaderProvider));

    // LogFlusher combines the flush delay with the LogUploader; it is the object getTraceFlusher
    // returns.
    this.provideLogFlusherProvider = DoubleCheck.provider(CoreLogModule_ProvideLogFlusherFactory.create(provideFlushDelayProvider, provideLogUploaderProvider));
  }

  @Override
  public ApiLevelValidator getApiLevelValidator() {
    // Each getter returns its provider's cached instance, building it and any dependencies its
    // factory requests on the first call; later calls return the same object.
    return provideApiLevelValidatorProvider.get();
  }

  @Override
  public Clock getClock() {
    return provideClockProvider.get();
  }

  @Override
  public EventFactory getEventFactory() {
    return eventFactoryProvider.get();
  }

  @Override
  public LocationServicesValidator getLocationValidator() {
    return provideLocationServicesValidatorProvider.get();
  }

  @Override
  public RootAccessDetector getRootAccessDetector() {
    return provideRootAccessDetectorProvider.get();
  }

  @Override
  public Terminal getTerminal() {
    // The first call builds Terminal and, through TerminalSession, the parts of the adapter and
    // resource graph that their factories request.
    return terminalProvider.get();
  }

  @Override
  public TraceFactory getTraceFactory() {
    return provideTraceFactoryProvider.get();
  }

  @Override
  public LogFlusher getTraceFlusher() {
    // Returns the LogFlusher binding; the first call builds the Gator upload chain wired at the
    // end of initialize2.
    return provideLogFlusherProvider.get();
  }

  @Override
  public LocationHandler getLocationHandler() {
    return locationHandlerProvider.get();
  }

  /**
   * Collects module instances; only ContextModule and TerminalModule must be supplied, and the
   * others get a no-argument instance in build() if unset.
   */
  public static final class Builder {
    private ApiLevelModule apiLevelModule;

    private ApplicationInfoModule applicationInfoModule;

    private BBPOSModule bBPOSModule;

    private ContextModule contextModule;

    private CotsModule cotsModule;

    private EmbeddedModule embeddedModule;

    private HandoffClientModule handoffClientModule;

    private IpReaderModule ipReaderModule;

    private LocationServicesModule locationServicesModule;

    private MainlandModule mainlandModule;

    private RootAccessModule rootAccessModule;

    private StorageModule storageModule;

    private TerminalModule terminalModule;

    private HttpModule httpModule;

    private Builder() {
    }

    /**
     * Each setter rejects null through Preconditions.checkNotNull, which throws
     * NullPointerException, and returns the builder so calls can be chained.
     */
    public Builder apiLevelModule(ApiLevelModule apiLevelModule) {
      this.apiLevelModule = Preconditions.checkNotNull(apiLevelModule);
      return this;
    }

    public Builder applicationInfoModule(ApplicationInfoModule applicationInfoModule) {
      this.applicationInfoModule = Preconditions.checkNotNull(applicationInfoModule);
      return this;
    }

    /**
     * Null-checks and drops its argument: ArmadaModule's factories here take no module instance,
     * so the module passed has no effect on the graph.
     */
    @Deprecated
    public Builder armadaModule(ArmadaModule armadaModule) {
      Preconditions.checkNotNull(armadaModule);
      return this;
    }

    public Builder bBPOSModule(BBPOSModule bBPOSModule) {
      this.bBPOSModule = Preconditions.checkNotNull(bBPOSModule);
      return this;
    }

    public Builder contextModule(ContextModule contextModule) {
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    /**
     * Same as the other deprecated setters: the argument is only null-checked and is not stored.
     */
    @Deprecated
    public Builder coreLogModule(CoreLogModule coreLogModule) {
      Preconditions.checkNotNull(coreLogModule);
      return this;
    }

    @Deprecated
    public Builder coreTransactionModule(CoreTransactionModule coreTransactionModule) {
      Preconditions.checkNotNull(coreTransactionModule);
      return this;
    }

    public Builder cotsModule(CotsModule cotsModule) {
      this.cotsModule = Preconditions.checkNotNull(cotsModule);
      return this;
    }

    /**
     * DeviceInfoModule is reached only through its static factory in initialize, so the instance
     * passed here is discarded after the null check.
     */
    @Deprecated
    public Builder deviceInfoModule(DeviceInfoModule deviceInfoModule) {
      Preconditions.checkNotNull(deviceInfoModule);
      return this;
    }

    public Builder embeddedModule(EmbeddedModule embeddedModule) {
      this.embeddedModule = Preconditions.checkNotNull(embeddedModule);
      return this;
    }

    /**
     * EncoderModule has no factory in this graph; the setter only null-checks its argument.
     */
    @Deprecated
    public Builder encoderModule(EncoderModule encoderModule) {
      Preconditions.checkNotNull(encoderModule);
      return this;
    }

    @Deprecated
    public Builder gatorModule(GatorModule gatorModule) {
      Preconditions.checkNotNull(gatorModule);
      return this;
    }

    public Builder handoffClientModule(HandoffClientModule handoffClientModule) {
      this.handoffClientModule = Preconditions.checkNotNull(handoffClientModule);
      return this;
    }

    public Builder ipReaderModule(IpReaderModule ipReaderModule) {
      this.ipReaderModule = Preconditions.checkNotNull(ipReaderModule);
      return this;
    }

    @Deprecated
    public Builder jackrabbitModule(JackrabbitModule jackrabbitModule) {
      Preconditions.checkNotNull(jackrabbitModule);
      return this;
    }

    public Builder locationServicesModule(LocationServicesModule locationServicesModule) {
      this.locationServicesModule = Preconditions.checkNotNull(locationServicesModule);
      return this;
    }

    @Deprecated
    public Builder logModule(LogModule logModule) {
      Preconditions.checkNotNull(logModule);
      return this;
    }

    public Builder mainlandModule(MainlandModule mainlandModule) {
      this.mainlandModule = Preconditions.checkNotNull(mainlandModule);
      return this;
    }

    @Deprecated
    public Builder randomModule(RandomModule randomModule) {
      Preconditions.checkNotNull(randomModule);
      return this;
    }

    /**
     * Ignored after the null check; ReaderControllerModule's factories in initialize take no
     * module instance.
     */
    @Deprecated
    public Builder readerControllerModule(ReaderControllerModule readerControllerModule) {
      Preconditions.checkNotNull(readerControllerModule);
      return this;
    }

    @Deprecated
    public Builder readerUpdateModule(ReaderUpdateModule readerUpdateModule) {
      Preconditions.checkNotNull(readerUpdateModule);
      return this;
    }

    public Builder rootAccessModule(RootAccessModule rootAccessModule) {
      this.rootAccessModule = Preconditions.checkNotNull(rootAccessModule);
      return this;
    }

    @Deprecated
    public Builder schedulingModule(SchedulingModule schedulingModule) {
      Preconditions.checkNotNull(schedulingModule);
      return this;
    }

    public Builder storageModule(StorageModule storageModule) {
      this.storageModule = Preconditions.checkNotNull(storageModule);
      return this;
    }

    public Builder terminalModule(TerminalModule terminalModule) {
      this.terminalModule = Preconditions.checkNotNull(terminalModule);
      return this;
    }

    public Builder httpModule(HttpModule httpModule) {
      this.httpModule = Preconditions.checkNotNull(httpModule);
      return this;
    }

    @Deprecated
    public Builder timeModule(TimeModule timeModule) {
      Preconditions.checkNotNull(timeModule);
      return this;
    }

    /**
     * Sets every unset optional module to a new no-argument instance. ContextModule and
     * TerminalModule have no default, and checkBuilderRequirement throws IllegalStateException
     * naming the class if either is missing. Calling build() again reuses the stored modules but
     * yields a separate component with its own cached instances.
     */
    public TerminalComponent build() {
      if (apiLevelModule == null) {
        this.apiLevelModule = new ApiLevelModule();
      }
      if (applicationInfoModule == null) {
        this.applicationInfoModule = new ApplicationInfoModule();
      }
      if (bBPOSModule == null) {
        this.bBPOSModule = new BBPOSModule();
      }
      // Context has no default module, so a builder without contextModule(...) fails here before
      // anything is wired.
      Preconditions.checkBuilderRequirement(contextModule, ContextModule.class);
      if (cotsModule == null) {
        this.cotsModule = new CotsModule();
      }
      if (embeddedModule == null) {
        this.embeddedModule = new EmbeddedModule();
      }
      if (handoffClientModule == null) {
        this.handoffClientModule = new HandoffClientModule();
      }
      if (ipReaderModule == null) {
        this.ipReaderModule = new IpReaderModule();
      }
      if (locationServicesModule == null) {
        this.locationServicesModule = new LocationServicesModule();
      }
      if (mainlandModule == null) {
        this.mainlandModule = new MainlandModule();
      }
      if (rootAccessModule == null) {
        this.rootAccessModule = new RootAccessModule();
      }
      if (storageModule == null) {
        this.storageModule = new StorageModule();
      }
      // TerminalModule is required as well; it supplies the listeners, token provider, executors,
      // schedulers and adapter selection used throughout the graph.
      Preconditions.checkBuilderRequirement(terminalModule, TerminalModule.class);
      if (httpModule == null) {
        this.httpModule = new HttpModule();
      }
      // Passes the modules in the constructor's parameter order; the constructor then wires every
      // provider before returning the component.
      return new DaggerTerminalComponent(apiLevelModule, applicationInfoModule, bBPOSModule, contextModule, cotsModule, embeddedModule, handoffClientModule, ipReaderModule, locationServicesModule, mainlandModule, rootAccessModule, storageModule, terminalModule, httpModule);
    }
  }
}
