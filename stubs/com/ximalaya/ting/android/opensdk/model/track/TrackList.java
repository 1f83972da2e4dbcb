// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served): TrackList, an album's tracks as the app server sends them (JSON fields albumId, tracks).
// The album id is an int: the app puts it in event maps and reads it back as an Integer.
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class TrackList {
    private int albumId;
    private List<Track> tracks;

    public int getAlbumId() {
        return albumId;
    }

    public List<Track> getTracks() {
        return tracks;
    }
}
