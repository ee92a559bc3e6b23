/*
 * Parcelable creator that rebuilds a Game through its Parcel constructor and allocates Game arrays
 * of the requested size.
 */
package com.calmevia.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

class GameCreator implements Parcelable.Creator<Game> {
    public Game createFromParcel(Parcel source) {
        return new Game(source);
    }

    public Game[] newArray(int size) {
        return new Game[size];
    }
}
