/*
 * Maps older color names onto the Brand palette as top-level values, so screens using those names
 * pick up Brand's pine, amber, night and beige colors. A few colors with no Brand counterpart are
 * defined here directly. Lowercase getters and get-prefixed functions return the same values under
 * other names, with JVM names changed so they don't clash.
 */
package com.dratezo.tts.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

// Anciens noms « purple/violet » conservés : ils pointent sur la palette Brand.
val PurplePrimary = Brand.Pine
val PurpleDark = Brand.PineDark
val PurpleLight = Brand.PineLight
/**
 * PurpleMid and PurplePrimary both resolve to Pine, so they always draw the same color.
 */
val PurpleMid = Brand.Pine
val BrandBlue = Brand.Pine
val BrandBlueDark = Brand.PineDark
val BrandBlueLight = Brand.PineLight
val PrimaryGradientStart = Brand.Pine
val PrimaryGradientEnd = Brand.PineDark
/**
 * Both brushes fade from Pine to PineDark, horizontally left to right and vertically top to
 * bottom.
 */
val PrimaryGradientBrush = Brush.horizontalGradient(listOf(Brand.Pine, Brand.PineDark))
val PrimaryGradientVerticalBrush = Brush.verticalGradient(listOf(Brand.Pine, Brand.PineDark))

val PinkAccent = Brand.AmberDeep
val AmberGold = Brand.AmberDeep
val AmberDark = Brand.AmberDark
val Amber = Brand.Amber

val BgDark = Brand.Night
val BgCard = Brand.NightCard
val BgSurface = Brand.NightSurface
val BgLight = Brand.Beige
val BgLightCard = Brand.Frost
val BgLightSurface = Brand.BeigeSurface
val TextPrimary = Brand.Cream
val TextSecondary = Brand.Fog
/**
 * TextMuted is a literal color, so changes to Brand do not reach it.
 */
val TextMuted = Color(0xFF8B8F86)
val TextDark = Brand.TextDark
val TextDarkSecondary = Brand.TextDarkSec

// Noms en minuscules et accesseurs utilisés par les écrans.
@get:JvmName("purplePrimaryAlias") val purplePrimary get() = PurplePrimary
/**
 * Both purpleLight and PurpleLight would compile to getPurpleLight in the same file class, so the
 * lowercase getter is renamed.
 */
@get:JvmName("purpleLightAlias") val purpleLight get() = PurpleLight
@get:JvmName("purpleDarkAlias") val purpleDark get() = PurpleDark
@get:JvmName("brandBlueAlias") val brandBlue get() = BrandBlue
@get:JvmName("brandBlueLightAlias") val brandBlueLight get() = BrandBlueLight
@get:JvmName("brandBlueDarkAlias") val brandBlueDark get() = BrandBlueDark
@get:JvmName("primaryGradientBrushAlias") val primaryGradientBrush get() = PrimaryGradientBrush
@get:JvmName("amberGoldAlias") val amberGold get() = AmberGold
@get:JvmName("amberDarkAlias") val amberDark get() = AmberDark
@get:JvmName("amberAlias") val amber get() = Amber
@get:JvmName("textPrimaryAlias") val textPrimary get() = TextPrimary
@get:JvmName("textSecondaryAlias") val textSecondary get() = TextSecondary
@get:JvmName("textMutedAlias") val textMuted get() = TextMuted
val orangeAccent = Color(0xFFF59E0B)
/**
 * This function would clash with the generated getter of PurplePrimary, so only its JVM name
 * changes and Kotlin callers still write getPurplePrimary().
 */
@JvmName("getPurplePrimaryFn") fun getPurplePrimary() = PurplePrimary
@JvmName("getPurpleLightFn") fun getPurpleLight() = PurpleLight
@JvmName("getTextSecondaryFn") fun getTextSecondary() = TextSecondary
/**
 * No property named accentAmber exists here, so this function needs no JVM renaming.
 */
fun getAccentAmber() = AmberGold
fun getDarkMatrix() = Brand.NightCard

// Couleurs sans équivalent dans Brand.
val ErrorRed = Brand.Danger
val PrimaryBlue = Color(0xFF3B82F6)
val SuccessGreen = Color(0xFF22C55E)
val TextGray = Color(0xFF6B7280)
val TextLight = Color(0xFF9CA3AF)
