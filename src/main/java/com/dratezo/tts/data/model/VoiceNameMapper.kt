/*
 * Produces short display labels for speech voices. It prefers a fixed table that maps exact voice
 * ids to Chinese names. Failing that, it derives a label of at most four characters from the text
 * itself. The Voice overload tries four steps in order: the table by id, the CJK ideographs in the
 * voice name, the name with a trailing run of digits and dots removed, and finally the String
 * overload on the id, which repeats the table lookup and then slices the id. A separate predicate
 * flags every voice whose provider string is not exactly "azure". The only shared state is the
 * read-only table, built once when the object is initialised, so the functions need no particular
 * call order.
 */
package com.dratezo.tts.data.model

/**
 * Azure 语音名称 → 简短中文名映射器。
 *
 * 1. 优先从内置表取
 * 2. 内置表没有则从名称提取中文，取前 4 个字
 * 3. 再不行按 voice id 兜底
 */
object VoiceNameMapper {

    /**
     * Maps a raw string, normally a voice id, to a label. A table hit is returned exactly as
     * stored, with no length limit. Otherwise the result is at most four UTF-16 characters. For
     * example, "zh-CN-XiaoxiaoNeural" gives "晓晓" from the table. An id missing from the table,
     * such as "de-DE-NewNeural", contains no ideographs and so gives its first four characters,
     * "de-D".
     */
    fun shortName(original: String): String {
        // The lookup is exact and case-sensitive, so "zh-cn-xiaoxiaoneural" misses and drops into
        // the block below. The run block lets the fallback compute its value inline as the right
        // side of the elvis operator, and that value becomes the function's result.
        return knownMap[original] ?: run {
            // Keeps only characters in the CJK Unified Ideographs block U+4E00–U+9FFF, in their
            // original order. Kana, Hangul, Latin letters, digits, punctuation and ideographs from
            // the extension blocks are all dropped. Every kept character is a single UTF-16 unit,
            // so take(4) below counts whole ideographs.
            val chinese = original.filter { it.code in 0x4E00..0x9FFF }
            // Two or more ideographs take priority over the raw text: "晓晓Neural测试" gives "晓晓测试",
            // and a longer run is cut to its first four. With zero or one ideograph, the first
            // four characters of the untouched input are used instead. So "小A" stays "小A", "小"
            // alone comes back as "小", and an empty input yields an empty label.
            if (chinese.length >= 2) chinese.take(4) else original.take(4)
        }
    }

    /**
     * Resolves a label for a whole Voice, using its id for the table and its free-form name for
     * derivation; the first step that produces a value returns immediately. The final step passes
     * the id to the String overload. That repeats a table lookup that has already missed, so the
     * result comes from the id's own ideographs or else its first four characters. Nothing here
     * reads the provider; whether a voice keeps its own name is a separate test in isNatGroup.
     */
    fun shortName(voice: Voice): String {
        // 1. 优先内置表
        knownMap[voice.id]?.let { return it }

        // 2. 从名称提取中文（2-4 字）
        val chinese = voice.name.filter { it.code in 0x4E00..0x9FFF }
        // A name with two to four ideographs returns those ideographs alone, not the surrounding
        // text. For example, "晓晓 (中文)" yields "晓晓中文", with the space and brackets removed.
        if (chinese.length in 2..4) return chinese
        // More than four ideographs are cut to the first four. Together with the line above, any
        // name holding two or more ideographs ends here, so only names with zero or one ideograph
        // reach step 3.
        if (chinese.length > 4) return chinese.take(4)

        // 3. 去掉末尾的数字和点号，保留含中文的名称
        val cleaned = voice.name.replace(Regex("[\\d.]+\\s*$"), "").trim()
        // The pattern deletes a trailing run of digits and dots, plus any whitespace after it;
        // trim then removes the space left in front of it. At this point the name has at most one
        // ideograph, so a match needs exactly one ideograph and a total length of two to four. For
        // example, "云A 2.0" becomes "云A" and is returned. "AB 3" becomes "AB", which has the right
        // length but no ideograph, so it falls through to the id.
        if (cleaned.length in 2..4 && cleaned.any { it.code in 0x4E00..0x9FFF }) return cleaned

        // 4. 兜底用 id 映射
        return shortName(voice.id)
    }

