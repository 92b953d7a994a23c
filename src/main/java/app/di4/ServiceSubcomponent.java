/*
 * Injector type for BaseService, with a nested Builder factory creating it.
 */
package app.di4;

import dagger.android.AndroidInjector;
import service.BaseService;

public interface ServiceSubcomponent extends AndroidInjector<BaseService> {
    interface Builder extends AndroidInjector.Factory<BaseService> {
    }
}
