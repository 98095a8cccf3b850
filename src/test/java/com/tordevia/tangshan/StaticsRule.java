/*
 * Saves, before each test, every static field that is not final and is declared by one of the
 * given classes, and writes the saved values back after it. A List value is saved as a shallow
 * copy, so elements added or removed during the test are undone too, while changes made inside the
 * elements stay.
 */
package com.tordevia.tangshan;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Puts back after each test the static fields of the given classes as they were before it (a list by a copy). */
public final class StaticsRule extends ExternalResource {
    private final Class<?>[] classes;
    private final Map<Field, Object> saved = new HashMap<>();

    public StaticsRule(Class<?>... classes) {
        this.classes = classes;
    }

    @Override
    protected void before() throws IllegalAccessException {
        for (Class<?> type : classes) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    // Private fields need this before get and set work.
                    field.setAccessible(true);
                    Object value = field.get(null);
                    saved.put(field, value instanceof List ? new ArrayList<>((List<?>) value) : value);
                }
            }
        }
    }

    @Override
    protected void after() {
        try {
            // Restoring assigns the saved copy, not the original list object, so any other
            // reference to the old list keeps the test's edits.
            for (Map.Entry<Field, Object> entry : saved.entrySet()) {
                entry.getKey().set(null, entry.getValue());
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
