package app.player.events;

import android.view.Surface;

import c.e.b.b.f0;
import c.e.b.b.g0.e_2;
import c.e.b.b.h0.d_2;
import c.e.b.b.i0.c_2;
import c.e.b.b.m0.u;
import c.e.b.b.m0.v;
import c.e.b.b.x;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Most callbacks here do nothing. Only s() and D() reach logMetadata, so metadata is the only
 * output.
 */
public final class EventLogger implements x.b_2, e_2,
        c.e.b.b.s0.f_2, c.e.b.b.m0.k_2, c.e.b.b.m0.h_2.a_2, c_2.b_2, c.e.b.b.l0.e_2 {

    /**
     * Locale.US keeps '.' as the decimal separator whatever the device locale is.
     */
    public static final NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);

    static {
        // Always two fraction digits and no grouping, so 1234.5 formats as "1234.50", not
        // "1,234.5".
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setGroupingUsed(false);
    }

    public final c.e.b.b.o0.e_2 trackSelector;

    /**
     * @param trackSelector The track selector used by the player.
     */
    public EventLogger(c.e.b.b.o0.e_2 trackSelector) {
        this.trackSelector = trackSelector;
    }

    @Override
    public void q(boolean shuffleModeEnabled) {

    }

    @Override
    public void u() {

    }

    @Override
    public void E() {

    }

    @Override
    public void e(boolean isLoading) {

    }

    @Override
    public void w(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void m() {

    }

    @Override
    public void a(int reason) {

    }

    @Override
    public void s(Metadata metadata) {
        logMetadata(metadata);
    }

    @Override
    public void y(f0 timeline, Object manifest, int reason) {

    }

    @Override
    public void D(v trackGroups, c.e.b.b.o0.h_2 trackSelections) {
        // When this is null there is no per-renderer mapping to walk, so nothing is logged.
        c.e.b.b.o0.e_2.a_2 mappedTrackSelector = trackSelector.h();
        if (mappedTrackSelector == null) {
            return;
        }
        for (int rendererIndex = 0; rendererIndex < mappedTrackSelector.a; rendererIndex++) {
            v rendererTrackGroups = mappedTrackSelector.e(rendererIndex);
            // May be null when this renderer has no selection. This is checked before use below.
            c.e.b.b.o0.g_2 trackSelection = trackSelections.a(rendererIndex);
            // Renderers with zero track groups are skipped entirely, including their metadata.
            if (rendererTrackGroups.a > 0) {
                for (int groupIndex = 0; groupIndex < rendererTrackGroups.a; groupIndex++) {
                    u trackGroup = rendererTrackGroups.a(groupIndex);
                    for (int trackIndex = 0; trackIndex < trackGroup.a; trackIndex++) {
                    }
                }
                if (trackSelection != null) {
                    // At most one metadata block is logged per renderer: the first selected format
                    // that carries any. The break stops the scan there.
                    for (int i = 0; i < trackSelection.length(); i++) {
                        Metadata metadata = trackSelection.c(i).e;
                        if (metadata != null) {
                            logMetadata(metadata);
                            break;
                        }
                    }
                }
            }
        }
        v unassignedTrackGroups = mappedTrackSelector.g();
        if (unassignedTrackGroups.a > 0) {
            for (int groupIndex = 0; groupIndex < unassignedTrackGroups.a; groupIndex++) {
                u trackGroup = unassignedTrackGroups.a(groupIndex);
                for (int trackIndex = 0; trackIndex < trackGroup.a; trackIndex++) {
                }
            }
        }
    }

    @Override
    public void c1(int repeatMode) {
    }

    @Override
    public void h(d_2 counters) {

    }

    @Override
    public void d(int trackType, Format format, int trackSelectionReason, Object trackSelectionData, long mediaTimeMs) {

    }

    @Override
    public void i(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void j(IOException e) {

    }

    @Override
    public void f(int state) {
    }

    @Override
    public void B(Format format) {

    }

    @Override
    public void F(d_2 counters) {

    }

    @Override
    public void x(c.e.b.b.q0.j_2 dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {

    }

    @Override
    public void c(c.e.b.b.v parameters) {

    }

    @Override
    public void t(c.e.b.b.q0.j_2 dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCanceled) {

    }

    @Override
    public void r(c.e.b.b.q0.j_2 dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs) {

    }

    @Override
    public void k(c.e.b.b.h_2 error) {
    }

    @Override
    public void b(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    @Override
    public void p(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    @Override
    public void v(int windowIndex, long positionMs) {
    }

    @Override
    public void o(Surface surface) {

    }

    @Override
    public void g(d_2 counters) {

    }

    @Override
    public void A(d_2 counters) {

    }

    @Override
    public void z(Format format) {

    }

    @Override
    public void C(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
    }

    @Override
    public void G(c.e.b.b.q0.j_2 dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {

    }

    @Override
    public void l() {
    }

    @Override
    public void n(Exception e) {
    }

    /**
     * D() only passes non-null metadata here. s() forwards whatever its caller delivers.
     */
    public final void logMetadata(Metadata metadata) {
        for (int i = 0; i < metadata.b(); i++) {
        }
    }

}
