/*
 * Extends the danmaku library's spanned cache stuffer; its constructor needs a Context, whose
 * resources it reads four dimension values from.
 */
package com.gallarex.social.common;

import android.content.Context;

import com.gallarex.social.R;

public class MyCacheStuffer extends master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer {

    public MyCacheStuffer(Context context) {
        float tag_margin_10dp = context.getResources().getDimension(R.dimen.dp_10);
        float tag_margin_20dp = context.getResources().getDimension(R.dimen.dp_20);
        float tag_padding_28dp = context.getResources().getDimension(R.dimen.dp_28);
        float body_25dp = context.getResources().getDimension(R.dimen.sp_14);

    }
}
