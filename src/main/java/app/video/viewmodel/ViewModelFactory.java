/*
 * Creates the app's view models with the Application passed to the factory, choosing a constructor
 * by the exact requested class.
 */
package app.video.viewmodel;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    public final Application application;

    public ViewModelFactory(Application application) {
        this.application = application;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Matching uses class identity, so a subclass of any listed model does not match.
        if (modelClass == AppListViewModel.class) {
            return (T) new AppListViewModel(application);
        } else if (modelClass == VideoListViewModel.class) {
            return (T) new VideoListViewModel(application);
        } else if (modelClass == ImageViewModel.class) {
            return (T) new ImageViewModel(application);
        } else if (modelClass == AudioViewModel.class) {
            return (T) new AudioViewModel(application);
        } else if (modelClass == VolumeViewModel.class) {
            return (T) new VolumeViewModel(application);
        } else if (modelClass == FileBrowserViewModel.class) {
            return (T) new FileBrowserViewModel(application);
        }
        // Any class not matched above, WifiDirectViewModel included, gets a WifiDirectViewModel
        // here.
        return (T) new WifiDirectViewModel(application);
    }
}
