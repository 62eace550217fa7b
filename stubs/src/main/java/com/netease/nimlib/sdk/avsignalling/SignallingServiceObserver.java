package com.netease.nimlib.sdk.avsignalling;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;

import java.util.ArrayList;

/**
 * Stand-in for the NIM signalling observers: events of a logged-in account one by one, and what
 * reached it while it was offline, as one batch after its next login.
 */
public interface SignallingServiceObserver {
    void observeOnlineNotification(Observer<ChannelCommonEvent> observer, boolean register);

    void observeOfflineNotification(Observer<ArrayList<ChannelCommonEvent>> observer, boolean register);
}
