/*
 * Holds two tables indexed by PageType ordinal in which USER maps to 1 and FEED to 2. Every other
 * PageType stays 0, the default for an int array, so a lookup of such a type reads 0.
 */
package com.gallarex.social.view.fragment;

import com.gallarex.social.view.fragment.ContainerFragment2.Companion.PageType;

/**
 * Ordinal lookup tables for switches over page types.
 */
public final class FragmentTypeMap {
    public static final int[] $SwitchMap$com$heart$social$view$fragment$ContainerFragment2$Companion$PageType = new int[PageType.values().length];
    public static final int[] $SwitchMap$com$heart$social$view$fragment$ContainerFragment2$Companion$PageType$;

    static {
        PageType user = PageType.USER;
        $SwitchMap$com$heart$social$view$fragment$ContainerFragment2$Companion$PageType[user.ordinal()] = 1;
        PageType feed = PageType.FEED;
        $SwitchMap$com$heart$social$view$fragment$ContainerFragment2$Companion$PageType[feed.ordinal()] = 2;
        // This table is filled the same way as the first, so both give the same number for a given
        // page type.
        $SwitchMap$com$heart$social$view$fragment$ContainerFragment2$Companion$PageType$ = new int[PageType.values().length];
        $SwitchMap$com$heart$social$view$fragment$ContainerFragment2$Companion$PageType$[user.ordinal()] = 1;
        $SwitchMap$com$heart$social$view$fragment$ContainerFragment2$Companion$PageType$[feed.ordinal()] = 2;
    }
}
