/*
 * Marker annotation kept at runtime, readable through reflection like ActivityScope.
 */
package axis.android.sdk.client.ui.di.scopes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface FragmentScope {
}
