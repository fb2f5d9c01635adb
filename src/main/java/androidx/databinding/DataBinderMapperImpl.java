package androidx.databinding;

/** The root mapper DataBindingUtil loads (normally generated): the app's layouts. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new app.scanner.ui.DataBinderMapper());
    }
}
