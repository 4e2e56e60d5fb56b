/*
 * Builds a debug string for any object through reflection, listing each instance field of its
 * class chain as name=value, with values turned to text by string concatenation.
 */
package com.gmail.olexorus.themis;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.StringJoiner;

// Renders an object as its class name and instance fields, e.g. Name[index=3].
public final class ObjectRenderer {
    private ObjectRenderer() {
    }

    public static String render(Object object) {
        StringJoiner joiner = new StringJoiner(", ", object.getClass().getSimpleName() + "[", "]");
        // Climbs from the runtime class to each superclass and stops before Object, so a
        // subclass's own fields come before the fields it inherits.
        for (Class<?> type = object.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    joiner.add(field.getName() + "=" + field.get(object));
                } catch (ReflectiveOperationException | RuntimeException e) {
                    joiner.add(field.getName() + "=?");
                }
            }
        }
        return joiner.toString();
    }
}
