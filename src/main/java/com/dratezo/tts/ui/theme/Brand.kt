package com.dratezo.tts.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Palette de la marque, sombre et claire. Les anciens noms (Purple*, BrandBlue*, Bg*…)
 * passent par BrandCompat.kt.
 */
object Brand {
    // MODE SOMBRE
    val Night = Color(0xFF101F33)
    val NightDeep = Color(0xFF0B1526)
    /**
     * Alpha 0x8C is about 55% opacity, over the same RGB as NightSurface (0x7F, about 50%), so
     * cards read slightly denser than surfaces.
     */
    val NightCard = Color(0x8C243347)
    val NightSurface = Color(0x7F243347)
    val Amber = Color(0xFFE9C46A)
    val AmberDeep = Color(0xFFC9A227)
    val AmberDark = Color(0xFFB8860B)
    val Cream = Color(0xFFEDEBE2)
    val Fog = Color(0xFFC8D2C8)
    val TextDark = Color(0xFF20271F)
    val TextDarkSec = Color(0xFF3D4A3F)
    /**
     * Alpha 0x99 is 60%.
     */
    val Frost = Color(0x99FFFFFF)          // blanc translucide
    val FrostSolid = Color(0xFFFFFFFF)
    val Mist = Color(0x22FFFFFF)           // blanc très transparent
    val DividerDark = Color(0x33FFFFFF)
    // MODE CLAIR
    val Beige = Color(0xFFF7F5F0)
    val BeigeSurface = Color(0xFFF0EDE6)
    val DividerLight = Color(0xFFD6D2C8)
    // Vert de la marque : les alias Purple* historiques gardent leurs noms mais
    // pointent sur ces couleurs.
    val Pine = Color(0xFF3D4A3F)
    val PineDark = Color(0xFF2F392F)
    val PineLight = Color(0xFF6E7C70)
    val Danger = Color(0xFFEF4444)
    // Noms en minuscules utilisés par les écrans.
    @get:JvmName("nightAlias") val night get() = Night
    @get:JvmName("nightDeepAlias") val nightDeep get() = NightDeep
    @get:JvmName("nightCardAlias") val nightCard get() = NightCard
    @get:JvmName("nightSurfaceAlias") val nightSurface get() = NightSurface
    @get:JvmName("amberAlias") val amber get() = Amber
    @get:JvmName("amberDeepAlias") val amberDeep get() = AmberDeep
    val amberAlpha = Amber.copy(alpha = 0.20f)
    @get:JvmName("creamAlias") val cream get() = Cream
    @get:JvmName("fogAlias") val fog get() = Fog
    @get:JvmName("textDarkAlias") val textDark get() = TextDark
    @get:JvmName("textDarkSecAlias") val textDarkSec get() = TextDarkSec
    @get:JvmName("mistAlias") val mist get() = Mist
    @get:JvmName("frostSolidAlias") val frostSolid get() = FrostSolid
    @get:JvmName("beigeAlias") val beige get() = Beige
    @get:JvmName("beigeSurfaceAlias") val beigeSurface get() = BeigeSurface
    @get:JvmName("pineAlias") val pine get() = Pine
    @get:JvmName("dangerAlias") val danger get() = Danger
}
