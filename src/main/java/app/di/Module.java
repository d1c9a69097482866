package app.di;

import android.content.Context;

import java.util.List;

/**
 * A unit that ServiceLocator creates once: the modules it needs first, then its object.
 */
public interface Module<T> {

    /** Creates the module's object; the modules named by dependencies() are resolved by then. */
    T create(Context context);

    /** The module classes that must be resolved before create runs. */
    List<Class<?>> dependencies();
}
