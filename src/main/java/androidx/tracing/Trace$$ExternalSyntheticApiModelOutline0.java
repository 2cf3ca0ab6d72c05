/*
 * Static helpers that forward single calls to platform and library objects: reading bytes and the
 * total length from a media parser input reader, building a video performance point from width,
 * height and frame rate, casting to an input reader, and fetching a per-class value from a cache.
 */
package androidx.tracing;

import android.media.MediaCodecInfo;
import android.media.MediaParser$InputReader;

import kotlinx.coroutines.internal.ClassValueCtorCache$cache$1;

public final /* synthetic */ class Trace$$ExternalSyntheticApiModelOutline0 {
    public static /* bridge */ /* synthetic */ int m(MediaParser$InputReader reader, byte[] buffer, int offset, int length) {
        return reader.read(buffer, offset, length);
    }

    public static /* bridge */ /* synthetic */ long m(MediaParser$InputReader reader) {
        return reader.getLength();
    }

    public static /* bridge */ /* synthetic */ MediaCodecInfo.VideoCapabilities.PerformancePoint m(int width, int height, int frameRate) {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, frameRate);
    }

    public static /* bridge */ /* synthetic */ void m() {
    }

    public static /* bridge */ /* synthetic */ MediaParser$InputReader m(Object object) {
        // A non-reader object makes this cast throw ClassCastException, while null passes through
        // unchanged.
        return (MediaParser$InputReader) object;
    }

    public static /* bridge */ /* synthetic */ Object m(ClassValueCtorCache$cache$1 cache, Class type) {
        return cache.get(type);
    }
}
