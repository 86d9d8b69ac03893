// Stand-in for androidx.databinding.DataBindingUtil: setContentView, with the binding class found by the layout's name.
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private DataBindingUtil() {
    }

    /**
     * Sets the layout as the activity's content and returns its binding: layout activity_curva_abc gives class
     * ActivityCurvaAbcBinding in package <app package>.databinding or <activity's package>.databinding.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder className = new StringBuilder();
        for (String part : activity.getResources().getResourceEntryName(layoutId).split("_")) {
            if (!part.isEmpty()) {
                className.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        className.append("Binding");
        String[] packages = {activity.getPackageName(), activity.getClass().getPackage().getName()};
        for (String packageName : packages) {
            try {
                // Finds the binding by reflection on a class name built from the layout, then
                // calls its View constructor. The library instead gets bindings from its generated
                // mapper.
                Class<?> bindingClass = Class.forName(packageName + ".databinding." + className, true, activity.getClassLoader());
                java.lang.reflect.Constructor<?> constructor = bindingClass.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                return (T) constructor.newInstance(root);
            } catch (ClassNotFoundException e) {
                // tenta o próximo pacote
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Binding " + className + " não pôde ser criado", e);
            }
        }
        throw new IllegalStateException("Binding " + className + " não encontrado para o layout " + layoutId);
    }
}
