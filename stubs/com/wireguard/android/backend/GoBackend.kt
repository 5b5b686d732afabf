// Stand-in for WireGuard's GoBackend, a device part: the real one loads wireguard-go's native
// library, built for Android devices only, so no JVM here can construct it. Compiled as a test
// source, this class shadows the real one on the test class path while the app compiles against
// the real one. It keeps the state set for each tunnel and reports it back; the Backend members
// that nothing in the app calls give plain answers.
package com.wireguard.android.backend

import android.content.Context
import com.wireguard.config.Config

class GoBackend(@Suppress("UNUSED_PARAMETER") context: Context) : Backend {
    private val states = HashMap<String, Tunnel.State>()

    @Synchronized
    override fun getRunningTunnelNames(): Set<String> = states.filterValues { it == Tunnel.State.UP }.keys

    @Synchronized
    override fun getState(tunnel: Tunnel): Tunnel.State = states[tunnel.name] ?: Tunnel.State.DOWN

    /**
     * Always empty here, unlike the real GoBackend's per-peer transfer counts.
     */
    override fun getStatistics(tunnel: Tunnel) = Statistics()

    override fun getVersion() = "stand-in"

    override fun isAlwaysOn() = false

    override fun isLockdownEnabled() = false

    /**
     * Ignores config and brings nothing up, unlike the real GoBackend, which starts wireguard-go
     * through a VpnService.
     */
    @Synchronized
    override fun setState(tunnel: Tunnel, state: Tunnel.State, config: Config?): Tunnel.State {
        val next = when (state) {
            Tunnel.State.TOGGLE -> if (getState(tunnel) == Tunnel.State.UP) Tunnel.State.DOWN else Tunnel.State.UP
            else -> state
        }
        states[tunnel.name] = next
        tunnel.onStateChange(next)
        return next
    }
}
