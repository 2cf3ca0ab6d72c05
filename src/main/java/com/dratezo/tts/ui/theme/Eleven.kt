package com.dratezo.tts.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Design system « ElevenLabs » : couleurs et formes arrondies.
 */
object Eleven {
    val Bg = Color(0xFF0A0A0B)
    val Panel = Color(0xFF141416)
    val PanelHi = Color(0xFF1C1C1F)
    val Border = Color(0xFF2A2A2E)

    val Text = Color(0xFFF4F4F5)  // blanc cassé, pas pur #fff
    val Muted = Color(0xFFA1A1AA)  // secondaire
    val Subtle = Color(0xFF71717A)

    val Accent = Color(0xFFC4B5FD)
    /**
     * CtaBg equals Text and CtaFg equals Bg, so the primary CTA inverts the page colors.
     */
    val CtaBg = Color(0xFFF4F4F5)  // CTA primaire : fond blanc cassé
    val CtaFg = Color(0xFF0A0A0B)  // CTA primaire : texte
    val Success = Color(0xFF00B070)

    /**
     * The Int is a percent of the shorter side, so the ends stay round at any height.
     */
    val Pill = RoundedCornerShape(50)  // coins à 50 % : forme pilule
    val Card = RoundedCornerShape(16.dp)
    val Field = RoundedCornerShape(12.dp)
    // Noms en minuscules utilisés par les écrans.
    @get:JvmName("bgAlias") val bg get() = Bg
    @get:JvmName("panelAlias") val panel get() = Panel
    @get:JvmName("panelHiAlias") val panelHi get() = PanelHi
    @get:JvmName("borderAlias") val border get() = Border
    @get:JvmName("textAlias") val text get() = Text
    @get:JvmName("mutedAlias") val muted get() = Muted
    @get:JvmName("subtleAlias") val subtle get() = Subtle
    @get:JvmName("accentAlias") val accent get() = Accent
    @get:JvmName("ctaBgAlias") val ctaBg get() = CtaBg
    @get:JvmName("ctaFgAlias") val ctaFg get() = CtaFg
    @get:JvmName("pillAlias") val pill get() = Pill
}
