/*
 * Listens to player, analytics and metadata callbacks and writes stream metadata to the Android
 * debug log. Timed metadata arrives through onMetadata() and goes straight to logMetadata().
 * onTracksChanged() takes a second path: it asks the MappingTrackSelector given at construction
 * for its current mapping, then, renderer by renderer, looks for selected tracks whose formats
 * carry metadata. Both paths end in logMetadata(), which prints one line per entry. The selector
 * must be the one the player uses, because track groups reported by the player are matched against
 * that selector's mapping.
 */
package app.player.events;

import android.util.Log;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.video.VideoSize;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Most callbacks here do nothing. Only onMetadata() and onTracksChanged() reach logMetadata, so metadata is the only
 * output.
 */
public final class EventLogger implements Player.Listener, AnalyticsListener,
        MetadataOutput {

    /**
     * Shared, static formatter that prints numbers with exactly two fraction digits, US separators
     * and no grouping, e.g. 1234.5 becomes "1234.50" and 3 becomes "3.00".
     */
    public static final NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);

    static {
        // Setting both the minimum and the maximum fraction digits to 2 fixes the digit count, so
        // 0.125 is cut to two digits rather than printed with three.
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setGroupingUsed(false);
    }

    /**
     * Read on every tracks change to map the player's track groups onto renderers; it is final and
     * set once.
     */
    public final MappingTrackSelector trackSelector;

    /**
     * @param trackSelector The track selector used by the player.
     */
    public EventLogger(MappingTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onDrmKeysLoaded(EventTime eventTime) {

    }

    @Override
    public void onDrmKeysRestored(EventTime eventTime) {

    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onMetadata(Metadata metadata) {
        logMetadata(metadata);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        // A null mapping means the selector has not mapped any tracks yet, so there is nothing to
        // match and nothing is logged.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }
        // Each renderer is handled on its own, so one metadata block can be logged per renderer
        // that has a selected track carrying metadata.
        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
            TrackGroupArray rendererTrackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
            if (rendererTrackGroups.length > 0) {
                for (int groupIndex = 0; groupIndex < rendererTrackGroups.length; groupIndex++) {
                    TrackGroup trackGroup = rendererTrackGroups.get(groupIndex);
                    for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                    }
                }
                // At most one metadata block is logged per renderer: the first selected format of
                // this renderer's groups that carries any. The break stops the scan there; a
                // renderer with no selection logs nothing.
                selection:
                for (Tracks.Group group : tracks.getGroups()) {
                    // Only groups whose media track group belongs to this renderer's mapped groups
                    // are scanned; groups mapped to other renderers are skipped here and looked at
                    // in their own renderer's pass.
                    if (rendererTrackGroups.indexOf(group.getMediaTrackGroup()) < 0) {
                        continue;
                    }
                    for (int i = 0; i < group.length; i++) {
                        Metadata metadata = group.getTrackFormat(i).metadata;
                        // Both conditions are needed: an unselected track is skipped even when it
                        // has metadata, and a selected track without metadata lets the scan go on
                        // to the next track.
                        if (group.isTrackSelected(i) && metadata != null) {
                            logMetadata(metadata);
                            break selection;
                        }
                    }
                }
            }
        }
        // Track groups that the selector could not assign to any renderer are kept apart from the
        // per-renderer groups above.
        TrackGroupArray unassignedTrackGroups = mappedTrackInfo.getUnmappedTrackGroups();
        if (unassignedTrackGroups.length > 0) {
            for (int groupIndex = 0; groupIndex < unassignedTrackGroups.length; groupIndex++) {
                TrackGroup trackGroup = unassignedTrackGroups.get(groupIndex);
                for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                }
            }
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onAudioEnabled(EventTime eventTime, DecoderCounters counters) {

    }

    @Override
    public void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void onAudioSessionIdChanged(EventTime eventTime, int audioSessionId) {
    }

    @Override
    public void onAudioInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {

    }

    @Override
    public void onAudioDisabled(EventTime eventTime, DecoderCounters counters) {

    }

    @Override
    public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {

    }

    @Override
    public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {

    }

    @Override
    public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onPlayerError(PlaybackException error) {
    }

    @Override
    public void onVideoSizeChanged(EventTime eventTime, VideoSize videoSize) {
    }

    @Override
    public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    @Override
    public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
    }

    @Override
    public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {

    }

    @Override
    public void onVideoEnabled(EventTime eventTime, DecoderCounters counters) {

    }

    @Override
    public void onVideoDisabled(EventTime eventTime, DecoderCounters counters) {

    }

    @Override
    public void onVideoInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {

    }

    @Override
    public void onAudioUnderrun(EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
    }

    @Override
    public void onLoadCanceled(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onDrmKeysRemoved(EventTime eventTime) {
    }

    @Override
    public void onDrmSessionManagerError(EventTime eventTime, Exception e) {
    }

    /**
     * onTracksChanged() only passes non-null metadata here. onMetadata() forwards whatever its
     * caller delivers. Each entry is logged on its own line.
     */
    public final void logMetadata(Metadata metadata) {
        // Metadata with zero entries logs nothing; otherwise every entry is written at debug level
        // under the "EventLogger" tag, using its own toString().
        for (int i = 0; i < metadata.length(); i++) {
            Log.d("EventLogger", metadata.get(i).toString());
        }
    }

}
