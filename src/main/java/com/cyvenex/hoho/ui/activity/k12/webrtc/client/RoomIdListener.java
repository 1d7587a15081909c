/*
 * Callback interface that delivers a room id string to its implementer.
 */
package com.cyvenex.hoho.ui.activity.k12.webrtc.client;

public interface RoomIdListener {
    public void onRoomId(String roomId);
}
