package app.image;

import android.content.Context;

import com.bumptech.glide.c_2;
import com.bumptech.glide.d_2;
import com.bumptech.glide.i_2;

/**
 * Implementations receive both objects below together with the context.
 */
@Deprecated
public interface GlideConfigModule {
    void registerComponents(Context context, c_2 glide, i_2 registry);

    void applyOptions(Context context, d_2 builder);
}
