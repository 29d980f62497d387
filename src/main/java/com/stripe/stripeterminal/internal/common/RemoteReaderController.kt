package com.stripe.stripeterminal.internal.common

/** Talks to a reader that runs payments itself; its calls come with the internet reader path. */
internal interface RemoteReaderController

/** Knows the app's foreground activity, which a handoff reader is started from; comes with that path. */
internal class CurrentActivityTracker
