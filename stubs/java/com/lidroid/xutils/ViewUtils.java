/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): fills every field marked
 * with @ViewInject(id) with findViewById(id), looking at the class and its superclasses up to the
 * android / java classes.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        inject(activity, activity, null);
    }

    public static void inject(Object handler, View view) {
        inject(handler, null, view);
    }

    private static void inject(Object handler, Activity activity, View view) {
        for (Class<?> c = handler.getClass(); c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // Stores null when no view has the id and rethrows a failed set, unlike xUtils 2,
                // which sets the field only for a found view and logs errors.
                View found = activity != null ? activity.findViewById(viewInject.value())
                        : view.findViewById(viewInject.value());
                try {
                    field.setAccessible(true);
                    field.set(handler, found);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
