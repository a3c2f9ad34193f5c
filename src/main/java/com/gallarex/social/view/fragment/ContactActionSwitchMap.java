package com.gallarex.social.view.fragment;

import app.feed.model.Event;

// Ordinal lookup table for switches over Event.EventAction.
public final class ContactActionSwitchMap {
   /**
    * Only ACTION_CONTACT_UPDATE maps to a case. Every other action reads 0.
    */
   public static final int[] $EnumSwitchMapping$0 = new int[Event.EventAction.values().length];

   static {
      $EnumSwitchMapping$0[Event.EventAction.ACTION_CONTACT_UPDATE.ordinal()] = 1;
   }
}
