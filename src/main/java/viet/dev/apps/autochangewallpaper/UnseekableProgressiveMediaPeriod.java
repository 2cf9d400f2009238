package viet.dev.apps.autochangewallpaper;

public final class UnseekableProgressiveMediaPeriod extends ConstantBitrateSeekMap implements Seeker {
    public UnseekableProgressiveMediaPeriod(long inputLength, long firstFramePosition, MpegAudioUtil.Header header, boolean allowSeeks) {
        super(inputLength, firstFramePosition, header.f, header.c, allowSeeks);
    }

    @Override // viet.dev.apps.autochangewallpaper.Seeker
    public long f(long position) {
        return b(position);
    }

    @Override // viet.dev.apps.autochangewallpaper.Seeker
    public long d() {
        return -1L;
    }
}
