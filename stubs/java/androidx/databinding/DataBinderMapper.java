// Stand-in for androidx.databinding.DataBinderMapper (the data binding runtime), which no
// registry serves: only the member the app calls.
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
