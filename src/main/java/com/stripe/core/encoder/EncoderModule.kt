package com.stripe.core.encoder

import dagger.Module

/** Has no bindings the component uses; the builder still takes it. */
@Module
internal object EncoderModule
