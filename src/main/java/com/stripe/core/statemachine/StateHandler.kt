package com.stripe.core.statemachine

/**
 * The behaviour of one state of a [StateMachine]. The machine calls [onEnter] when it moves into
 * this handler's state and [onUpdate] when new data arrives while it is there.
 */
internal abstract class StateHandler<S : Any, D : Any> {
    // Set by StateMachine.registerHandler.
    internal var machine: StateMachine<S, D, *>? = null

    open fun onEnter(current: D?, from: S) {}

    open fun onUpdate(data: D, old: D?) {}

    /** Asks the machine to move on; carried out once the current handler call returns. */
    protected fun transitionTo(state: S, reason: String? = null) {
        checkNotNull(machine) { "Handler is not registered" }.transitionTo(state, reason)
    }
}
