// Stand-in for androidx.databinding.library.baseAdapters.DataBinderMapperImpl (the data binding
// adapters library), which no registry serves. The library has no bindings and no dependencies.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
