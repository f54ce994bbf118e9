/*
 * Binds Android views to objects through reflection, driven by the ContentView, ViewInject and
 * ViewOnClick annotations. For an Activity it first calls setContentView with the layout id from
 * the class annotation, then fills annotated fields, then attaches click listeners. The layout
 * step has to come first because the other two steps look views up with findViewById. For any
 * other object the caller supplies a root view, whose findViewById is used instead, and no layout
 * is set. Each lookup goes through a reflected findViewById call, and failures are printed and
 * skipped rather than thrown.
 */
package com.lanravo.MaMaHelp.annotation;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewInjectUtils {
    /**
     * Names of methods resolved by reflection; each is looked up with a single int parameter.
     */
    private static final String METHOD_SET_CONTENTVIEW = "setContentView";
    private static final String METHOD_FIND_VIEW_BY_ID = "findViewById";

    /**
     * Activity注解入口
     */
    public static void inject(Activity activity) {
        // 注入布局
        injectContentView(activity);

        // 注入View
        injectViews(activity, null);

        // 注入点击事件
        injectOnclickView(activity, null);
    }

    /**
     * Fragment，Adapter注解入口(另外约定被注解的view)
     */
    public static void inject(Object object, View view) {
        // 注入View
        injectViews(object, view);
        // 注入点击事件
        injectOnclickView(object, view);
    }

    /**
     * 注入属性
     */
    private static void injectViews(Object object, Object rootView) {
        // getDeclaredFields returns only the fields declared on the runtime class itself, so
        // annotated fields inherited from a superclass are not injected.
        Class<?> clazz = object.getClass();

        // 获取所有字段
        Field[] fields = clazz.getDeclaredFields();
        ViewInject viewInject = null;
        if (fields != null) {
            for (Field field : fields) {
                // 获取字段上的注解
                viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null) {
                    int id = viewInject.value();

                    // An id of -1 is skipped without any lookup.
                    if (id != -1) {
                        try {
                            // 获取findViewById()函数
                            Object view = null;
                            // With a root view the lookup is made on it; with null, the object
                            // itself must have a public findViewById(int), as an Activity does, or
                            // getMethod throws and the field is left unset.
                            if (rootView != null) {
                                Class<?> rootViewClazz = rootView.getClass();
                                Method method = rootViewClazz.getMethod(METHOD_FIND_VIEW_BY_ID, int.class);
                                // 调用rootView的findViewById()方法
                                view = method.invoke(rootView, id);
                            } else {
                                Method method = clazz.getMethod(METHOD_FIND_VIEW_BY_ID, int.class);
                                // 调用Activity的findViewById()方法
                                view = method.invoke(object, id);
                            }

                            // A null result leaves the field at its current value.
                            if (view != null) {
                                // 让字段可访问
                                field.setAccessible(true);
                                // 将id处的值设置为View
                                field.set(object, view);
                            }
                        } catch (Exception e) {
                            // The try sits inside the loop, so one failing field does not stop the
                            // remaining fields from being injected.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * 注入布局
     */
    private static void injectContentView(Activity activity) {
        Class<?> clazz = activity.getClass();

        // 获取类上的注解
        ContentView contentView = clazz.getAnnotation(ContentView.class);
        if (contentView != null) {
            int id = contentView.value();

            // getMethod finds public methods including inherited ones, so the Activity's
            // setContentView(int) is found even when the subclass does not override it.
            try {
                // 获取setConentView()方法
                Method method = clazz.getMethod(METHOD_SET_CONTENTVIEW, int.class);
                // 让方法可访问
                method.setAccessible(true);
                // 调用Activity的setContentView()方法
                method.invoke(activity, id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注入Onclick事件
     */
    private static void injectOnclickView(Object object, Object rootView) {
        Method[] methods = null;

        // 获取类上的所有方法
        Class<?> clazz = object.getClass();
        // getMethods returns only public methods, including inherited ones, so a click handler
        // must be public to be bound, unlike injected fields, which may be private.
        methods = clazz.getMethods();

        if (methods != null) {
            for (Method method : methods) {
                // 获取方法上的注解
                ViewOnClick viewOnClick = method.getAnnotation(ViewOnClick.class);

                if (viewOnClick != null) {
                    int[] ids = viewOnClick.value();

                    // One try covers all ids of a method, so a failed lookup stops binding the
                    // remaining ids of that handler but not the other handlers.
                    try {
                        // 绑定
                        for (int id : ids) {
                            Object view = null;
                            if (rootView != null) {
                                Class<?> rootViewClazz = rootView.getClass();
                                Method method1 = rootViewClazz.getMethod(METHOD_FIND_VIEW_BY_ID, int.class);
                                // 调用rootView的findViewById()方法
                                view = method1.invoke(rootView, id);
                            } else {
                                Method method1 = clazz.getMethod(METHOD_FIND_VIEW_BY_ID, int.class);
                                // 调用Activity的findViewById()方法
                                view = method1.invoke(object, id);
                            }
                            
                            // The type check guards the cast; the listener is built from the
                            // target object and only the handler's name, not the Method object
                            // itself.
                            if (view != null && View.class.isAssignableFrom(view.getClass())) {
                                ((View) view).setOnClickListener(new EventListener(object).click(method.getName()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
