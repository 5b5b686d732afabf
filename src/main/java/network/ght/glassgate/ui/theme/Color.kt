package network.ght.glassgate.ui.theme

import androidx.compose.ui.graphics.Color

/** Raw palette values used by the GlassGate color scheme. */

val Obsidian = Color(0xFF0A0A0B)
/**
 * Elevated and High get progressively lighter than Obsidian. Keep that order, because the scheme
 * uses ObsidianElevated for raised containers.
 */
val ObsidianElevated = Color(0xFF17171B)
val ObsidianHigh = Color(0xFF212126)

val Ink = Color(0xFFF4F4F6)
val InkMuted = Color(0xFFB7B7BF)

val GoldBright = Color(0xFFF5C542)
val GoldGht = Color(0xFFD4A437)

val Cyan = Color(0xFF38BDF8)

// Material roles that aren't part of the three-tone obsidian/ink/gold system.
val Outline = Color(0xFF3A3A41)
val OutlineVariant = Color(0xFF262629)

val ErrorRed = Color(0xFFFF6B6B)
val OnErrorRed = Color(0xFF3A0A0A)
val ErrorContainer = Color(0xFF5C1414)
val OnErrorContainer = Color(0xFFFFDAD6)
