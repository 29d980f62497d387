/*
 * Wires the Bluetooth reader path into the dependency graph. The device library's controller is
 * built with the transaction listener and then wrapped. The firmware updater is built on that same
 * controller with the update listener. The other provides bind the SDK's hardware interfaces to
 * this path's classes, as singletons that share one device controller. Only the scanner is
 * unscoped and is looked up on each injection, although the singleton discovery controller
 * receives it just once.
 */
package com.stripe.core.bbpos.dagger

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.BluetoothLeScanner
import android.content.Context
import com.stripe.bbpos.bbdevice.BBDeviceController
import com.stripe.bbpos.bbdevice.ota.BBDeviceOTAController
import com.stripe.core.bbpos.BBPOSBluetoothDiscoveryController
import com.stripe.core.bbpos.BBPOSDeviceController
import com.stripe.core.bbpos.BBPOSOtaListener
import com.stripe.core.bbpos.BBPOSReaderConfigurationUpdateController
import com.stripe.core.bbpos.BBPOSReaderController
import com.stripe.core.bbpos.BBPOSReaderUpdateController
import com.stripe.core.bbpos.BBPOSTransactionListener
import com.stripe.core.hardware.DiscoveryController
import com.stripe.core.hardware.ReaderController
import com.stripe.core.hardware.emv.KernelController
import com.stripe.core.hardware.updates.ReaderConfigurationUpdateController
import com.stripe.core.hardware.updates.ReaderUpdateController
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/** The Bluetooth reader path's device library and controllers. */
@Module
internal class BBPOSModule {
    /**
     * Builds the library controller with the listener that receives all of its callbacks.
     */
    @Provides
    @Singleton
    fun provideBBDeviceController(context: Context, listener: BBPOSTransactionListener): BBDeviceController =
        BBDeviceController(context, listener)

    @Provides
    @Singleton
    fun provideBBPOSDeviceController(deviceController: BBDeviceController): BBPOSDeviceController =
        BBPOSDeviceController(deviceController)

    /**
     * Binds the hardware KernelController interface to the emv package's class of the same name;
     * the full name tells the two apart.
     */
    @Provides
    @Singleton
    fun provideKernelController(kernelController: com.stripe.core.bbpos.emv.KernelController): KernelController =
        kernelController

    /**
     * The updater drives the same device controller that transactions use, and its callbacks go to
     * the OTA listener.
     */
    @Provides
    @Singleton
    fun provideBBDeviceOTAController(
        context: Context,
        listener: BBPOSOtaListener,
        deviceController: BBDeviceController
    ): BBDeviceOTAController = BBDeviceOTAController(context, listener, deviceController)

    /**
     * Callers depend on ReaderController alone; the Bluetooth class stays behind this binding.
     */
    @Provides
    @Singleton
    fun provideReaderController(readerController: BBPOSReaderController): ReaderController = readerController

    @Provides
    @Singleton
    fun provideConfigurationUpdateController(
        controller: BBPOSReaderConfigurationUpdateController
    ): ReaderConfigurationUpdateController = controller

    @Provides
    @Singleton
    fun provideUpdateController(controller: BBPOSReaderUpdateController): ReaderUpdateController = controller

    /** Null on a device without Bluetooth. */
    @Provides
    @Singleton
    fun provideBluetoothAdapter(): BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()

    /** Null while Bluetooth is off. */
    @Provides
    fun provideBluetoothLeScanner(adapter: BluetoothAdapter?): BluetoothLeScanner? = adapter?.bluetoothLeScanner

    @Provides
    @Singleton
    fun provideDiscoveryController(controller: BBPOSBluetoothDiscoveryController): DiscoveryController = controller
}
