package com.stripe.core.hardware.emv

import com.stripe.core.hardware.Reader
import javax.inject.Inject
import javax.inject.Provider

// The EMV kernel of the Bluetooth reader path: the types and constructors the component builds.
// Their calls come with that path.

/** Drives the reader's EMV kernel. */
internal interface KernelController

/** One way of running an EMV transaction on the kernel. */
internal interface KernelInterface

/** Hears the steps of an EMV transaction. */
internal interface EmvTransactionListener

/** Hears reader configuration changes. */
internal interface ConfigurationListener

internal class QuickKernelAutomator @Inject constructor(
    val kernelController: KernelController,
    val listener: EmvTransactionListener,
    val reader: Provider<Reader>
) : KernelInterface

internal class TraditionalKernelAutomator @Inject constructor(
    val kernelController: KernelController,
    val listener: EmvTransactionListener,
    val reader: Provider<Reader>
) : KernelInterface

internal class CanceledKernelInterface @Inject constructor(
    val kernelController: KernelController,
    val listener: EmvTransactionListener,
    val reader: Provider<Reader>
) : KernelInterface

/** Picks the quick, traditional or cancelled kernel interface for a transaction. */
internal class CombinedKernelInterface @Inject constructor(
    val quick: KernelInterface,
    val traditional: KernelInterface,
    val canceled: KernelInterface
) : KernelInterface
