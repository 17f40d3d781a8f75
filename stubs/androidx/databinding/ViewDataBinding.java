// Stand-in for the androidx data binding runtime (not served on Maven Central): only the members this app calls.
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the generated binding classes. The views of a layout are found by the tags the layout
 * carries ("layout/NAME_0" on the root, "binding_N" on a view whose index is N) and by the ids
 * listed in the generated class; included layouts get bindings of their own.
 */
public abstract class ViewDataBinding extends BaseObservable {

    /** The layouts included below the views of a binding: per view index, names, indexes and ids. */
    public static class IncludedLayouts {
        final String[][] layouts;
        final int[][] indexes;
        final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }

    private final View root;
    protected final DataBindingComponent mBindingComponent;
    private final List<ViewDataBinding> contained = new ArrayList<>();
    private ViewDataBinding containingBinding;
    private LifecycleOwner lifecycleOwner;
    private boolean rebindScheduled;
    private final Runnable rebindRunnable = () -> {
        rebindScheduled = false;
        executePendingBindings();
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.mBindingComponent = (DataBindingComponent) bindingComponent;
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    public abstract boolean setVariable(int variableId, Object value);

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /** Runs the pending bindings now, from the outermost binding down. */
    public void executePendingBindings() {
        if (containingBinding != null) {
            containingBinding.executePendingBindings();
        } else if (hasPendingBindings()) {
            executeBindings();
        }
    }

    protected static void executeBindingsOn(ViewDataBinding other) {
        if (other.hasPendingBindings()) other.executeBindings();
    }

    protected void setContainedBinding(ViewDataBinding binding) {
        if (binding != null) {
            binding.containingBinding = this;
            contained.add(binding);
        }
    }

    /** Schedules the bindings to run on the next frame of the root view. */
    protected void requestRebind() {
        if (containingBinding != null) {
            containingBinding.requestRebind();
            return;
        }
        if (rebindScheduled) return;
        rebindScheduled = true;
        root.post(rebindRunnable);
    }

    protected void setRootTag(View view) {
        view.setTag(R_TAG_BINDING, this);
    }

    protected void setRootTag(View[] views) {
        for (View v : views) setRootTag(v);
    }

    /** The key under which a root view keeps its binding (a private id of this runtime). */
    private static final int R_TAG_BINDING = 0x7f0fffff;

    static ViewDataBinding getBinding(View view) {
        if (view == null) return null;
        Object b = view.getTag(R_TAG_BINDING);
        return b instanceof ViewDataBinding ? (ViewDataBinding) b : null;
    }

    protected static <T extends ViewDataBinding> T inflateInternal(android.view.LayoutInflater inflater, int layoutId,
                                                                   ViewGroup parent, boolean attachToParent,
                                                                   Object component) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, (DataBindingComponent) component);
    }

    protected static <T extends ViewDataBinding> T bind(Object component, View view, int layoutId) {
        return DataBindingUtil.bind((DataBindingComponent) component, view, layoutId);
    }

    protected static int getColorFromResource(View view, int resourceId) {
        return ContextCompat.getColor(view.getContext(), resourceId);
    }

    public static boolean safeUnbox(Boolean boxed) {
        return boxed != null && boxed;
    }

    public static int safeUnbox(Integer boxed) {
        return boxed == null ? 0 : boxed;
    }

    public static long safeUnbox(Long boxed) {
        return boxed == null ? 0L : boxed;
    }

    public static double safeUnbox(Double boxed) {
        return boxed == null ? 0d : boxed;
    }

    // ---------------------------------------------------------------- view lookup

    protected static Object[] mapBindings(DataBindingComponent component, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        collect(component, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void collect(DataBindingComponent component, View view, Object[] bindings,
                                IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        if (getBinding(view) != null) return;
        String tag = view.getTag() instanceof String ? (String) view.getTag() : null;
        int index = -1;
        if (isRoot && tag != null && tag.startsWith("layout")) {
            index = Integer.parseInt(tag.substring(tag.lastIndexOf('_') + 1));
        } else if (tag != null && tag.startsWith("binding_")) {
            index = Integer.parseInt(tag.substring("binding_".length()));
        }
        if (index >= 0) {
            if (bindings[index] == null) bindings[index] = view;
        } else if (view.getId() > 0 && viewsWithIds != null) {
            int byId = viewsWithIds.get(view.getId(), -1);
            if (byId >= 0 && bindings[byId] == null) bindings[byId] = view;
        }
        if (!(view instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) view;
        boolean hostsIncludes = includes != null && index >= 0 && includes.layouts[index] != null;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int include = hostsIncludes ? includeIndex(child, includes.layouts[index]) : -1;
            if (include >= 0) {
                int slot = includes.indexes[index][include];
                if (bindings[slot] == null)
                    bindings[slot] = DataBindingUtil.bind(component, child, includes.layoutIds[index][include]);
            } else {
                collect(component, child, bindings, includes, viewsWithIds, false);
            }
        }
    }

    /** Which of the included layout names the child's "layout/NAME_0" tag names, or -1. */
    private static int includeIndex(View child, String[] names) {
        if (!(child.getTag() instanceof String)) return -1;
        String tag = (String) child.getTag();
        if (!tag.startsWith("layout/") || !tag.endsWith("_0")) return -1;
        String name = tag.substring("layout/".length(), tag.length() - 2);
        for (int i = 0; i < names.length; i++) if (names[i].equals(name)) return i;
        return -1;
    }
}
