// Stand-in for Umeng's one-tap verify SDK (not served): a click on a view registered on the
// authorization page.
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMCustomInterface {
    void onClick(Context context);
}
