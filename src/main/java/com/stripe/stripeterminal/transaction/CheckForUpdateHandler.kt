/*
 * Starts both update checks on entry, then waits for updateSummary to show how the check ended.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.core.bbpos.BBPOSReaderUpdateController
import com.stripe.core.featureflag.FeatureFlagsRepository
import com.stripe.core.hardware.updates.ReaderConfigurationUpdateController
import com.stripe.readerupdate.UpdateState
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class CheckForUpdateHandler
@Inject
constructor(
    private val configurationUpdateController: ReaderConfigurationUpdateController,
    private val readerUpdateController: BBPOSReaderUpdateController,
    // No flag gates the checks yet.
    @Suppress("UNUSED_PARAMETER") featureFlagsRepository: FeatureFlagsRepository
) : TransactionStateHandler() {

    override fun onEnter(current: ApplicationData?, from: TransactionState) {
        configurationUpdateController.checkForConfigurationUpdate()
        // Both checks start on every entry, the configuration check first.
        readerUpdateController.checkForUpdate()
    }

    override fun onApplicationDataUpdate(new: ApplicationData, old: ApplicationData?) {
        // A found update goes straight to installing; any other end of the check returns to EMPTY.
        when (new.updateSummary?.state) {
            UpdateState.INSTALLING_UPDATE -> transitionTo(TransactionState.INSTALL_UPDATES, "Installing updates")
            // Only this state keeps the handler waiting; a null updateSummary or state falls to
            // else and ends in EMPTY.
            UpdateState.CHECKING_FOR_UPDATE -> { /* Still checking */ }
            else -> transitionTo(TransactionState.EMPTY, "Check for update finished")
        }
    }
}
