package network.ght.glassgate.ui.theme

import androidx.compose.material3.Typography

/** Material's default type scale. */
val GlassGateTypography = Typography()
