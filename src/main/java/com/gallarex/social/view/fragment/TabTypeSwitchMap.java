/*
 * Fills eleven int tables, each sized to the number of ListType constants and indexed by ordinal,
 * that map a list type to a small case number. Each table numbers only the constants it names,
 * counting from 1, and every other constant reads 0. All eleven are assigned once in the static
 * initializer. A new ListType constant therefore enlarges every table and reads 0 in each.
 */
package com.gallarex.social.view.fragment;

import com.gallarex.social.view.fragment.MyListFragment.Companion.ListType;

// Ordinal lookup tables for switches over MyListFragment.Companion.ListType.
public final class TabTypeSwitchMap {
   /**
    * Numbers all nine named constants from 1 to 9. For example, FEED_NEAR reads 5 and TOPIC_FOLLOW
    * reads 9.
    */
   public static final int[] $EnumSwitchMapping$0 = new int[ListType.values().length];
   public static final int[] $EnumSwitchMapping$1;
   public static final int[] $EnumSwitchMapping$2;
   public static final int[] $EnumSwitchMapping$3;
   public static final int[] $EnumSwitchMapping$4;
   public static final int[] $EnumSwitchMapping$5;
   public static final int[] $EnumSwitchMapping$6;
   public static final int[] $EnumSwitchMapping$7;
   public static final int[] $EnumSwitchMapping$8;
   public static final int[] $EnumSwitchMapping$9;
   public static final int[] $EnumSwitchMapping$10;

