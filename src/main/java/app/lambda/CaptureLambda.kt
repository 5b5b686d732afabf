/*
 * Wraps a Host as a Callback typed as a Kotlin lambda.
 */
package app.lambda

import callback.Callback
import kotlin.jvm.internal.Lambda

/**
 * The 4 passed to Lambda sets the arity this object reports.
 */
class CaptureLambda(val host: Host) : Lambda<Any?>(4), Callback {}
