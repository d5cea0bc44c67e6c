package app.playback;

/** The music service's binder interface: the queue, its position and the player state. */
interface PlayBackService {
    void open(in long[] list, int position, boolean shuffle);
    void enqueue(in long[] list, boolean next);
    long[] getQueue();
    int getQueuePosition();
    void setQueuePosition(int position);
    int removeTrack(long id);
    void removeTrackAtPosition(long id, int position);
    boolean isPlaying();
    void play();
    void pause();
    void next();
    void prev();
    long getAudioId();
    String getTrackName();
    String getArtistName();
    long getAlbumId();
    int getRepeatMode();
    void setRepeatMode(int mode);
    int getShuffleMode();
    void setShuffleMode(int mode);
    void moveQueueItem(int from, int to);
    long position();
    long duration();
}
