package androidx.databinding;

/**
 * The app-level mapper DataBindingUtil instantiates; hands on to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.lorsalor.patient.DataBinderMapperImpl());
    }
}
