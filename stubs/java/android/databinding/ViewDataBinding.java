/*
 * Stand-in for the data binding runtime's ViewDataBinding (the runtime is not served): the base of
 * the generated binding classes, holding the root view they were bound to.
 */
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    /**
     * The library's constructor also takes a binding component and a field count.
     */
    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
