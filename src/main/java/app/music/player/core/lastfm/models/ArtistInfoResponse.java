package app.music.player.core.lastfm.models;

/**
 * Last.fm artist.getinfo response (LastFm*RestService has no caller).
 */
public class ArtistInfoResponse {
}
