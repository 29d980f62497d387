package com.stripe.core.statemachine

/**
 * A state machine whose states are handled by [StateHandler]s.
 *
 * Handlers may request transitions from inside [StateHandler.onEnter] and [StateHandler.onUpdate].
 * A request is carried out after the handler call returns; when one call requests several, the
 * last one wins. Entering a state may in turn request the next one, and so on until a handler
 * requests nothing.
 */
internal abstract class StateMachine<S : Any, D : Any, H : StateHandler<S, D>> {
    private val handlers = HashMap<S, H>()
    private var state: S? = null
    private var pending: Pair<S, String?>? = null
    private var running = false

    var data: D? = null
        private set

    fun registerHandler(state: S, handler: H) {
        handler.machine = this
        handlers[state] = handler
    }

    fun transitionTo(state: S, reason: String? = null) {
        pending = state to reason
        run {}
    }

    /** Stores [data] and passes it, with the data it replaces, to the current state's handler. */
    fun updateData(data: D) {
        val old = this.data
        this.data = data
        val handler = state?.let { handlers.getValue(it) }
        run { handler?.onUpdate(data, old) }
    }

    open fun onStateChanging(to: S, from: S?, data: D?, reason: String?) {}

    // A call made from inside a handler only runs its block; the outermost call then carries out
    // the transitions requested meanwhile, one at a time.
    private inline fun run(block: () -> Unit) {
        if (running) {
            block()
            return
        }
        running = true
        try {
            block()
            while (true) {
                val (to, reason) = pending ?: break
                pending = null
                val from = state
                onStateChanging(to, from, data, reason)
                state = to
                // The first transition has no state to come from, so no handler is entered.
                if (from != null) handlers.getValue(to).onEnter(data, from)
            }
        } finally {
            running = false
        }
    }
}
