/*
 * Builds one fixed dark Material 3 color scheme from the raw palette and applies it, with the
 * package's typography, to a Compose UI subtree.
 */
package network.ght.glassgate.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * GlassGate palette: solid obsidians, near-white ink, and gold accents.
 */
private val GlassGateColorScheme: ColorScheme = darkColorScheme(
    primary = GoldBright,
    onPrimary = Obsidian,
    primaryContainer = GoldGht,
    onPrimaryContainer = Obsidian,
    secondary = GoldGht,
    onSecondary = Obsidian,
    secondaryContainer = ObsidianElevated,
    onSecondaryContainer = GoldGht,
    tertiary = Cyan,
    onTertiary = Obsidian,
    tertiaryContainer = ObsidianElevated,
    onTertiaryContainer = Cyan,
    background = Obsidian,
    onBackground = Ink,
    surface = Obsidian,
    onSurface = Ink,
    surfaceVariant = ObsidianElevated,
    onSurfaceVariant = InkMuted,
    inverseSurface = Ink,
    inverseOnSurface = Obsidian,
    inversePrimary = GoldGht,
    surfaceTint = GoldBright,
    error = ErrorRed,
    onError = OnErrorRed,
    errorContainer = ErrorContainer,
    onErrorContainer = OnErrorContainer,
    outline = Outline,
    outlineVariant = OutlineVariant,
    scrim = Obsidian,
)

/**
 * The scheme is the same whatever the system's light or dark setting, because only the dark scheme
 * is defined and nothing selects another.
 */
@Composable
fun GlassGateTheme(content: @Composable () -> Unit) {
    // Descendants read these colors and type styles through MaterialTheme; shapes are not passed,
    // so they keep Material's defaults.
    MaterialTheme(
        colorScheme = GlassGateColorScheme,
        typography = GlassGateTypography,
        content = content
    )
}
