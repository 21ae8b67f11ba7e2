/*
 * Walks from the activity's class up to, but not including, Activity. Each @Bind field it finds is
 * set by reflection to findViewById of its id.
 */
package com.dalviria.easyandroid.bind;

import android.app.Activity;

import com.dalviria.easyandroid.bind.annotation.Bind;

import java.lang.reflect.Field;

/**
 * Fills the {@link Bind} fields of an activity and its superclasses; call it after setContentView.
 */
public class AnnotationBinder {

    public static void bind(Activity activity) {
        // Superclass fields are filled too, while Activity and its framework parents are not
        // scanned.
        for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Bind bind = field.getAnnotation(Bind.class);
                if (bind != null) {
                    try {
                        field.setAccessible(true);
                        // An id with no view in the layout sets the field to null instead of
                        // failing.
                        field.set(activity, activity.findViewById(bind.value()));
                    } catch (IllegalAccessException e) {
                        // An inaccessible field is rethrown unchecked, so the caller need not
                        // catch it.
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
