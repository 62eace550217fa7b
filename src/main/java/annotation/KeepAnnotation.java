package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks classes and members that are reached by reflection or from web pages, so that a shrinker
 * keeps them.
 */
@Retention(RetentionPolicy.CLASS)
public @interface KeepAnnotation {
}
