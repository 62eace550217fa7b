/*
 * Declares only eight of the NIM signalling service's requests; each call returns at once, and its
 * answer arrives later through the callback set on the InvocationFuture it returns.
 */
package com.netease.nimlib.sdk.avsignalling;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.sdk.avsignalling.model.JoinAndAcceptParam;
import com.netease.nimlib.sdk.avsignalling.model.JoinAndAcceptResult;

/**
 * Stand-in for the NIM signalling service (not served): channels, their members and invitations,
 * kept by the in-process server standin.call.SignalServer (see standin.call.NimSession).
 */
public interface SignallingService {
    InvocationFuture<ChannelBaseInfo> create(ChannelType type, String channelName, String ext);

    InvocationFuture<ChannelFullInfo> join(String channelId, long uid, String ext, boolean offlineEnabled);

    InvocationFuture<Void> leave(String channelId, boolean offlineEnabled, String ext);

    InvocationFuture<Void> close(String channelId, boolean offlineEnabled, String ext);

    InvocationFuture<Void> invite(InviteParamBuilder param);

    InvocationFuture<Void> cancelInvite(InviteParamBuilder param);

    InvocationFuture<Void> rejectInvite(InviteParamBuilder param);

    InvocationFuture<JoinAndAcceptResult> joinAndAccept(JoinAndAcceptParam param);
}
