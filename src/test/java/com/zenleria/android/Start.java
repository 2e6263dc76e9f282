/*
 * Plays the parts of Android that Robolectric leaves out, so the whole app can be driven step by
 * step in one test: an activity stack, key dispatch with focus search, JobScheduler, TIME_TICK,
 * SurfaceView surfaces and a TV input service. start() prepares the environment and launches, then
 * handles each step and calls settle(), which advances the main looper in 50 ms slices while
 * following started and finishing activities, running jobs and handing out surfaces, until the app
 * has been quiet for a second. show() then prints the state and saves a screenshot. The fields
 * carry this state between steps and between settle's passes.
 */
package com.zenleria.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentCallbacks2;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.tv.ITvInputManager;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.zenleria.standins.StandIns;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The start: the host (an Android TV of 1920x1080 px) launches the app through its LEANBACK_LAUNCHER
 * intent with the stand-in servers running, and a viewer drives it with the steps of -Dkeys
 * (DPAD_* or UP/DOWN/LEFT/RIGHT/CENTER, BACK, MEDIA_PLAY_PAUSE, text:..., IME, rad://tvapp.example/...,
 * activate:<email>, wait:<ms>, HOME, launch). After each step it prints the screen and the TV provider's new rows,
 * and saves target/screens/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Activity stack with the foreground activity at the head: launch() pushes, and
     * followActivities() pops a finishing top.
     */
    private final Deque<ActivityController<? extends Activity>> mActivities = new ArrayDeque<>();
    /**
     * Incremented once per show(), numbering both the printed header and the screenshot file.
     */
    private int mStep;
    /**
     * Toast count already reported, so show() prints a toast only when the count has grown.
     */
    private int mToasts;
    /**
     * SurfaceViews that already got a surface; Set.add returning false keeps their callbacks from
     * firing again on every settle pass.
     */
    private final Set<View> mSurfaces = new HashSet<>();
    /**
     * Request code each launched activity was started with, kept until it finishes and its result
     * goes to the activity below.
     */
    private final Map<Activity, Integer> mRequestCodes = new HashMap<>();
    /**
     * Jobs by id whose service onStartJob left working; each is polled on later passes until it
     * reports the job finished.
     */
    private final Map<Integer, ServiceController<? extends JobService>> mJobs = new HashMap<>();
    /**
     * Whole minute seen on the last pass; zero until the first pass, which therefore never sends a
     * tick.
     */
    private long mMinute;
    /**
     * Index of the first content resolver statement not yet printed.
     */
    private int mTvRows;

    @Test
    public void start() throws Exception {
        // Started before anything launches, so the app's first requests find StandIns running.
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e7ca4d2f00001");
        // Each method of the proxy answers by return type: a List gives an empty list, a primitive
        // gives its default value (read from a fresh one-element array, so false for boolean and 0
        // for int), and anything else gives null.
        ShadowServiceManager.addBinderService(Context.TV_INPUT_SERVICE, ITvInputManager.class, (ITvInputManager) Proxy.newProxyInstance(
                ITvInputManager.class.getClassLoader(), new Class<?>[] {ITvInputManager.class}, (proxy, method, args) -> method.getReturnType() == List.class
                        ? new ArrayList<>() : method.getReturnType().isPrimitive() && method.getReturnType() != void.class
                        ? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null));
        // Out of touch mode, as on a D-pad driven TV, focus is drawn and views that are focusable
        // but not focusable in touch mode can take it.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // Android's VM name, so that Retrofit calls back on the main thread as it does on a device (OkHttp keeps the JVM's TLS)
        okhttp3.internal.platform.Platform.Companion.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new retrofit2.Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        // H.264 and AAC decoders, so the player finds a codec for the video and audio it plays.
        addDecoder("c2.start.avc.decoder", MediaFormat.MIMETYPE_VIDEO_AVC);
        addDecoder("c2.start.aac.decoder", MediaFormat.MIMETYPE_AUDIO_AAC);

        // The same intent the TV's launcher sends; it is kept for the later launch step.
        Intent launcher = app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName());
        launch(launcher);
        show("launch");
        settle(0);
        show("idle");
        // An unset or blank keys property splits into one empty string, which the next line skips,
        // so the run ends after the idle screen.
        for (String step : System.getProperty("keys", "").trim().split("\\s+")) {
            if (step.isEmpty()) continue;
            if (step.startsWith("wait:")) {
                // The wait is measured in SystemClock time, which settle advances 50 ms per pass.
                settle(Long.parseLong(step.substring(5)));
            } else if (step.startsWith("text:")) {
                // Each character becomes the down and up events that type it on the virtual
                // keyboard map, with shift events for capitals; all go to the focused window
                // before a single settle.
                for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(step.substring(5).toCharArray())) {
                    sendKey(event);
                }
                settle(0);
            } else if (step.equals("IME")) { // the on-screen keyboard's action key, as its editor info names it
                // onCreateInputConnection fills in the editor's imeOptions; the mask keeps only
                // the action part, such as IME_ACTION_DONE or IME_ACTION_SEARCH.
                EditorInfo editor = new EditorInfo();
                View focus = topWindow().findFocus();
                InputConnection connection = focus == null ? null : focus.onCreateInputConnection(editor);
                if (connection != null) connection.performEditorAction(editor.imeOptions & EditorInfo.IME_MASK_ACTION); // no text field: no keyboard, no key
                settle(0);
            } else if (step.matches("(KEYCODE_)?HOME")) { // the system's: the app's UI goes to the background
                // Only the top activity is paused and stopped; then the application and every
                // stacked activity hear that the UI is hidden.
                mActivities.peek().pause().stop();
                app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
                for (ActivityController<? extends Activity> controller : mActivities) controller.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
                settle(0);
            } else if (step.equals("launch")) { // after HOME, the launcher's intent again brings the app's task to the front
                // The top activity restarts, launch() hands the launcher's intent to the stacked
                // activity of the matching class as a new intent, and the top activity resumes.
                mActivities.peek().restart();
                launch(launcher);
                mActivities.peek().resume();
                settle(0);
            } else if (step.startsWith("activate:")) {
                // activate() returns the id of the code view it claimed; the loop settles until
                // that view stops showing text or 15 s of SystemClock time pass, each settle(0)
                // lasting at least a second.
                String id = activate(step.substring(9));
                long until = SystemClock.uptimeMillis() + 15000;
                do settle(0); while (textOf(id) != null && SystemClock.uptimeMillis() < until); // the app's next poll
            } else if (step.contains("://")) {
                // Deep links become ACTION_VIEW intents limited to the app's package, so only the
                // app's own activities can resolve them.
                launch(new Intent(Intent.ACTION_VIEW, Uri.parse(step)).setPackage(app.getPackageName()));
                settle(0);
            } else {
                String key = step.replaceFirst("^KEYCODE_", "");
                // Names gain the KEYCODE_ prefix and the four direction words also gain DPAD_: UP
                // becomes KEYCODE_DPAD_UP, CENTER becomes KEYCODE_DPAD_CENTER, BACK becomes
                // KEYCODE_BACK. An unknown name throws NoSuchFieldException and ends the run.
                int code = KeyEvent.class.getField("KEYCODE_" + (key.matches("UP|DOWN|LEFT|RIGHT|CENTER") ? "DPAD_" + key : key)).getInt(null);
                long now = SystemClock.uptimeMillis();
                // A press is a down and an up with the same time from the D-pad source; sendKey
                // moves focus on the down only.
                sendKey(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD));
                sendKey(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD));
                settle(0);
            }
            show(step);
        }
    }

    /**
     * Registers one decoder both in the codec list, where the player looks a codec up by MIME
     * type, and in the MediaCodec shadow, which creates it by name. The video decoder offers AVC
     * High profile at level 5.1 with YUV420Flexible output; the audio one offers AAC LC, whose
     * level stays 0.
     */
    private static void addDecoder(String name, String mime) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = mime.startsWith("video") ? MediaCodecInfo.CodecProfileLevel.AVCProfileHigh : MediaCodecInfo.CodecProfileLevel.AACObjectLC;
        level.level = mime.startsWith("video") ? MediaCodecInfo.CodecProfileLevel.AVCLevel51 : 0;
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {level});
        if (mime.startsWith("video")) capabilities.setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible});
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false).setCapabilities(capabilities.build()).build());
        // Input and output buffers of 64 KiB each; every input buffer is copied unchanged to the
        // output, so the decoder passes bytes straight through.
        ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> {
            out.put(in);
        }));
    }

    /** The system's part of startActivity: a running singleTask/singleTop activity gets onNewIntent. */
    private void launch(Intent intent) {
        // The top is read first; a new intent to an activity already stacked returns before it is
        // used.
        Activity top = mActivities.isEmpty() ? null : mActivities.peek().get();
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // A match is by class name alone; that activity gets onNewIntent where it sits, and
        // nothing is paused or pushed.
        for (ActivityController<? extends Activity> controller : mActivities) {
            if (controller.get().getClass().getName().equals(name)) {
                controller.newIntent(intent);
                return;
            }
        }
        // The covered activity is paused and stopped before the new one is built.
        if (top != null) mActivities.peek().pause().stop();
        try {
            // setup() takes the new activity through create, start and resume until visible, and
            // it becomes the new head.
            mActivities.push(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper and waits for the app's threads, at least {@code ms}, until quiet (at most 30 s more). */
    private void settle(long ms) throws Exception {
        // Each pass samples whether the app is busy, sleeps 50 ms of real time so app threads can
        // work, then idles the main looper 50 ms, which runs due messages and advances
        // SystemClock; the sample is taken before idling, so work found now still counts.
        long start = SystemClock.uptimeMillis(), quietSince = start;
        while (SystemClock.uptimeMillis() - start < ms + 30000) {
            ShadowLooper looper = ShadowLooper.shadowMainLooper();
            boolean busy = appThreadsBusy() || mainLooperBusy();
            Thread.sleep(50);
            looper.idleFor(Duration.ofMillis(50));
            followActivities();
            tickAndRunJobs();
            for (View window : windows()) giveSurfaces(window);
            long now = SystemClock.uptimeMillis();
            if (busy) quietSince = now;
            // Ends once ms has passed and 1000 ms have gone by since the last busy sample, about
            // 20 quiet passes in a row; settle(2000) on a quiet app ends after about 2000 ms, and
            // any call gives up after ms plus 30 s.
            if (now - start >= ms && now - quietSince >= 1000) break;
        }
    }

    /** The app's work due on the main looper soon; the framework's own (frames, cursor blink) and the player's (events, position updates) do not count. */
    private static boolean mainLooperBusy() {
        // The pending list is private, so it is walked through its mMessages and next fields while
        // holding the queue's lock, which MessageQueue also holds while changing the list.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                Object work = m.getCallback() != null ? m.getCallback() : m.getTarget();
                // Work counts when due within 100 ms and its runnable or handler class lies
                // outside the android and exoplayer2 packages; androidx classes do count, since
                // "androidx." does not match "android\.". Messages with neither callback nor
                // target, such as sync barriers, are skipped.
                if (m.getWhen() <= SystemClock.uptimeMillis() + 100 && work != null && !work.getClass().getName().matches("(android|com\\.google\\.android\\.exoplayer2)\\..*")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The app's network and worker threads at work; a websocket waiting for its next frame (the chat's subscription) is not. */
    private static boolean appThreadsBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            String name = thread.getName();
            // Only RUNNABLE threads count, so a pooled thread waiting for work is quiet; a thread
            // blocked in a socket read still reports RUNNABLE, which is why a websocket reader
            // waiting for its next frame header is excluded by its stack.
            if (thread.getState() == Thread.State.RUNNABLE && thread != Thread.currentThread()
                    && (name.startsWith("OkHttp http") || name.startsWith("Volley") || name.startsWith("glide")
                    || name.startsWith("AsyncTask") || name.startsWith("pool-") || name.startsWith("Apollo"))
                    && !Arrays.toString(entry.getValue()).contains("WebSocketReader.readHeader")) {
                return true;
            }
        }
        return false;
    }

    /** Starts the activities the app asked for and returns to the one below when the top one finishes. */
    private void followActivities() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow hands back one recorded start per call, so one started activity is followed
        // per pass; a plain startActivity is recorded with request code -1.
        ShadowActivity.IntentForResult next = shadowOf(mActivities.peek().get()).getNextStartedActivityForResult();
        // Intents that no activity registered in the package manager resolves are only logged.
        if (next != null && app.getPackageManager().resolveActivity(next.intent, 0) != null) {
            launch(next.intent);
            mRequestCodes.putIfAbsent(mActivities.peek().get(), next.requestCode); // a new activity: the code its caller started it with
        } else if (next != null) {
            System.out.println("[start] not handled by the app: " + next.intent);
        }
        // The bottom activity is never popped: when it finishes it stays, and show() marks it
        // finishing.
        if (mActivities.size() > 1 && mActivities.peek().get().isFinishing()) {
            ActivityController<? extends Activity> done = mActivities.pop();
            done.pause().stop().destroy();
            Activity below = mActivities.peek().get();
            Integer requestCode = mRequestCodes.remove(done.get());
            // Only a start made with a request code of zero or more gets a result, carrying the
            // code and intent the finished activity set.
            if (requestCode != null && requestCode >= 0) shadowOf(below).internalCallDispatchActivityResult(null, requestCode, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
            // The uncovered activity restarts and resumes.
            mActivities.peek().restart().resume();
        }
    }

    /** The system's clock and JobScheduler: TIME_TICK as the app's clock enters a new minute, and the app's jobs run until they finish. */
    private void tickAndRunJobs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Minutes since the epoch: 119,999 ms is minute 1 and 120,000 ms minute 2, so one tick
        // goes out on the first pass after each change.
        long minute = System.currentTimeMillis() / 60000;
        if (mMinute != 0 && minute != mMinute) app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        mMinute = minute;
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // Pending jobs are read again every pass, so a job scheduled during settle starts on the
        // next pass.
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            ServiceController<? extends JobService> service = mJobs.get(job.getId());
            boolean working = true;
            if (service == null) {
                // A job seen for the first time gets its service created and onStartJob called
                // with parameters carrying its id and extras; false means the job has no work
                // left.
                service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(JobService.class)).create();
                mJobs.put(job.getId(), service);
                System.out.println("[start] job " + job.getId() + ": " + job.getService().getShortClassName());
                working = service.get().onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
            }
            // A job that onStartJob ended, or whose service has since called jobFinished, is
            // cancelled and its service destroyed; one still working is checked again next pass.
            if (!working || shadowOf(service.get()).getIsJobFinished()) {
                scheduler.cancel(job.getId()); // a one-off job that finished leaves the scheduler
                mJobs.remove(job.getId()).destroy();
            }
        }
    }

    /** The window system's part for a SurfaceView: its callbacks get a surface once it is laid out. */
    private void giveSurfaces(View view) {
        // A width above zero means the view has been laid out; the set makes this happen once per
        // view.
        if (view instanceof SurfaceView && view.getWidth() > 0 && mSurfaces.add(view)) {
            ShadowSurfaceView.FakeSurfaceHolder fake = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
            Surface surface = new Surface(new SurfaceTexture(0));
            // The holder answers getSurface with a real Surface over a new SurfaceTexture, so the
            // player has something to render into; every other call goes to the shadow's holder.
            SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
                    (proxy, method, args) -> method.getName().equals("getSurface") ? surface : method.invoke(fake, args));
            // The callbacks are copied first so one that adds or removes callbacks does not
            // disturb the loop; each gets surfaceCreated, then surfaceChanged with the view's
            // size.
            for (SurfaceHolder.Callback callback : new ArrayList<>(fake.getCallbacks())) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) giveSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Dispatches a key to the focused window as its ViewRootImpl would, moving focus for unhandled D-pad keys. */
    private static void sendKey(KeyEvent event) {
        View root = topWindow();
        // A key the window handles ends here, as does any up event; only an unhandled down may
        // move focus.
        if (root.dispatchKeyEvent(event) || event.getAction() != KeyEvent.ACTION_DOWN) return;
        int direction = 0;
        // Only the four directions move focus; an unhandled CENTER, BACK or other key is dropped.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP: direction = View.FOCUS_UP; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: direction = View.FOCUS_DOWN; break;
            case KeyEvent.KEYCODE_DPAD_LEFT: direction = View.FOCUS_LEFT; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: direction = View.FOCUS_RIGHT; break;
        }
        View focused = root.findFocus();
        if (direction != 0) {
            // With nothing focused the search starts from the root, so the first D-pad press can
            // bring focus into the screen.
            View target = focused != null ? focused.focusSearch(direction) : root.focusSearch(direction);
            if (target != null) target.requestFocus(direction);
        }
    }

    /** The viewer's other device: claims the code on screen at the stand-in's activation page. */
    private String activate(String email) throws Exception {
        String password = null;
        // Reads the accounts file under the standins.dir property; with several entries for the
        // email, the last one's password is used.
        JSONArray users = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("standins.dir"), "data", "accounts.json")))).getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("email").equals(email)) password = users.getJSONObject(i).getString("password");
        }
        // A shown Google code wins over the app's own code.
        String rad = textOf("rad_code"), google = textOf("google_code");
        String url = google != null ? "https://oauth2.googleapis.com/device?user_code=" + URLEncoder.encode(google, "UTF-8")
                : "https://tvapp.example/activate?code=" + URLEncoder.encode(String.valueOf(rad), "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "&email=" + URLEncoder.encode(email, "UTF-8")
                + "&password=" + URLEncoder.encode(String.valueOf(password), "UTF-8")).openConnection();
        // getInputStream throws for an error status, so a status of 400 or more is read from the
        // error stream; the query, which holds the password, is cut from the printed address.
        int status = connection.getResponseCode();
        try (InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            System.out.println("[start] " + url.replaceAll("\\?.*", "") + " -> " + status + " " + new String(body.readAllBytes()));
        }
        // The caller settles until this view stops showing a code.
        return google != null ? "google_code" : "rad_code";
    }

    private static String textOf(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        // The id is resolved by its resource name at run time; windows are searched in order and
        // the first shown TextView with text wins, else null.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        for (View root : windows()) {
            View view = root.findViewById(id);
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                return ((TextView) view).getText().toString();
            }
        }
        return null;
    }

    /**
     * Roots come in the order the window manager added them, earlier windows first; roots that are
     * not VISIBLE are left out.
     */
    private static List<View> windows() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.getVisibility() == View.VISIBLE) roots.add(root);
        }
        return roots;
    }

    /** The window that has focus: the top one that can take it (an error popup, for one, cannot). */
    private static View topWindow() {
        // Scans from the newest window down to the second and takes the first that may take focus;
        // the first window is the fallback whatever its flags.
        List<View> roots = windows();
        for (int i = roots.size() - 1; i > 0; i--) {
            if ((((WindowManager.LayoutParams) roots.get(i).getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) return roots.get(i);
        }
        return roots.get(0);
    }

    private void show(String step) throws Exception {
        // Launch prints as 00 and idle as 01, so the first step, say DOWN, prints "===== 02 DOWN";
        // the state reads "(finishing)", nothing when resumed, or "(in the background)".
        Activity activity = mActivities.peek().get();
        StringBuilder out = new StringBuilder(String.format("%n===== %02d %s%nactivity: %s%s%n", mStep, step,
                activity.getClass().getSimpleName(), activity.isFinishing() ? " (finishing)" : activity.isResumed() ? "" : " (in the background)"));
        if (activity instanceof FragmentActivity) {
            out.append("fragments:");
            fragments(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), "", out);
            out.append('\n');
        }
        View focused = topWindow().findFocus();
        out.append("focused: ").append(describe(focused)).append('\n');
        List<String> texts = new ArrayList<>();
        for (View root : windows()) texts(root, texts);
        out.append("texts: ").append(String.join(" | ", texts)).append('\n');
        // Only the latest toast's text is printed, so of two toasts in one step only the second
        // appears.
        if (ShadowToast.shownToastCount() > mToasts) {
            mToasts = ShadowToast.shownToastCount();
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        tvRows(out);
        // Two-digit names up to 99.png; the hundredth screen writes 100.png.
        File file = new File("target/screens", String.format("%02d.png", mStep++));
        file.getParentFile().mkdirs();
        // The bitmap takes the first window's size; each window is drawn at its screen position,
        // later windows over earlier ones.
        View root = windows().get(0);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows()) {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.append("screen: ").append(file.getPath());
        System.out.println(out);
    }

    /** What the TV's home screen would show: the rows the app wrote to the TV provider since the last step. */
    private void tvRows(StringBuilder out) {
        // The shadow records every statement in order, and mTvRows carries on from the last step,
        // so each is printed once.
        List<ShadowContentResolver.Statement> statements = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getStatements();
        for (; mTvRows < statements.size(); mTvRows++) {
            ShadowContentResolver.Statement statement = statements.get(mTvRows);
            if (!TvContract.AUTHORITY.equals(statement.getUri().getAuthority())) continue;
            // Deletes and other statements carry no values, so only their kind and uri are
            // printed.
            ContentValues row = statement instanceof ShadowContentResolver.InsertStatement ? ((ShadowContentResolver.InsertStatement) statement).getContentValues()
                    : statement instanceof ShadowContentResolver.UpdateStatement ? ((ShadowContentResolver.UpdateStatement) statement).getContentValues() : new ContentValues();
            // The kind is the shadow's class name without Statement, lowercased: InsertStatement
            // prints as insert.
            out.append("tv: ").append(statement.getClass().getSimpleName().replace("Statement", "").toLowerCase()).append(' ').append(statement.getUri());
            for (String column : new String[] {TvContract.Channels.COLUMN_DISPLAY_NAME, TvContract.PreviewPrograms.COLUMN_TITLE,
                    TvContract.PreviewPrograms.COLUMN_INTENT_URI, TvContract.Channels.COLUMN_APP_LINK_INTENT_URI}) {
                if (row.containsKey(column)) out.append(' ').append(column).append('=').append(row.get(column));
            }
            out.append('\n');
        }
    }

    private static void fragments(List<Fragment> fragments, String indent, StringBuilder out) {
        for (Fragment fragment : fragments) {
            // Fragments not added, or hidden, are left out with their children; each one's
            // children follow in brackets, so a parent with one child prints as " Parent [ Child
            // ]".
            if (!fragment.isAdded() || fragment.isHidden()) continue;
            out.append(indent).append(' ').append(fragment.getClass().getSimpleName());
            if (!fragment.getChildFragmentManager().getFragments().isEmpty()) {
                out.append(" [");
                fragments(fragment.getChildFragmentManager().getFragments(), "", out);
                out.append(" ]");
            }
        }
    }

    private static String describe(View view) {
        if (view == null) return "none";
        String id = "";
        try {
            // getResourceEntryName throws NotFoundException, a RuntimeException, for NO_ID and ids
            // made at run time, which then print without an id.
            id = "#" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            // a generated id
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + id + text;
    }

    private static void texts(View view, List<String> texts) {
        // A view that is not shown or is fully transparent is skipped with all its children; a
        // TextView is listed only when it has text and some part is visible on screen, with
        // newlines turned into spaces.
        if (!view.isShown() || view.getAlpha() == 0f) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
