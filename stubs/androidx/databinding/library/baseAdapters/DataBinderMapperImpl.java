// Stand-in for the androidx data binding base-adapters library (not served on Maven Central): it has no layouts of its own.
package androidx.databinding.library.baseAdapters;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataBinderMapperImpl;
    }

    @Override
    public int hashCode() {
        return DataBinderMapperImpl.class.hashCode();
    }
}
