package app.music.player.core.lastfm.models;

/**
 * Last.fm signed scrobble response (LastFm*RestService has no caller).
 */
public class ScrobbleResponse {
}
