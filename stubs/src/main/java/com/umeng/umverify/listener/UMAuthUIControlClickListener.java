// Stand-in for Umeng's one-tap verify SDK (not served): clicks on the authorization page.
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMAuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
