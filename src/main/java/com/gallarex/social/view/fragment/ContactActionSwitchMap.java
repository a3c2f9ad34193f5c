package com.gallarex.social.view.fragment;

import app.model.contact.ContactAction;

// Ordinal lookup table for switches over ContactAction.
public final class ContactActionSwitchMap {
   /**
    * Only ACTION_CONTACT_UPDATE maps to a case. Every other action reads 0.
    */
   public static final int[] $EnumSwitchMapping$0 = new int[ContactAction.values().length];

   static {
      $EnumSwitchMapping$0[ContactAction.ACTION_CONTACT_UPDATE.ordinal()] = 1;
   }
}
