/*
 * Walks the compiled class files under the ui package folder and loads each class without running
 * its static initializers. For every public, concrete View subclass that is top-level or static
 * nested, it calls the (Context, AttributeSet) constructor with a fully set-up activity, or the
 * (Context) one if the first is absent. Failures are collected with their innermost cause and
 * first stack frame, so one run reports every broken view instead of stopping at the first.
 */
package com.teltano.loochadroid.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Every public view of the ui packages is created as its layouts create it, on a screen. */
@RunWith(RobolectricTestRunner.class)
public class UiViewsTest {

	@Test
	public void everyViewIsCreated() throws Exception {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		AttributeSet attrs = Robolectric.buildAttributeSet().build();
		List<String> names = new ArrayList<String>();
		// The path is relative to the test run's working directory, so the compiled classes must
		// be there. If the folder is missing, listFiles gives null and list throws.
		list(new File("target/classes/com/teltano/loochadroid/ui"), "com.teltano.loochadroid.ui", names);
		List<String> failed = new ArrayList<String>();
		for (String name : names) {
			// Passing false loads the class without initializing it, so only the constructor call
			// below can fail.
			Class<?> type = Class.forName(name, false, getClass().getClassLoader());
			// A non-static inner class takes its outer instance as a hidden first constructor
			// argument, so neither lookup below would match it; such classes are skipped.
			if (!View.class.isAssignableFrom(type) || !Modifier.isPublic(type.getModifiers())
					|| Modifier.isAbstract(type.getModifiers()) || (type.getEnclosingClass() != null && !Modifier.isStatic(type.getModifiers()))) {
				continue;
			}
			try {
				try {
					type.getConstructor(Context.class, AttributeSet.class).newInstance(activity, attrs);
				} catch (NoSuchMethodException e) {
					type.getConstructor(Context.class).newInstance(activity);
				}
			} catch (NoSuchMethodException e) {
				// made in code only, with other arguments
			} catch (Throwable e) {
				// Reflection wraps a constructor's exception in InvocationTargetException, and
				// that may wrap others in turn. The deepest cause is the error the view actually
				// threw.
				Throwable cause = e;
				while (cause.getCause() != null) {
					cause = cause.getCause();
				}
				failed.add(name + ": " + cause + " at " + (cause.getStackTrace().length > 0 ? cause.getStackTrace()[0] : ""));
			}
		}
		// The non-empty check keeps a wrong or empty class folder from passing with nothing
		// tested.
		assertTrue("views that failed: " + failed, !names.isEmpty() && failed.isEmpty());
	}

	private static void list(File dir, String pkg, List<String> names) {
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				list(f, pkg + "." + f.getName(), names);
			} else if (f.getName().endsWith(".class")) {
				// Six is the length of ".class". For example, widget/MicroVideoView.class becomes
				// com.teltano.loochadroid.ui.widget.MicroVideoView. A nested Outer$Inner.class
				// keeps the binary name that Class.forName expects.
				names.add(pkg + "." + f.getName().substring(0, f.getName().length() - 6));
			}
		}
	}
}
