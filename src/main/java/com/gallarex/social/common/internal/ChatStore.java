/*
 * Keeps two per-day lists in one MMKV instance, each stored as the JSON from its toString. A Limit
 * is keyed by a phone string and lists the ids of users recorded against that phone. A LimitPhone
 * is keyed by the current user's id and holds the phones that user recorded. The get methods load
 * a record or build an empty one, and reset it when its time falls on a different calendar day.
 * The add methods go through get first, so a stale record is cleared before the new entry is
 * appended and saved.
 */
package com.gallarex.social.common.internal;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class ChatStore {
    public static final ChatStore INSTANCE = new ChatStore();

    /**
     * Not final and null-checked on every access: when null, reads return fresh empty records and
     * saves do nothing.
     */
    private static MMKV store = MMKV.mmkvWithID("com.gallarex.social.chat");

    /**
     * The value written is Limit.toString, which is Gson JSON that getLimit parses back, so
     * toString must keep that format.
     */
    private final void saveLimit(String phone, Limit limit) {
        SharedPreferences.Editor edit;
        MMKV mmkv = store;
        if (mmkv != null) {
            edit = mmkv.edit();
        } else {
            edit = null;
        }
        if (edit != null) {
            edit.putString(phone, limit.toString());
        }
    }

    /**
     * The key is the current user's id as a decimal string, so each user on the device has a
     * separate record.
     */
    private final void saveLimitPhone(LimitPhone limit) {
        SharedPreferences.Editor edit;
        MMKV mmkv = store;
        if (mmkv != null) {
            edit = mmkv.edit();
        } else {
            edit = null;
        }
        if (edit != null) {
            edit.putString(String.valueOf(UserSession.INSTANCE.getUserId()), limit.toString());
        }
    }

    /**
     * Appends the current user id and stamps the record with now. The list is not deduplicated:
     * recording user 42 twice for one phone leaves [42, 42], so its size counts records, not
     * distinct users.
     */
    public final void addLimitRecord(String phone) {
        Intrinsics.checkNotNullParameter(phone, "phone");
        Limit limit = getLimit(phone);
        limit.getPhones().add(Long.valueOf(UserSession.INSTANCE.getUserId()));
        limit.setTime(System.currentTimeMillis());
        saveLimit(phone, limit);
    }

    /**
     * Adds the phone and stamps the record with now. Because phones is a set, two calls with the
     * same phone leave one entry.
     */
    public final void addPhoneRecord(String phone) {
        Intrinsics.checkNotNullParameter(phone, "phone");
        LimitPhone limitPhone = getLimitPhone();
        limitPhone.getPhones().add(phone);
        limitPhone.setTime(System.currentTimeMillis());
        saveLimitPhone(limitPhone);
    }

    public final Limit getLimit(String phone) {
        Intrinsics.checkNotNullParameter(phone, "phone");
        Limit limit;
        MMKV mmkv = store;
        Limit limit2 = null;
        String string = mmkv != null ? mmkv.getString(phone, null) : null;
        // With no stored string, a new empty record dated now is returned without being saved. It
        // is written only when an add method saves it.
        if (string == null) {
            ArrayList arrayList = new ArrayList();
            long currentTimeMillis = System.currentTimeMillis();
            limit = new Limit(arrayList, currentTimeMillis);
        } else {
            Gson gson = new Gson();
            limit = gson.fromJson(string, Limit.class);
        }
        // The calendar date is compared, in the device time zone. Example: record dated the 14th,
        // today the 15th (or the 14th of a later month), so the list is cleared, redated and saved.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String format = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        Intrinsics.checkNotNullExpressionValue(format, "SimpleDateFormat(\"yyyyMMdd\", Lo…tem.currentTimeMillis()))");
        // yyyyMMdd gives an eight-digit number, so the inequality test catches any change of day,
        // month or year. A clock set backwards also triggers the reset.
        int parseInt = Integer.parseInt(format);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String format2 = simpleDateFormat2.format(new Date(limit.getTime()));
        Intrinsics.checkNotNullExpressionValue(format2, "SimpleDateFormat(\"yyyyMMdd\", Lo….format(Date(limit.time))");
        if (parseInt != Integer.parseInt(format2)) {
            limit.setPhones(new ArrayList());
            limit.setTime(System.currentTimeMillis());
            limit2 = limit;
            saveLimit(phone, limit2);
        } else {
            limit2 = limit;
        }
        Intrinsics.checkNotNullExpressionValue(limit2, "limit");
        return limit2;
    }

    public final LimitPhone getLimitPhone() {
        LimitPhone limit;
        MMKV mmkv = store;
        // The key is read from UserSession on every call, so after the user changes, the same call
        // returns the other user's record.
        String string = mmkv != null ? mmkv.getString(String.valueOf(UserSession.INSTANCE.getUserId()), null) : null;
        if (string == null) {
            LinkedHashSet linkedHashSet = new LinkedHashSet();
            long currentTimeMillis = System.currentTimeMillis();
            limit = new LimitPhone(linkedHashSet, currentTimeMillis);
        } else {
            Gson gson = new Gson();
            limit = gson.fromJson(string, LimitPhone.class);
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String format = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        Intrinsics.checkNotNullExpressionValue(format, "SimpleDateFormat(\"yyyyMMdd\", Lo…tem.currentTimeMillis()))");
        int parseInt = Integer.parseInt(format);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String format2 = simpleDateFormat2.format(new Date(limit.getTime()));
        Intrinsics.checkNotNullExpressionValue(format2, "SimpleDateFormat(\"yyyyMMdd\", Lo….format(Date(limit.time))");
        // Same daily reset as getLimit, keyed by the current user.
        if (parseInt != Integer.parseInt(format2)) {
            // A new LinkedHashSet keeps phones in the order they were added.
            limit.setPhones(new LinkedHashSet());
            limit.setTime(System.currentTimeMillis());
            saveLimitPhone(limit);
        }
        Intrinsics.checkNotNullExpressionValue(limit, "limit");
        return limit;
    }

    private ChatStore() {
    }

    /**
     * One user's phones for one day. time is the epoch milliseconds of the last reset or addition,
     * and only its calendar day is compared.
     */
    public static final class LimitPhone {
        private Set<String> phones;
        private long time;

        public LimitPhone(Set<String> phones, long time) {
            Intrinsics.checkNotNullParameter(phones, "phones");
            this.phones = phones;
            this.time = time;
        }

        public final Set<String> getPhones() {
            return this.phones;
        }

        public final long getTime() {
            return this.time;
        }

        public final void setPhones(Set<String> set) {
            Intrinsics.checkNotNullParameter(set, "<set-?>");
            this.phones = set;
        }

        public final void setTime(long j) {
            this.time = j;
        }

        /**
         * Equality and hashCode use both phones and time, so two records with the same phones but
         * different stamps are not equal.
         */
        @Override // java.lang.Object
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof LimitPhone) {
                    LimitPhone limitPhone = (LimitPhone) obj;
                    if (!Intrinsics.areEqual(this.phones, limitPhone.phones) || this.time != limitPhone.time) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            return true;
        }

        @Override // java.lang.Object
        public int hashCode() {
            Set<String> set = this.phones;
            return ((set != null ? set.hashCode() : 0) * 31) + Long.hashCode(this.time);
        }

        /**
         * This JSON is the stored form that getLimitPhone reads back, so changing it changes what
         * is saved.
         */
        @Override // java.lang.Object
        public String toString() {
            String json = new Gson().toJson(this, LimitPhone.class);
            Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(this, LimitPhone::class.java)");
            return json;
        }
    }

    /**
     * One phone's user ids for one day, with the same time rule as LimitPhone. It is a list, so
     * repeats are kept.
     */
    public static final class Limit {
        private List<Long> phones;
        private long time;

        public Limit(List<Long> phones, long time) {
            Intrinsics.checkNotNullParameter(phones, "phones");
            this.phones = phones;
            this.time = time;
        }

        public final List<Long> getPhones() {
            return this.phones;
        }

        public final long getTime() {
            return this.time;
        }

        public final void setPhones(List<Long> list) {
            Intrinsics.checkNotNullParameter(list, "<set-?>");
            this.phones = list;
        }

        public final void setTime(long j) {
            this.time = j;
        }

        @Override // java.lang.Object
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof Limit) {
                    Limit limit = (Limit) obj;
                    if (!Intrinsics.areEqual(this.phones, limit.phones) || this.time != limit.time) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            return true;
        }

        @Override // java.lang.Object
        public int hashCode() {
            List<Long> list = this.phones;
            return ((list != null ? list.hashCode() : 0) * 31) + Long.hashCode(this.time);
        }

        /**
         * The stored form that getLimit reads back through Gson.
         */
        @Override // java.lang.Object
        public String toString() {
            String json = new Gson().toJson(this, Limit.class);
            Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(this, Limit::class.java)");
            return json;
        }
    }
}
