/*
 * Runs the update install on entry and returns to EMPTY at the first data update that no longer
 * shows INSTALLING_UPDATE.
 */
package com.stripe.stripeterminal.transaction

import com.stripe.readerupdate.UpdateInstaller
import com.stripe.readerupdate.UpdateState
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class InstallUpdatesHandler
@Inject
constructor(private val updateInstaller: UpdateInstaller) : TransactionStateHandler() {

    override fun onEnter(current: ApplicationData?, from: TransactionState) {
        updateInstaller.install()
    }

    override fun onApplicationDataUpdate(new: ApplicationData, old: ApplicationData?) {
        // A null updateSummary also counts as finished, so it ends the state too.
        if (new.updateSummary?.state != UpdateState.INSTALLING_UPDATE) {
            transitionTo(TransactionState.EMPTY, "Install finished")
        }
    }
}
