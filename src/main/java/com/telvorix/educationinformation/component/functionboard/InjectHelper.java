/*
 * Walks the target class's own declared fields, not inherited ones, and sets each @InjectView
 * field to the view with its id under root. It then attaches a click listener that calls the named
 * method by reflection.
 */
package com.telvorix.educationinformation.component.functionboard;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Fills the target's @InjectView fields with the views of root and binds their onClick methods.
 */
public class InjectHelper {

    public static void inject(final Object target, View root) {
        for (Field field : target.getClass().getDeclaredFields()) {
            InjectView inject = field.getAnnotation(InjectView.class);
            if (inject == null) {
                continue;
            }
            View view = root.findViewById(inject.id());
            try {
                field.setAccessible(true);
                // Assigned even when findViewById returns null; a field whose type cannot hold the
                // view makes set throw IllegalArgumentException, which is not caught here.
                field.set(target, view);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            if (view != null && inject.onClick().length() > 0) {
                final String methodName = inject.onClick();
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Looked up on every click; getMethod finds only public methods, here
                            // one taking exactly a single View parameter.
                            Method method = target.getClass().getMethod(methodName, View.class);
                            method.invoke(target, v);
                        } catch (NoSuchMethodException e) {
                            // a view named with no such method does nothing on a click
                        } catch (Exception e) {
                            // Exceptions thrown inside the handler arrive wrapped in
                            // InvocationTargetException and are rethrown unchecked.
                            throw new RuntimeException(e);
                        }
                    }
                });
            }
        }
    }
}
