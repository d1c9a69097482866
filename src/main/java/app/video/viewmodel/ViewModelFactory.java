package app.video.viewmodel;

import android.app.Application;

import c.t.y;
import c.t.z;

/**
 * Creates every ViewModel in this package with the given application.
 */
public class ViewModelFactory extends z.c_2 {

    public final Application application;

    public ViewModelFactory(Application application) {
        this.application = application;
    }

    /**
     * Matches exact classes only. Any unlisted class, including a subclass, gets a
     * WifiDirectViewModel, and the caller's cast to its own type then fails.
     */
    @Override
    public <T extends y> T a(Class<T> modelClass) {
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
        return (T) new WifiDirectViewModel(application);
    }
}
