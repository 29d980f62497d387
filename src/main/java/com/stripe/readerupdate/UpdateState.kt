/*
 * The phases of update activity that UpdateManager publishes.
 */
package com.stripe.readerupdate

enum class UpdateState {
    NONE,
    CHECKING_FOR_UPDATE,
    INSTALLING_UPDATE
}
