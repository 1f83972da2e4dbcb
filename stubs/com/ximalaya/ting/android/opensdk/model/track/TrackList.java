// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served): TrackList, an album's tracks as the app server sends them (JSON fields albumId, tracks).
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class TrackList {
    private long albumId;
    private List<Track> tracks;

    public long getAlbumId() {
        return albumId;
    }

    public List<Track> getTracks() {
        return tracks;
    }
}
