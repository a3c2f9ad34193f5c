/*
 * Routes posting and subscriber registration through EventBus's default instance, so every caller
 * shares one bus. postEventMessage wraps an action in an Event, which reaches subscribers that
 * accept Event. postEvent posts the given object as it is, so it reaches subscribers of that
 * object's type.
 */
package com.gallarex.social.common.internal;

import app.feed.model.Event;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

public final class EventBusHelper {
    public static final EventBusHelper INSTANCE = new EventBusHelper();

    private EventBusHelper() {
    }

    public final void postEventMessage(Event.EventAction eventAction) {
        Intrinsics.checkNotNullParameter(eventAction, "event");
        EventBus.getDefault().post(new Event(eventAction));
    }

    public final void postEvent(Object obj) {
        Intrinsics.checkNotNullParameter(obj, "event");
        EventBus.getDefault().post(obj);
    }

    public final void register(Object obj) {
        Intrinsics.checkNotNullParameter(obj, "subscriber");
        EventBus.getDefault().register(obj);
    }

    public final void unregister(Object obj) {
        Intrinsics.checkNotNullParameter(obj, "subscriber");
        EventBus.getDefault().unregister(obj);
    }
}
