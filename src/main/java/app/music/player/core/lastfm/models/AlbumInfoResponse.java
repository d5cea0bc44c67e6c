package app.music.player.core.lastfm.models;

/**
 * Last.fm album.getinfo response (LastFm*RestService has no caller).
 */
public class AlbumInfoResponse {
}
