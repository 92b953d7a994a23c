package androidx.databinding;

/**
 * The mapper that the data-binding compiler generates in a real build, which DataBindingUtil loads
 * by this name: it hands the app's layouts to the app module's mapper, which chains to the
 * libraries' mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new axis.android.sdk.app.DataBinderMapperImpl());
    }
}
