/*
 * Implements c_2 for MainActivity; its single method a receives a b_2 value, and neither that
 * method nor the constructor keeps any state.
 */
package app.browser;

import androidx.annotation.NonNull;

import com.sollanix.gofiles.MainActivity;

import d.f.b.b.a.v.b_2;
import d.f.b.b.a.v.c_2;

public class UpdateStateListener implements c_2 {

    public UpdateStateListener(MainActivity activity) {
    }

    @Override
    public void a(@NonNull b_2 update) {
    }
}