   static {
      // Each constant is read once into a local and reused for every table below.
      ListType userRecommend = ListType.USER_RECOMMEND;
      $EnumSwitchMapping$0[userRecommend.ordinal()] = 1;
      ListType userFocus = ListType.USER_FOCUS;
      $EnumSwitchMapping$0[userFocus.ordinal()] = 2;
      ListType userNearby = ListType.USER_NEARBY;
      $EnumSwitchMapping$0[userNearby.ordinal()] = 3;
      ListType feedRecommend = ListType.FEED_RECOMMEND;
      $EnumSwitchMapping$0[feedRecommend.ordinal()] = 4;
      ListType feedNear = ListType.FEED_NEAR;
      $EnumSwitchMapping$0[feedNear.ordinal()] = 5;
      ListType feedFollow = ListType.FEED_FOLLOW;
      $EnumSwitchMapping$0[feedFollow.ordinal()] = 6;
      ListType feedTopic = ListType.FEED_TOPIC;
      $EnumSwitchMapping$0[feedTopic.ordinal()] = 7;
      ListType topicAll = ListType.TOPIC_ALL;
      $EnumSwitchMapping$0[topicAll.ordinal()] = 8;
      ListType topicFollow = ListType.TOPIC_FOLLOW;
      $EnumSwitchMapping$0[topicFollow.ordinal()] = 9;
      // Holds the same nine constants as table 0 in another order: USER_NEARBY is 2, USER_FOCUS is
      // 3, and FEED_NEAR moves to 7.
      $EnumSwitchMapping$1 = new int[ListType.values().length];
      $EnumSwitchMapping$1[userRecommend.ordinal()] = 1;
      $EnumSwitchMapping$1[userNearby.ordinal()] = 2;
      $EnumSwitchMapping$1[userFocus.ordinal()] = 3;
      $EnumSwitchMapping$1[feedRecommend.ordinal()] = 4;
      $EnumSwitchMapping$1[feedFollow.ordinal()] = 5;
      $EnumSwitchMapping$1[feedTopic.ordinal()] = 6;
      $EnumSwitchMapping$1[feedNear.ordinal()] = 7;
      $EnumSwitchMapping$1[topicAll.ordinal()] = 8;
      $EnumSwitchMapping$1[topicFollow.ordinal()] = 9;
      // Only USER_RECOMMEND, USER_FOCUS and USER_NEARBY are numbered, 1 to 3; every other type
      // reads 0.
      $EnumSwitchMapping$2 = new int[ListType.values().length];
      $EnumSwitchMapping$2[userRecommend.ordinal()] = 1;
      $EnumSwitchMapping$2[userFocus.ordinal()] = 2;
      $EnumSwitchMapping$2[userNearby.ordinal()] = 3;
      // Matches table 1 for the user types, but the feed types run recommend 4, near 5, follow 6
      // and topic 7.
      $EnumSwitchMapping$3 = new int[ListType.values().length];
      $EnumSwitchMapping$3[userRecommend.ordinal()] = 1;
      $EnumSwitchMapping$3[userNearby.ordinal()] = 2;
      $EnumSwitchMapping$3[userFocus.ordinal()] = 3;
      $EnumSwitchMapping$3[feedRecommend.ordinal()] = 4;
      $EnumSwitchMapping$3[feedNear.ordinal()] = 5;
      $EnumSwitchMapping$3[feedFollow.ordinal()] = 6;
      $EnumSwitchMapping$3[feedTopic.ordinal()] = 7;
      $EnumSwitchMapping$3[topicAll.ordinal()] = 8;
      $EnumSwitchMapping$3[topicFollow.ordinal()] = 9;
      // Covers six types. USER_FOCUS and both topic types read 0; for example, USER_FOCUS gives 0
      // while FEED_NEAR gives 6.
      $EnumSwitchMapping$4 = new int[ListType.values().length];
      $EnumSwitchMapping$4[userRecommend.ordinal()] = 1;
      $EnumSwitchMapping$4[userNearby.ordinal()] = 2;
      $EnumSwitchMapping$4[feedRecommend.ordinal()] = 3;
      $EnumSwitchMapping$4[feedFollow.ordinal()] = 4;
      $EnumSwitchMapping$4[feedTopic.ordinal()] = 5;
      $EnumSwitchMapping$4[feedNear.ordinal()] = 6;
      // Holds exactly the same numbering as table 4.
      $EnumSwitchMapping$5 = new int[ListType.values().length];
      $EnumSwitchMapping$5[userRecommend.ordinal()] = 1;
      $EnumSwitchMapping$5[userNearby.ordinal()] = 2;
      $EnumSwitchMapping$5[feedRecommend.ordinal()] = 3;
      $EnumSwitchMapping$5[feedFollow.ordinal()] = 4;
      $EnumSwitchMapping$5[feedTopic.ordinal()] = 5;
      $EnumSwitchMapping$5[feedNear.ordinal()] = 6;
      // Covers the same three user types as table 2, but here USER_NEARBY is 2 and USER_FOCUS is
      // 3.
      $EnumSwitchMapping$6 = new int[ListType.values().length];
      $EnumSwitchMapping$6[userRecommend.ordinal()] = 1;
      $EnumSwitchMapping$6[userNearby.ordinal()] = 2;
      $EnumSwitchMapping$6[userFocus.ordinal()] = 3;
      // Only the four feed types named above are numbered, 1 to 4, in the order recommend, follow,
      // topic, near.
      $EnumSwitchMapping$7 = new int[ListType.values().length];
      $EnumSwitchMapping$7[feedRecommend.ordinal()] = 1;
      $EnumSwitchMapping$7[feedFollow.ordinal()] = 2;
      $EnumSwitchMapping$7[feedTopic.ordinal()] = 3;
      $EnumSwitchMapping$7[feedNear.ordinal()] = 4;
      // Extends table 7's numbering with TOPIC_ALL as 5 and TOPIC_FOLLOW as 6.
      $EnumSwitchMapping$8 = new int[ListType.values().length];
      $EnumSwitchMapping$8[feedRecommend.ordinal()] = 1;
      $EnumSwitchMapping$8[feedFollow.ordinal()] = 2;
      $EnumSwitchMapping$8[feedTopic.ordinal()] = 3;
      $EnumSwitchMapping$8[feedNear.ordinal()] = 4;
      $EnumSwitchMapping$8[topicAll.ordinal()] = 5;
      $EnumSwitchMapping$8[topicFollow.ordinal()] = 6;
      // Numbers four types: FEED_RECOMMEND 1, FEED_TOPIC 2, TOPIC_ALL 3 and TOPIC_FOLLOW 4.
      // FEED_FOLLOW and FEED_NEAR read 0.
      $EnumSwitchMapping$9 = new int[ListType.values().length];
      $EnumSwitchMapping$9[feedRecommend.ordinal()] = 1;
      $EnumSwitchMapping$9[feedTopic.ordinal()] = 2;
      $EnumSwitchMapping$9[topicAll.ordinal()] = 3;
      $EnumSwitchMapping$9[topicFollow.ordinal()] = 4;
      // The topic types come first here, so TOPIC_ALL is 1 and FEED_RECOMMEND is 3.
      $EnumSwitchMapping$10 = new int[ListType.values().length];
      $EnumSwitchMapping$10[topicAll.ordinal()] = 1;
      $EnumSwitchMapping$10[topicFollow.ordinal()] = 2;
      $EnumSwitchMapping$10[feedRecommend.ordinal()] = 3;
   }
}
