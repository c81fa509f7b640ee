package com.pelvolix.zzb.wyzzb.event;

/**
 * Posted when the bottom tab that is already showing is tapped again.
 */
public class TabSelectedEvent {
    public int position;

    public TabSelectedEvent(int position) {
        this.position = position;
    }
}
