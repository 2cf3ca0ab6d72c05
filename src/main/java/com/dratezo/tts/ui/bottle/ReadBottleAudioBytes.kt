package com.dratezo.tts.ui.bottle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** 在 IO 线程读文件字节，异常上抛。 */
suspend fun readBottleAudioBytes(f: File) = withContext(Dispatchers.IO) { f.readBytes() }
