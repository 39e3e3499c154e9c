// Stand-in for the data-binding runtime's DataBinderMapper (android.databinding), which the build does not generate:
// the app's two mappers bind nothing, so no member is needed.
package android.databinding;

public abstract class DataBinderMapper {
}
