/*
 * Stand-in for the androidx data-binding runtime (androidx.databinding:databinding-runtime, not
 * served by a registry): 
 * DataBinderMapperImpl, the app-wide mapper data binding generates into this package: it joins the
 * mappers of the modules that use data binding (here the phoenix OAuth module).
 */
package androidx.databinding;

/**
 * The app's mapper: the phoenix OAuth module's mapper and its dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.huawei.cbg.phoenix.phoenixoauth.DataBinderMapperImpl());
    }
}
