// Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves. It does the real work:
// sets the layout named by @ContentView, fills the @ViewInject fields and binds the @OnClick
// methods (private ones too) of the object and of its own superclasses.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	private static final String TAG = "ViewUtils";

	private ViewUtils() {
	}

	/** Sets the @ContentView layout on the activity, then fills its fields and binds its methods. */
	public static void inject(final Activity activity) {
		for (Class<?> c = activity.getClass(); isOwn(c); c = c.getSuperclass()) {
			ContentView contentView = c.getAnnotation(ContentView.class);
			if (contentView != null) {
				activity.setContentView(contentView.value());
				break;
			}
		}
		injectObject(activity, new Finder() {
			public View findViewById(int id) {
				return activity.findViewById(id);
			}
		});
	}

	/** Fills the fields and binds the methods of handler (a fragment, a holder) from view. */
	public static void inject(Object handler, final View view) {
		injectObject(handler, new Finder() {
			public View findViewById(int id) {
				return view.findViewById(id);
			}
		});
	}

	private interface Finder {
		View findViewById(int id);
	}

	/** Classes of the app (not of the framework or the JDK) are searched for annotations. */
	private static boolean isOwn(Class<?> c) {
		if (c == null) {
			return false;
		}
		String name = c.getName();
		return !(name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax."));
	}

	private static void injectObject(final Object handler, Finder finder) {
		for (Class<?> c = handler.getClass(); isOwn(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject == null) {
					continue;
				}
				View view = finder.findViewById(viewInject.value());
				if (view == null) {
					Log.w(TAG, "no view for field " + c.getName() + "." + field.getName());
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
			for (final Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null) {
					continue;
				}
				method.setAccessible(true);
				for (int id : onClick.value()) {
					View view = finder.findViewById(id);
					if (view == null) {
						Log.w(TAG, "no view for method " + c.getName() + "." + method.getName());
						continue;
					}
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							invoke(handler, method, v);
						}
					});
				}
			}
		}
	}

	private static void invoke(Object handler, Method method, View v) {
		try {
			if (method.getParameterTypes().length == 0) {
				method.invoke(handler);
			} else {
				method.invoke(handler, v);
			}
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