    /** 非 Azure 音色（如火山引擎）自带中文名，原样显示 */
    fun isNatGroup(voice: Voice): Boolean = voice.provider != "azure"

    /**
     * Exact voice-id-to-name table, consulted first by both overloads. Keys with suffixes such as
     * ":MAI-Voice-2" or ":DragonHDFlashLatestNeural" are separate entries from the plain Neural
     * ids. Several keys share one name; both Klaus ids map to "克劳斯". Values are returned
     * unchanged, so unlike derived labels they may exceed four characters, as "鲍里斯拉夫" does, or
     * contain Latin letters, as "AI生成" does. The table is declared after the functions but is
     * initialised with the object before any of them can be called from outside, so lookups never
     * see it unset.
     */
    private val knownMap = mapOf(
        // ── af: Afrikaans ──
        "af-ZA-AdriNeural" to "阿德里",
        "af-ZA-WillemNeural" to "威廉",

        // ── ar: Arabic ──
        "ar-AE-FatimaNeural" to "法蒂玛",
        "ar-BH-AliNeural" to "阿里",
        "ar-BH-LailaNeural" to "莱拉",
        "ar-EG-SalmaNeural" to "萨尔玛",
        "ar-EG-ShakirNeural" to "沙基尔",
        "ar-JO-SanaNeural" to "萨娜",
        "ar-LB-LaylaNeural" to "莱拉",
        "ar-LY-OmarNeural" to "奥马尔",
        "ar-SA-HamedNeural" to "哈米德",
        "ar-SA-ZariyahNeural" to "扎里娅",

        // ── bg: Bulgarian ──
        "bg-BG-BorislavNeural" to "鲍里斯拉夫",
        "bg-BG-KalinaNeural" to "卡琳娜",

        // ── bs: Bosnian ──
        "bs-BA-GoranNeural" to "戈兰",
        "bs-BA-VesnaNeural" to "韦斯娜",

        // ── ca: Catalan ──
        "ca-ES-JoanaNeural" to "乔安娜",

        // ── cs: Czech ──
        "cs-CZ-AntoninNeural" to "安东宁",
        "cs-CZ-VlastaNeural" to "弗拉斯塔",

        // ── de: German ──
        "de-AT-IngridNeural" to "英格丽",
        "de-AT-JonasNeural" to "乔纳斯",
        "de-DE-AmalaNeural" to "阿玛拉",
        "de-DE-BerndNeural" to "贝恩德",
        "de-DE-ChristophNeural" to "克里斯托夫",
        "de-DE-ConradNeural" to "康拉德",
        "de-DE-ElkeNeural" to "艾尔克",
        "de-DE-FlorianMultilingualNeural" to "弗洛里安",
        "de-DE-GiselaNeural" to "吉塞拉",
        "de-DE-KasperNeural" to "卡斯帕",
        "de-DE-KatjaNeural" to "卡佳",
        "de-DE-KillianNeural" to "基利安",
        "de-DE-Klaus:MAI-Voice-2" to "克劳斯",
        "de-DE-KlausNeural" to "克劳斯",
        "de-DE-LouisaNeural" to "路易莎",
        "de-DE-MajaNeural" to "玛雅",
        "de-DE-Mia:MAI-Voice-2" to "米娅",
        "de-DE-RalfNeural" to "拉尔夫",
        "de-DE-SeraphinaMultilingualNeural" to "塞拉菲娜",
        "de-DE-TanjaNeural" to "坦雅",

        // ── el: Greek ──
        "el-GR-AthinaNeural" to "阿蒂娜",
        "el-GR-NestorasNeural" to "涅斯托拉斯",

        // ── en: English ──
        "en-AU-NeilNeural" to "尼尔",
        "en-AU-TinaNeural" to "蒂娜",
        "en-AU-WilliamMultilingualNeural" to "威廉",
        "en-AU-WilliamNeural" to "威廉",
        "en-CA-LiamNeural" to "利亚姆",
        "en-GB-AbbiNeural" to "艾比",
        "en-GB-AdaMultilingualNeural" to "艾达",
        "en-GB-AlfieNeural" to "阿尔菲",
        "en-GB-BellaNeural" to "贝拉",
        "en-GB-ElliotNeural" to "埃利奥特",
        "en-GB-EthanNeural" to "伊桑",
        "en-GB-HollieNeural" to "霍莉",
        "en-GB-LibbyNeural" to "莉比",
        "en-GB-MaisieNeural" to "梅茜",
        "en-GB-MiaNeural" to "米娅",
        "en-GB-NoahNeural" to "诺亚",
        "en-GB-OliverNeural" to "奥利弗",
        "en-GB-OliviaNeural" to "奥利维亚",
        "en-GB-OllieMultilingualNeural" to "奥利",
        "en-GB-RyanNeural" to "莱恩",
        "en-GB-SoniaNeural" to "索尼娅",
        "en-GB-ThomasNeural" to "托马斯",
        "en-IE-EmilyNeural" to "艾米莉",
        "en-IN-AaravNeural" to "阿拉夫",
        "en-IN-AnanyaNeural" to "阿娜娅",
        "en-IN-ArjunNeural" to "阿尔琼",
        "en-IN-PrabhatNeural" to "普拉巴特",
        "en-PH-JamesNeural" to "詹姆斯",
        "en-PH-RosaNeural" to "罗莎",
        "en-SG-LunaNeural" to "露娜",
        "en-US-AIGenerate1Neural" to "AI生成",
        "en-US-AIGenerate2Neural" to "AI生成",
        "en-US-AdamMultilingualNeural" to "亚当",
        "en-US-AlloyTurboMultilingualNeural" to "阿洛伊",
        "en-US-AmandaMultilingualNeural" to "阿曼达",
        "en-US-AmberNeural" to "安柏",
        "en-US-AnaNeural" to "安娜",
        "en-US-AndrewMultilingualNeural" to "安德鲁",
        "en-US-AndrewNeural" to "安德鲁",
        "en-US-AriaNeural" to "艾瑞亚",
        "en-US-AshTurboMultilingualNeural" to "艾什",
        "en-US-AshleyNeural" to "艾什莉",
        "en-US-AvaMultilingualNeural" to "艾娃",
        "en-US-AvaNeural" to "艾娃",
        "en-US-BlueNeural" to "布鲁",
        "en-US-BrandonMultilingualNeural" to "布兰登",
        "en-US-BrandonNeural" to "布兰登",
        "en-US-BrianMultilingualNeural" to "布莱恩",
        "en-US-BrianNeural" to "布莱恩",
        "en-US-ChristopherMultilingualNeural" to "克里斯",
        "en-US-ChristopherNeural" to "克里斯",
        "en-US-CoraMultilingualNeural" to "科拉",
        "en-US-CoraNeural" to "科拉",
        "en-US-DavisMultilingualNeural" to "戴维斯",
        "en-US-DavisNeural" to "戴维斯",
        "en-US-DerekMultilingualNeural" to "德里克",
        "en-US-DustinMultilingualNeural" to "达斯汀",
        "en-US-EchoTurboMultilingualNeural" to "回声",
        "en-US-ElizabethNeural" to "伊丽莎白",
        "en-US-EmmaMultilingualNeural" to "艾玛",
        "en-US-EmmaNeural" to "艾玛",
        "en-US-EricNeural" to "艾瑞克",
        "en-US-Ethan:MAI-Voice-2" to "伊桑",
        "en-US-EvelynMultilingualNeural" to "伊芙琳",
        "en-US-FableTurboMultilingualNeural" to "寓言",
        "en-US-Grant:MAI-Voice-1" to "格兰特",
        "en-US-Grant:MAI-Voice-2" to "格兰特",
        "en-US-GuyNeural" to "盖伊",
        "en-US-Harper:MAI-Voice-2" to "哈珀",
        "en-US-Iris:MAI-Voice-1" to "艾瑞斯",
        "en-US-Iris:MAI-Voice-2" to "艾瑞斯",
        "en-US-JacobNeural" to "雅各布",
        "en-US-JaneNeural" to "简",
        "en-US-JasonNeural" to "杰森",
        "en-US-Jasper:MAI-Voice-1" to "贾斯珀",
        "en-US-Jasper:MAI-Voice-2" to "贾斯珀",
        "en-US-JennyMultilingualNeural" to "珍妮",
        "en-US-JennyNeural" to "珍妮",
        "en-US-Jimmie:DragonHDFlashLatestNeural" to "吉米",
        "en-US-Joy:MAI-Voice-1" to "乔伊",
        "en-US-June:MAI-Voice-1" to "琼",
        "en-US-KaiNeural" to "凯",
        "en-US-LewisMultilingualNeural" to "刘易斯",
        "en-US-LolaMultilingualNeural" to "洛拉",
        "en-US-LunaNeural" to "露娜",
        "en-US-MichelleNeural" to "米歇尔",
        "en-US-MonicaNeural" to "莫妮卡",
        "en-US-NancyMultilingualNeural" to "南希",
        "en-US-NancyNeural" to "南希",
        "en-US-NovaTurboMultilingualNeural" to "诺娃",
        "en-US-Olivia:MAI-Voice-2" to "奥利维亚",
        "en-US-OnyxTurboMultilingualNeural" to "奥尼克斯",
        "en-US-PhoebeMultilingualNeural" to "菲比",
        "en-US-Reed:MAI-Voice-1" to "里德",
        "en-US-RogerNeural" to "罗杰",
        "en-US-RyanMultilingualNeural" to "莱恩",
        "en-US-SamuelMultilingualNeural" to "塞缪尔",
        "en-US-SaraNeural" to "萨拉",
        "en-US-SerenaMultilingualNeural" to "瑟琳娜",
        "en-US-ShimmerTurboMultilingualNeural" to "闪光",
        "en-US-SteffanMultilingualNeural" to "斯蒂芬",
        "en-US-SteffanNeural" to "斯蒂芬",
        "en-US-Tiana:DragonHDFlashLatestNeural" to "蒂安娜",
        "en-US-TonyNeural" to "托尼",
        "en-US-Tyler:DragonHDFlashLatestNeural" to "泰勒",

        // ── es: Spanish ──
        "es-CL-LorenzoNeural" to "洛伦佐",
        "es-CR-MariaNeural" to "玛丽亚",
        "es-CU-ManuelNeural" to "曼努埃尔",
        "es-DO-RamonaNeural" to "拉莫娜",
        "es-ES-AbrilNeural" to "阿布里尔",
        "es-ES-AlvaroNeural" to "阿尔瓦罗",
        "es-ES-ArnauNeural" to "阿瑙",
        "es-ES-DarioNeural" to "达里奥",
        "es-ES-EliasNeural" to "埃利亚斯",
        "es-ES-ElviraNeural" to "埃尔维拉",
        "es-ES-EstrellaNeural" to "埃斯特雷拉",
        "es-ES-IreneNeural" to "伊雷妮",
        "es-ES-LaiaNeural" to "拉娅",
        "es-ES-LiaNeural" to "利娅",
        "es-ES-NilNeural" to "尼尔",
        "es-ES-SaulNeural" to "绍尔",
        "es-ES-TeoNeural" to "特奥",
        "es-ES-TrianaNeural" to "特里亚娜",
        "es-ES-VeraNeural" to "维拉",
        "es-ES-XimenaMultilingualNeural" to "希梅纳",
        "es-ES-XimenaNeural" to "希梅纳",
        "es-MX-CandelaNeural" to "坎德拉",
        "es-MX-CarlotaNeural" to "卡洛塔",
        "es-MX-CecilioNeural" to "塞西利奥",
        "es-MX-GerardoNeural" to "赫拉尔多",
        "es-MX-JorgeMultilingualNeural" to "豪尔赫",
        "es-MX-JorgeNeural" to "豪尔赫",
        "es-MX-LarissaNeural" to "拉里萨",
        "es-MX-LibertoNeural" to "利贝托",
        "es-MX-MarinaNeural" to "玛丽娜",
        "es-MX-NuriaNeural" to "努里娅",
        "es-MX-PelayoNeural" to "佩拉约",
        "es-MX-RenataNeural" to "雷娜塔",
        "es-MX-YagoNeural" to "亚戈",
        "es-PA-MargaritaNeural" to "玛格丽塔",
        "es-PE-CamilaNeural" to "卡米拉",
        "es-PR-VictorNeural" to "维克多",

        // ── et: Estonian ──
        "et-EE-AnuNeural" to "阿努",

        // ── fi: Finnish ──
        "fi-FI-HarriNeural" to "哈里",
        "fi-FI-NooraNeural" to "诺拉",
        "fi-FI-SelmaNeural" to "塞尔玛",

        // ── fr: French ──
        "fr-BE-CharlineNeural" to "夏琳",
        "fr-CA-JeanNeural" to "让",
        "fr-CA-SylvieNeural" to "西尔维",
        "fr-CH-ArianeNeural" to "阿里亚娜",
        "fr-CH-FabriceNeural" to "法布里斯",
        "fr-FR-AlainNeural" to "阿兰",
        "fr-FR-BrigitteNeural" to "布丽吉特",
        "fr-FR-CelesteNeural" to "塞莱斯特",
        "fr-FR-ClaudeNeural" to "克劳德",
        "fr-FR-CoralieNeural" to "科拉莉",
        "fr-FR-DeniseNeural" to "丹妮丝",
        "fr-FR-EloiseNeural" to "埃洛伊丝",
        "fr-FR-HenriNeural" to "亨利",
        "fr-FR-JacquelineNeural" to "杰奎琳",
        "fr-FR-JeromeNeural" to "杰罗姆",
        "fr-FR-JosephineNeural" to "约瑟芬",
        "fr-FR-LucienMultilingualNeural" to "吕西安",
        "fr-FR-MauriceNeural" to "莫里斯",
        "fr-FR-RemyMultilingualNeural" to "雷米",
        "fr-FR-VivienneMultilingualNeural" to "薇薇安",
        "fr-FR-YvesNeural" to "伊夫",
        "fr-FR-YvetteNeural" to "伊薇特",

        // ── ga: Irish ──
        "ga-IE-OrlaNeural" to "奥拉",

        // ── hi: Hindi ──
        "hi-IN-AaravNeural" to "阿拉夫",
        "hi-IN-AnanyaNeural" to "阿娜娅",
        "hi-IN-Arjun:MAI-Voice-2" to "阿尔琼",
        "hi-IN-ArjunNeural" to "阿尔琼",
        "hi-IN-MadhurNeural" to "马杜尔",
        "hi-IN-SwaraNeural" to "斯瓦拉",

        // ── hu: Hungarian ──
        "hu-HU-NoemiNeural" to "诺埃米",
        "hu-HU-TamasNeural" to "塔马斯",

        // ── id: Indonesian ──
        "id-ID-ArdiNeural" to "阿尔迪",
        "id-ID-GadisNeural" to "加迪斯",

        // ── it: Italian ──
        "it-IT-AlessioMultilingualNeural" to "阿莱西奥",
        "it-IT-BenignoNeural" to "贝尼尼奥",
        "it-IT-CalimeroNeural" to "卡利梅罗",
        "it-IT-CataldoNeural" to "卡塔尔多",
        "it-IT-DiegoNeural" to "迭戈",
        "it-IT-ElsaNeural" to "艾尔莎",
        "it-IT-FabiolaNeural" to "法比奥拉",
        "it-IT-FiammaNeural" to "菲亚玛",
        "it-IT-GianniNeural" to "詹尼",
        "it-IT-GiuseppeMultilingualNeural" to "朱塞佩",
        "it-IT-GiuseppeNeural" to "朱塞佩",
        "it-IT-ImeldaNeural" to "伊梅尔达",
        "it-IT-IrmaNeural" to "伊尔玛",
        "it-IT-IsabellaMultilingualNeural" to "伊莎贝拉",
        "it-IT-IsabellaNeural" to "伊莎贝拉",
        "it-IT-LisandroNeural" to "利桑德罗",
        "it-IT-MarcelloMultilingualNeural" to "马塞洛",
        "it-IT-PalmiraNeural" to "帕尔米拉",
        "it-IT-PierinaNeural" to "皮耶里娜",
        "it-IT-RinaldoNeural" to "里纳尔多",
        "it-IT-Rosa:MAI-Voice-2" to "罗莎",

        // ── ja: Japanese ──
        "ja-JP-AoiNeural" to "碧衣",
        "ja-JP-DaichiNeural" to "大智",
        "ja-JP-KeitaNeural" to "圭太",
        "ja-JP-MasaruMultilingualNeural" to "勝多言語",
        "ja-JP-MayuNeural" to "真夕",
        "ja-JP-NanamiNeural" to "七海",
        "ja-JP-NaokiNeural" to "直紀",
        "ja-JP-ShioriNeural" to "志織",

        // ── ka: Georgian ──
        "ka-GE-EkaNeural" to "埃卡",
        "ka-GE-GiorgiNeural" to "乔治",

        // ── kn: Kannada ──
        "kn-IN-SapnaNeural" to "萨普纳",

        // ── ko: Korean ──
        "ko-KR-BongJinNeural" to "奉振",
        "ko-KR-GookMinNeural" to "国民",
        "ko-KR-Haena:MAI-Voice-2" to "海娜",
        "ko-KR-HyunsuMultilingualNeural" to "贤秀",
        "ko-KR-HyunsuNeural" to "贤秀",
        "ko-KR-InJoonNeural" to "仁俊",
        "ko-KR-JiMinNeural" to "智敏",
        "ko-KR-Junho:MAI-Voice-2" to "俊浩",
        "ko-KR-SeoHyeonNeural" to "瑞贤",
        "ko-KR-SoonBokNeural" to "顺福",
        "ko-KR-SunHiNeural" to "善熙",
        "ko-KR-YuJinNeural" to "裕真",

        // ── mr: Marathi ──
        "mr-IN-AarohiNeural" to "阿罗希",
        "mr-IN-ManoharNeural" to "马诺哈尔",

        // ── ms: Malay ──
        "ms-MY-OsmanNeural" to "奥斯曼",
        "ms-MY-YasminNeural" to "雅斯敏",

        // ── mt: Maltese ──
        "mt-MT-GraceNeural" to "格蕾丝",
        "mt-MT-JosephNeural" to "约瑟夫",

        // ── nb: Norwegian ──
        "nb-NO-FinnNeural" to "芬恩",

        // ── ne: Nepali ──
        "ne-NP-SagarNeural" to "萨加尔",

        // ── nl: Dutch ──
        "nl-BE-ArnaudNeural" to "阿诺",
        "nl-NL-ColetteNeural" to "科莱特",
        "nl-NL-FennaNeural" to "芬娜",
        "nl-NL-MaartenNeural" to "马尔滕",

        // ── pa: Punjabi ──
        "pa-IN-OjasNeural" to "奥贾斯",

        // ── pl: Polish ──
        "pl-PL-AgnieszkaNeural" to "阿格涅什卡",
        "pl-PL-MarekNeural" to "马雷克",
        "pl-PL-ZofiaNeural" to "佐菲亚",

        // ── pt: Portuguese ──
        "pt-BR-AntonioNeural" to "安东尼奥",
        "pt-BR-BrendaNeural" to "布伦达",
        "pt-BR-DonatoNeural" to "多纳托",
        "pt-BR-ElzaNeural" to "埃尔扎",
        "pt-BR-FabioNeural" to "法比奥",
        "pt-BR-GiovannaNeural" to "乔万娜",
        "pt-BR-HumbertoNeural" to "温贝托",
        "pt-BR-JulioNeural" to "胡利奥",
        "pt-BR-LeilaNeural" to "莱拉",
        "pt-BR-LeticiaNeural" to "莱蒂西亚",
        "pt-BR-ManuelaNeural" to "曼努埃拉",
        "pt-BR-NicolauNeural" to "尼古劳",
        "pt-BR-ThalitaMultilingualNeural" to "塔莉塔",
        "pt-BR-ThalitaNeural" to "塔莉塔",
        "pt-BR-ValerioNeural" to "瓦莱里奥",
        "pt-BR-YaraNeural" to "雅拉",
        "pt-PT-DuarteNeural" to "杜阿尔特",
        "pt-PT-FernandaNeural" to "费尔南达",
        "pt-PT-RaquelNeural" to "拉克尔",

        // ── ro: Romanian ──
        "ro-RO-AlinaNeural" to "阿琳娜",
        "ro-RO-Andrei:MAI-Voice-2" to "安德烈",
        "ro-RO-EmilNeural" to "埃米尔",

        // ── ru: Russian ──
        "ru-RU-DariyaNeural" to "达莉娅",
        "ru-RU-DmitryNeural" to "德米特里",
        "ru-RU-SvetlanaNeural" to "斯维特拉娜",

        // ── sk: Slovak ──
        "sk-SK-ViktoriaNeural" to "维多利亚",

        // ── sl: Slovenian ──
        "sl-SI-PetraNeural" to "佩特拉",

        // ── sq: Albanian ──
        "sq-AL-AnilaNeural" to "阿尼拉",
        "sq-AL-IlirNeural" to "伊利尔",

        // ── sr: Serbian ──
        "sr-RS-NicholasNeural" to "尼古拉斯",
        "sr-RS-SophieNeural" to "苏菲",

        // ── sv: Swedish ──
        "sv-SE-HilleviNeural" to "希勒维",
        "sv-SE-MattiasNeural" to "马蒂亚斯",
        "sv-SE-SofieNeural" to "索菲",

        // ── sw: Swahili ──
        "sw-KE-ZuriNeural" to "祖里",

        // ── ta: Tamil ──
        "ta-MY-SuryaNeural" to "苏里亚",

        // ── th: Thai ──
        "th-TH-AcharaNeural" to "阿查拉",
        "th-TH-NiwatNeural" to "尼瓦",
        "th-TH-PremwadeeNeural" to "布伦瓦迪",

        // ── tr: Turkish ──
        "tr-TR-AhmetNeural" to "艾哈迈德",
        "tr-TR-EmelNeural" to "埃梅尔",

        // ── ur: Urdu ──
        "ur-IN-GulNeural" to "古尔",
        "ur-PK-AsadNeural" to "阿萨德",
        "ur-PK-UzmaNeural" to "乌兹玛",

        // ── wuu: Wu Chinese ──
        "wuu-CN-XiaotongNeural" to "晓彤",
        "wuu-CN-YunzheNeural" to "云哲",

        // ── yue: Cantonese ──
        "yue-CN-XiaoMinNeural" to "晓敏",
        "yue-CN-YunSongNeural" to "云松",

        // ── zh-CN: Mandarin ──
        "zh-CN-Bo:MAI-Voice-2" to "波",
        "zh-CN-Lan:MAI-Voice-2" to "澜",
        "zh-CN-Mei:MAI-Voice-2" to "梅",
        "zh-CN-Wei:MAI-Voice-2" to "伟",
        "zh-CN-Xiaochen:DragonHDFlashLatestNeural" to "晓辰",
        "zh-CN-XiaochenMultilingualNeural" to "晓辰多语",
        "zh-CN-XiaochenNeural" to "晓辰",
        "zh-CN-Xiaohan:DragonHDFlashLatestNeural" to "晓涵",
        "zh-CN-XiaohanNeural" to "晓涵",
        "zh-CN-XiaomengNeural" to "晓梦",
        "zh-CN-XiaomoNeural" to "晓墨",
        "zh-CN-XiaoqiuNeural" to "晓秋",
        "zh-CN-XiaorouNeural" to "晓柔",
        "zh-CN-XiaoruiNeural" to "晓睿",
        "zh-CN-Xiaoshuang:DragonHDFlashLatestNeural" to "晓双",
        "zh-CN-XiaoshuangMultilingualNeural" to "晓双多语",
        "zh-CN-XiaoshuangNeural" to "晓双",
        "zh-CN-Xiaoxiao2:DragonHDFlashLatestNeural" to "晓晓",
        "zh-CN-Xiaoxiao:DragonHDFlashLatestNeural" to "晓晓",
        "zh-CN-XiaoxiaoDialectsNeural" to "晓晓方言",
        "zh-CN-XiaoxiaoMultilingualNeural" to "晓晓多语",
        "zh-CN-XiaoxiaoNeural" to "晓晓",
        "zh-CN-XiaoyanNeural" to "晓颜",
        "zh-CN-Xiaoyi:DragonHDFlashLatestNeural" to "晓伊",
        "zh-CN-XiaoyiNeural" to "晓伊",
        "zh-CN-Xiaoyou:DragonHDFlashLatestNeural" to "晓悠",
        "zh-CN-XiaoyouMultilingualNeural" to "晓悠多语",
        "zh-CN-XiaoyouNeural" to "晓悠",
        "zh-CN-Xiaoyu:DragonHDFlashLatestNeural" to "晓宇",
        "zh-CN-XiaoyuMultilingualNeural" to "晓宇多语",
        "zh-CN-XiaozhenNeural" to "晓甄",
        "zh-CN-YunfanMultilingualNeural" to "云帆",
        "zh-CN-YunfengNeural" to "云枫",
        "zh-CN-Yunhan:DragonHDFlashLatestNeural" to "云瀚",
        "zh-CN-YunhaoNeural" to "云皓",
        "zh-CN-YunjianNeural" to "云健",
        "zh-CN-YunjieNeural" to "云杰",
        "zh-CN-Yunxi:DragonHDFlashLatestNeural" to "云希",
        "zh-CN-YunxiNeural" to "云希",
        "zh-CN-Yunxia:DragonHDFlashLatestNeural" to "云夏",
        "zh-CN-YunxiaNeural" to "云夏",
        "zh-CN-Yunxiao:DragonHDFlashLatestNeural" to "云霄",
        "zh-CN-YunxiaoMultilingualNeural" to "云霄",
        "zh-CN-YunyangNeural" to "云扬",
        "zh-CN-Yunye:DragonHDFlashLatestNeural" to "云野",
        "zh-CN-YunyeNeural" to "云野",
        "zh-CN-Yunyi:DragonHDFlashLatestNeural" to "云逸",
        "zh-CN-YunyiMultilingualNeural" to "云逸多语",
        "zh-CN-YunzeNeural" to "云泽",
        "zh-CN-guangxi-YunqiNeural" to "云奇广西",
        "zh-CN-henan-YundengNeural" to "云登",
        "zh-CN-liaoning-XiaobeiNeural" to "晓北辽宁",
        "zh-CN-liaoning-YunbiaoNeural" to "云彪辽宁",
        "zh-CN-shaanxi-XiaoniNeural" to "晓妮",
        "zh-CN-shandong-YunxiangNeural" to "云翔",
        "zh-CN-sichuan-YunxiNeural" to "云希四川",

        // ── zh-HK: Hong Kong ──
        "zh-HK-HiuGaaiNeural" to "曉佳",
        "zh-HK-HiuMaanNeural" to "曉曼",
        "zh-HK-WanLungNeural" to "雲龍",

        // ── zh-TW: Taiwan ──
        "zh-TW-HsiaoChenNeural" to "曉臻",
        "zh-TW-HsiaoYuNeural" to "曉雨",
        "zh-TW-YunJheNeural" to "雲哲",
    )
}
