/*
 * Parcelable creator that rebuilds a GameVersion through its Parcel constructor and allocates
 * GameVersion arrays of the requested size.
 */
package com.calmevia.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

class GameVersionCreator implements Parcelable.Creator<GameVersion> {
    public GameVersion createFromParcel(Parcel source) {
        return new GameVersion(source);
    }

    public GameVersion[] newArray(int size) {
        return new GameVersion[size];
    }
}
