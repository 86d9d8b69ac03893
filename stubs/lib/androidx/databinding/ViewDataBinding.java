// Stand-in for androidx.databinding.ViewDataBinding: a binding holds the root view of its layout.
package androidx.databinding;

import android.view.View;

/**
 * Holds only the root view; the library class also runs the layout's bindings, for example through
 * executePendingBindings.
 */
public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
