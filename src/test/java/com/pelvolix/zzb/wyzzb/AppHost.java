package com.pelvolix.zzb.wyzzb;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.SaveListener;

import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.ui.MainActivity;
import com.pelvolix.zzb.wyzzb.ui.MainFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Shared by the tests: the backend stand-in loaded with data the test writes, the app started from
 * MainActivity, and what a user sees.
 */
public final class AppHost {
    private AppHost() {
    }

    /** Loads the backend stand-in with json (single quotes allowed) and returns the data file. */
    public static File backend(String json) {
        try {
            File file = File.createTempFile("bmob", ".json");
            file.deleteOnExit();
            FileOutputStream out = new FileOutputStream(file);
            out.write(json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
            out.close();
            Bmob.initialize(RuntimeEnvironment.getApplication(), file.getPath());
            return file;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Runs what is posted to the main thread (backend callbacks post more work, hence a few rounds). */
    public static void idle() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
        }
    }

    public static MainFragment mainFragment(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                return (MainFragment) f;
            }
        }
        throw new AssertionError("no MainFragment");
    }

    /** Starts fragment over the whole screen, as the pages do, and returns it once it shows. */
    public static <T extends SupportFragment> T open(MainActivity activity, T fragment) {
        mainFragment(activity).startBrotherFragment(fragment);
        idle();
        return fragment;
    }

    /** The screen on top of the activity's stack (Glide's headless fragments aside). */
    public static Fragment top(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /** Logs username in through the backend stand-in (the user must be in the data). */
    public static void login(String username, String password) {
        BmobUser user = new BmobUser();
        user.setUsername(username);
        user.setPassword(password);
        user.login(new SaveListener<BmobUser>() {
            @Override
            public void done(BmobUser u, cn.bmob.v3.exception.BmobException e) {
            }
        });
        idle();
    }

    /** Clicks the shown text under root (or its nearest parent that takes clicks: a list row, a button). */
    public static void tap(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the shown TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
