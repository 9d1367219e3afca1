/*
 * Stand-in for the phone: runs the app under Robolectric (its host), starts the activities and
 * services the app asks for, answers permission requests, and reads commands: tap a view by text,
 * id or path, type into a field, the enter key, back, grant or deny, a scanned QR text, a location
 * fix, a contact, a picked image, a push message, a tap on a posted notification, a screenshot.
 * After each command it can print what the screen shows, with the toasts and snackbars the command
 * showed and the notifications posted. It has a camera, a gallery (the media provider), contacts
 * (ContactsProvider) and a messages app that takes a shared text; back from another app answers the
 * app's request with a cancel.
 * Used by DeviceRun (the README's start command) and by the tests.
 */
package device;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

public class Device {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final StringBuilder log = new StringBuilder();
    private Backend backend;

    /** Points the app at a running backend (-Dgalnevel.backend) or starts one in-process. */
    public Backend connect() throws IOException {
        freshProcess();
        if (System.getProperty("galnevel.backend") == null) {
            backend = new Backend().start(0);
            System.setProperty("galnevel.backend", backend.base());
        }
        return backend;
    }

    /**
     * The app runs in a new process: the app's objects that its classes hold statically (singletons,
     * screens, contexts of an earlier run) start empty, as they do when a phone starts the app.
     */
    private void freshProcess() {
        try {
            Field local = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            local.setAccessible(true);
            local.set(null, null);
            // the Facebook SDK keeps the cache folder of the run that first started it, where the
            // app keeps its catalogue cache: this run's app has its own
            Field facebook = com.facebook.FacebookSdk.class.getDeclaredField("cacheDir");
            facebook.setAccessible(true);
            facebook.set(null, new com.facebook.internal.LockOnGetVariable<>(app().getCacheDir()));
            // the file provider keeps the folders of the run that first shared a file (the camera's
            // picture): this run's app shares from its own
            Field paths = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((java.util.Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.bumptech.glide.Glide.tearDown();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File root = new File(entry, "com/galnevel");
            if (root.isDirectory()) {
                reset(root, "com.galnevel");
            }
        }
    }

    private void reset(File folder, String pkg) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                reset(file, pkg + "." + name);
            } else if (name.endsWith(".class") && !name.equals("R.class") && !name.startsWith("R$")) {
                try {
                    Class<?> type = Class.forName(pkg + "." + name.substring(0, name.length() - 6), false, getClass().getClassLoader());
                    for (Field field : type.getDeclaredFields()) {
                        int modifiers = field.getModifiers();
                        if (!java.lang.reflect.Modifier.isStatic(modifiers) || java.lang.reflect.Modifier.isFinal(modifiers)
                                || field.getType().isPrimitive() || field.getType().isEnum()) {
                            continue;
                        }
                        field.setAccessible(true);
                        Object value = field.get(null);
                        if (value != null && value != app() && (value.getClass().getName().startsWith("com.galnevel.")
                                || value instanceof android.content.Context)) {
                            field.set(null, null);
                        }
                    }
                } catch (ReflectiveOperationException | LinkageError e) {
                    // a class that can't load holds nothing
                }
            }
        }
    }

    public void disconnect() {
        // the app's process ends: its screens stop, and with them the timers of their own threads
        // (the money wallet's QR refresh), which would otherwise run on into the next run
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // never started, or already stopped
            }
        }
        stack.clear();
        if (backend != null) {
            backend.stop();
            System.clearProperty("galnevel.backend");
        }
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the app as the launcher does: MAIN/LAUNCHER of the package. */
    public Device launch() {
        // an installed app is signed
        android.content.pm.PackageInfo installed = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        if (installed.signatures == null) {
            installed.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("3082010a0282010100c0ffee")};
        }
        // the app was installed, which granted it the Internet (a permission of normal protection)
        shadowOf(app()).grantPermissions(android.Manifest.permission.INTERNET);
        // a phone has a SIM card from its country
        shadowOf((android.telephony.TelephonyManager) app().getSystemService(android.content.Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        // a camera, and a messages app that takes a shared text
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        android.content.pm.ResolveInfo messages = new android.content.pm.ResolveInfo();
        messages.activityInfo = new android.content.pm.ActivityInfo();
        messages.activityInfo.packageName = "com.android.messaging";
        messages.activityInfo.name = "com.android.messaging.ShareActivity";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messages);
        // its contacts (none until the contact command puts some in), kept from one launch to the next
        android.content.ContentProviderClient contacts = app().getContentResolver().acquireContentProviderClient(android.provider.ContactsContract.AUTHORITY);
        if (contacts == null) {
            Robolectric.setupContentProvider(ContactsProvider.class, android.provider.ContactsContract.AUTHORITY);
        } else {
            contacts.close();
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        List<android.content.pm.ResolveInfo> launchers = app().getPackageManager().queryIntentActivities(launcher, 0);
        if (launchers.isEmpty()) {
            throw new IllegalStateException("no launcher activity");
        }
        open(launcher.setComponent(new ComponentName(app(), launchers.get(0).activityInfo.name)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return settle();
    }

    /**
     * The phone ends the app's process (its screens go, as when the app is swiped away) and the
     * launcher starts it again: what the app saved (preferences, database, files) stays.
     */
    public Device restart() {
        while (!stack.isEmpty()) {
            pop();
        }
        freshProcess();
        return launch();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity below = top();
            // as on a phone, CLEAR_TASK clears the task only together with NEW_TASK
            if ((intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK))
                    == (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK)) {
                while (!stack.isEmpty()) {
                    pop();
                }
                below = null;
            }
            if (below != null) {
                stack.get(stack.size() - 1).pause().stop();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            if (calling != null) {
                shadowOf(controller.get()).setCallingActivity(calling);
                calling = null;
            }
            stack.add(controller);
            controller.create();
            // an activity that finishes in onCreate is never started or shown
            if (!controller.get().isFinishing()) {
                controller.start().postCreate(null).resume().visible();
            }
        } catch (ClassNotFoundException e) {
            log.append("no activity ").append(intent.getComponent()).append('\n');
        }
    }

    private void pop() {
        ActivityController<? extends Activity> controller = stack.remove(stack.size() - 1);
        Activity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        try {
            controller.pause().stop();
        } catch (RuntimeException e) {
            // never started
        }
        controller.destroy();
        Activity caller = top();
        // a finished activity below never comes back: settle takes it off next
        if (caller != null && !caller.isFinishing()) {
            stack.get(stack.size() - 1).start().resume();
            Integer request = requestCodes.remove(activity);
            if (request != null) {
                deliver(caller, request, shadow.getResultCode(), shadow.getResultIntent());
            }
        }
    }

    private static void deliver(Activity caller, int requestCode, int resultCode, Intent data) {
        try {
            java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            result.setAccessible(true);
            result.invoke(caller, requestCode, resultCode, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The intents that went to other apps (share sheet, store, ...), in order. */
    public final List<Intent> outside = new ArrayList<>();
    private final java.util.Map<Activity, Integer> requestCodes = new java.util.HashMap<>();
    /** The activity that starts the next one for a result, which the started one sees as its caller. */
    private ComponentName calling;
    /** A request for a result that no activity of the app answers (gallery, camera): the device answers it. */
    private ShadowActivity.IntentForResult pendingOutside;
    private Activity pendingOutsideCaller;

    /** Runs the main looper, started activities and services, until the screen stays still. */
    public Device settle() {
        long quietSince = System.currentTimeMillis();
        // still for 800 ms of the phone's clock too: slow work (a screen built) can take that long
        // in real time, while the work it posted for a moment later (onResume's 300 ms) is not due yet
        int quietTicks = 0;
        long end = System.currentTimeMillis() + 20000;
        messages.clear();
        while (System.currentTimeMillis() < end) {
            boolean changed = false;
            // the phone's clock moves on: posted and delayed work comes due
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            for (View root : windows()) {
                frame(root);
            }
            noteMessages();
            // the platform records each start twice, in two lists of its own whichever activity or
            // context made it: with its request code, and plainly; both are taken in step, also
            // when no activity is left, so that neither keeps a start to hand out again later
            ShadowActivity.IntentForResult next = nextStarted();
            shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                changed = true;
                startedFrom(top(), next);
            }
            Intent service = shadowOf(app()).getNextStartedService();
            if (service != null) {
                changed = true;
                runService(service);
            }
            while (top() != null && top().isFinishing()) {
                changed = true;
                pop();
            }
            if (changed || !shadowOf(Looper.getMainLooper()).isIdle() || requestsInFlight() > 0 || backgroundWork() > 0) {
                quietSince = System.currentTimeMillis();
                quietTicks = 0;
            } else if (++quietTicks >= 40 && System.currentTimeMillis() - quietSince > 800) {
                break;
            }
            sleep(10);
        }
        return this;
    }

    /**
     * What a phone's frame does beside drawing, which the host leaves out: each view's scroll
     * moves on (a pager turning to the page a tab selected, a list's fling).
     */
    private static void frame(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                frame(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Toasts and snackbars shown during the last settle (text to kind): the screen lists each once. */
    private final java.util.Map<String, String> messages = new java.util.LinkedHashMap<>();
    private int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
    private View snackbar;

    private void noteMessages() {
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) {
            toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            messages.put(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), "Toast");
        }
        for (View root : windows()) {
            View bar = root.findViewById(android.support.design.R.id.snackbar_text);
            if (bar != null && bar.isShown() && bar != snackbar) {
                snackbar = bar;
                messages.put(((TextView) bar).getText().toString(), "Snackbar");
            }
        }
    }

    /** The platform's next recorded start, with its request code. */
    private static ShadowActivity.IntentForResult nextStarted() {
        try {
            java.lang.reflect.Method next = org.robolectric.shadows.ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivityForResult");
            next.setAccessible(true);
            return (ShadowActivity.IntentForResult) next.invoke(org.robolectric.shadow.api.Shadow.extract(
                    org.robolectric.shadows.ShadowInstrumentation.getInstrumentation()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Requests of the app's Volley queue that have not finished yet. */
    private int requestsInFlight() {
        if (currentRequests == null) {
            currentRequests = findCurrentRequests();
        }
        if (currentRequests == null) {
            return 0;
        }
        synchronized (currentRequests) {
            return currentRequests.size();
        }
    }

    /**
     * Work that the app handed to background threads and that has not ended: its AsyncTasks (such
     * as the catalogue's download; they run one after the other) and its own pool, where the menu
     * is searched and filtered.
     */
    private static int backgroundWork() {
        int busy = 0;
        try {
            Field active = android.os.AsyncTask.SERIAL_EXECUTOR.getClass().getDeclaredField("mActive");
            active.setAccessible(true);
            busy += active.get(android.os.AsyncTask.SERIAL_EXECUTOR) == null ? 0 : 1;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (com.galnevel.core.util.CommonUtils.threadPoolExecutor instanceof java.util.concurrent.ThreadPoolExecutor) {
            java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) com.galnevel.core.util.CommonUtils.threadPoolExecutor;
            busy += pool.getActiveCount() + pool.getQueue().size();
        }
        return busy;
    }

    /** The app's Volley queue lives as long as the app: its set of current requests is found once. */
    private java.util.Set<?> currentRequests;

    private java.util.Set<?> findCurrentRequests() {
        try {
            for (Class<?> type = app().getClass(); type != null; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    field.setAccessible(true);
                    Object client = field.get(app());
                    if (client == null || java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    for (Field inner : client.getClass().getDeclaredFields()) {
                        if (com.android.volley.RequestQueue.class.isAssignableFrom(inner.getType())) {
                            inner.setAccessible(true);
                            Object queue = inner.get(client);
                            answerOnThePhonesClock((com.android.volley.RequestQueue) queue);
                            Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
                            current.setAccessible(true);
                            return (java.util.Set<?>) current.get(queue);
                        }
                    }
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
        return null;
    }

    /** How long the backend takes to answer (its latency): also by the phone's clock. */
    private static final long LATENCY_MILLIS = 150;

    /**
     * Under the host the phone's clock stands still while the app's work runs: it moves only as
     * settle lets time pass, and by a frame's 15 ms for each frame asked for. An answer that the
     * backend gives after its latency in real time is stamped with that clock, so after slow work
     * it can come within a frame of its request by the phone's clock, as it never does on a phone:
     * before the frame that attaches the request's "Please Wait..." dialog to its window, which the
     * answer then leaves up (AbstractVolleyClient dismisses it only when it is visible). The queue
     * hands each answer to the main thread no sooner than the latency after its request, by the
     * phone's clock.
     */
    private static void answerOnThePhonesClock(com.android.volley.RequestQueue queue) throws ReflectiveOperationException {
        final java.util.Map<Object, Long> sent = Collections.synchronizedMap(new java.util.WeakHashMap<Object, Long>());
        queue.addRequestEventListener((request, event) -> {
            if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED) {
                sent.put(request, android.os.SystemClock.uptimeMillis());
            }
        });
        final Field request = Class.forName("com.android.volley.ExecutorDelivery$ResponseDeliveryRunnable").getDeclaredField("mRequest");
        request.setAccessible(true);
        Field poster = com.android.volley.ExecutorDelivery.class.getDeclaredField("mResponsePoster");
        poster.setAccessible(true);
        final android.os.Handler main = new android.os.Handler(Looper.getMainLooper());
        poster.set(queue.getResponseDelivery(), (java.util.concurrent.Executor) answer -> {
            Long at;
            try {
                at = sent.get(request.get(answer));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            main.postAtTime(answer, Math.max(android.os.SystemClock.uptimeMillis(), at == null ? 0 : at + LATENCY_MILLIS));
        });
    }

    private void startedFrom(Activity caller, ShadowActivity.IntentForResult request) {
        Intent intent = request.intent;
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            if (caller != null && request.requestCode >= 0) {
                // a framework fragment asks through its activity: answered by grant or deny
                fragmentAsk = request;
                fragmentAskCaller = caller;
            }
            return; // the permission dialog: answered by grant or deny
        }
        if (intent.getComponent() == null) {
            List<android.content.pm.ResolveInfo> found = app().getPackageManager().queryIntentActivities(intent, 0);
            for (android.content.pm.ResolveInfo info : found) {
                if (app().getPackageName().equals(info.activityInfo.packageName)) {
                    intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                }
            }
        }
        if (intent.getComponent() == null || !app().getPackageName().equals(intent.getComponent().getPackageName())
                && !isOwnClass(intent.getComponent().getClassName())) {
            log.append("outside the app: ").append(intent).append(intent.getData() == null ? "" : " " + intent.getData()).append('\n');
            outside.add(intent);
            Intent shared = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
            if (shared != null && shared.getStringExtra(Intent.EXTRA_TEXT) != null) {
                log.append("  text: ").append(shared.getStringExtra(Intent.EXTRA_TEXT).replace('\n', ' ')).append('\n');
            }
            if (request.requestCode >= 0 && caller != null) {
                pendingOutside = request;
                pendingOutsideCaller = caller;
            }
            return;
        }
        calling = request.requestCode >= 0 && caller != null ? caller.getComponentName() : null;
        open(intent);
        if (request.requestCode >= 0 && caller != null) {
            requestCodes.put(top(), request.requestCode);
        }
    }

    private boolean isOwnClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        try {
            if (intent.getComponent() == null) {
                return;
            }
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            log.append("no service ").append(intent.getComponent()).append('\n');
        }
    }

    // ---- commands ----

    /** Answers the last permission request of the top activity. */
    public Device permissions(boolean grant) {
        if (fragmentAsk != null) {
            return answerFragment(grant);
        }
        Activity activity = top();
        ShadowActivity.PermissionsRequest request = activity == null ? null : shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return settle();
        }
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(app()).denyPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return settle();
    }

    private ShadowActivity.PermissionsRequest answered;
    /** A framework fragment's permission request, which goes out as an intent of its activity. */
    private ShadowActivity.IntentForResult fragmentAsk;
    private Activity fragmentAskCaller;

    private Device answerFragment(boolean grant) {
        String[] asked = fragmentAsk.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(app()).grantPermissions(asked);
        } else {
            shadowOf(app()).denyPermissions(asked);
        }
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(fragmentAskCaller).receiveResult(fragmentAsk.intent, Activity.RESULT_OK, answer);
        fragmentAsk = null;
        return settle();
    }

    public boolean permissionAsked() {
        return fragmentAsk != null || top() != null && shadowOf(top()).getLastRequestedPermission() != null
                && shadowOf(top()).getLastRequestedPermission() != answered;
    }

    public Device tap(String what) {
        View view = find(what, false);
        if (view == null && what.matches("[^/]*(/\\d+)+")) {
            // a path of the listing: the nearest id above the view, then child indexes
            String[] steps = what.split("/");
            view = find(steps[0], false);
            for (int i = 1; i < steps.length && view instanceof ViewGroup; i++) {
                view = ((ViewGroup) view).getChildAt(Integer.parseInt(steps[i]));
            }
        }
        if (view == null) {
            view = scrollTo(what);
        }
        if (view == null) {
            throw new IllegalArgumentException("nothing to tap: " + what);
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // a view's own listener takes the tap; a tab of a TabLayout selects itself in performClick;
            // a check box or radio button toggles itself
            if (v.hasOnClickListeners() || v.getClass().getName().equals("android.support.design.widget.TabLayout$TabView")
                    || v instanceof android.widget.CompoundButton && v.isClickable()) {
                v.performClick();
                return settle();
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return settle();
            }
        }
        view.performClick();
        return settle();
    }

    /** Scrolls the lists on the screen, a screenful at a time, until a view shows the text or id. */
    private View scrollTo(String what) {
        for (View root : windows()) {
            for (View list : lists(root, new ArrayList<View>())) {
                for (int position = 0; position < 200; position += 4) {
                    if (list instanceof android.widget.AbsListView) {
                        android.widget.AbsListView absList = (android.widget.AbsListView) list;
                        if (position >= absList.getCount()) {
                            break;
                        }
                        absList.setSelection(position);
                    } else if (list instanceof android.support.v7.widget.RecyclerView) {
                        android.support.v7.widget.RecyclerView recycler = (android.support.v7.widget.RecyclerView) list;
                        // down to the last row, which the list may load the next page at
                        if (recycler.getAdapter() == null || position >= recycler.getAdapter().getItemCount() + 3) {
                            break;
                        }
                        recycler.scrollToPosition(Math.min(position, recycler.getAdapter().getItemCount() - 1));
                    } else {
                        list.scrollTo(0, position * list.getHeight() / 4);
                        if (position > 40) {
                            break;
                        }
                    }
                    settle();
                    View found = find(what, false);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    private static List<View> lists(View view, List<View> into) {
        if (view.isShown() && !offPage(view) && (view instanceof android.widget.AbsListView || view instanceof android.support.v7.widget.RecyclerView
                || view instanceof android.widget.ScrollView || view instanceof android.support.v4.widget.NestedScrollView)) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    public Device type(String field, String text) {
        View view = find(field, true);
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("no field: " + field);
        }
        view.requestFocus();
        ((EditText) view).setText(text);
        return settle();
    }

    /**
     * The keyboard's enter key on the focused field: its editor action, IME_NULL as the app's
     * target Android reports the key (Android 15 reports a single-line field's IME action instead).
     */
    public Device enter() {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View focused = roots.get(i).findFocus();
            if (focused instanceof TextView) {
                ((TextView) focused).onEditorAction(android.view.inputmethod.EditorInfo.IME_NULL);
                return settle();
            }
        }
        throw new IllegalStateException("no focused field");
    }

    public Device back() {
        if (pendingOutside != null) {
            // back from the other app (share sheet, gallery, camera): it answers with a cancel
            shadowOf(pendingOutsideCaller).receiveResult(pendingOutside.intent, Activity.RESULT_CANCELED, null);
            pendingOutside = null;
        } else if (top() != null && undismissableDialogs().isEmpty()) {
            top().onBackPressed();
        }
        return settle();
    }

    /** Pulls the list on the screen down with a finger, as far as a refresh takes, and lets go. */
    public Device pull() {
        View pulled = null;
        for (View root : windows()) {
            pulled = pulled != null ? pulled : pullable(root);
        }
        if (pulled == null) {
            throw new IllegalStateException("nothing to pull down");
        }
        long at = android.os.SystemClock.uptimeMillis();
        float x = pulled.getWidth() / 2f;
        pulled.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at, android.view.MotionEvent.ACTION_DOWN, x, 1, 0));
        for (int step = 1; step <= 20; step++) {
            pulled.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at + step * 16, android.view.MotionEvent.ACTION_MOVE,
                    x, 1 + step * pulled.getHeight() / 20f, 0));
        }
        pulled.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at + 21 * 16, android.view.MotionEvent.ACTION_UP,
                x, 1 + pulled.getHeight(), 0));
        // the host doesn't tell a view that its animation ended; the phone tells the spinner,
        // which hands the pull to the app's listener
        android.support.v4.widget.SwipeRefreshLayout layout = (android.support.v4.widget.SwipeRefreshLayout) pulled;
        if (layout.isRefreshing()) {
            try {
                Field spinner = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mCircleView");
                spinner.setAccessible(true);
                java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(spinner.get(layout));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return settle();
    }

    private static View pullable(View view) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof android.support.v4.widget.SwipeRefreshLayout) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = pullable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The dialogs shown that can't be cancelled: as on a phone, such a dialog holds the screen, so
     * back does nothing and taps reach only it.
     */
    private List<View> undismissableDialogs() {
        List<View> dialogs = new ArrayList<>();
        for (View root : windows()) {
            try {
                Field window = root.getClass().getDeclaredField("mWindow");
                window.setAccessible(true);
                Object callback = ((android.view.Window) window.get(root)).getCallback();
                Field cancelable = android.app.Dialog.class.getDeclaredField("mCancelable");
                cancelable.setAccessible(true);
                if (callback instanceof android.app.Dialog && !cancelable.getBoolean(callback)) {
                    dialogs.add(root);
                }
            } catch (ReflectiveOperationException e) {
                // a pop-up's window, no dialog's
            }
        }
        return dialogs;
    }

    /**
     * The camera: a scanner on the screen that is decoding reads the text (the capture screen
     * returns it as the "result" extra); with none, the top activity returns it so.
     */
    public Device scan(String text) {
        if (decode(text)) {
            return settle();
        }
        Activity activity = top();
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result", text));
        activity.finish();
        return settle();
    }

    /**
     * A scanner view on the screen that is decoding (the capture screen's, or one embedded in a
     * section) reads the text: its decoder reports it as the decoder thread does.
     */
    private boolean decode(String text) {
        for (View root : windows()) {
            for (View view : decoders(root, new ArrayList<View>())) {
                try {
                    Field mode = com.journeyapps.barcodescanner.BarcodeView.class.getDeclaredField("decodeMode");
                    mode.setAccessible(true);
                    Field handler = com.journeyapps.barcodescanner.BarcodeView.class.getDeclaredField("resultHandler");
                    handler.setAccessible(true);
                    if (!"NONE".equals(String.valueOf(mode.get(view))) && handler.get(view) != null) {
                        com.google.zxing.Result read = new com.google.zxing.Result(text, text.getBytes(), null, com.google.zxing.BarcodeFormat.QR_CODE);
                        android.os.Message.obtain((android.os.Handler) handler.get(view), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                                new com.journeyapps.barcodescanner.BarcodeResult(read, null)).sendToTarget();
                        return true;
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return false;
    }

    private static List<View> decoders(View view, List<View> into) {
        if (view.isShown() && view instanceof com.journeyapps.barcodescanner.BarcodeView) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                decoders(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** A location fix from every provider of the platform's location manager. */
    public Device location(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(System.currentTimeMillis());
            location.setAccuracy(5);
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).simulateLocation(location);
        }
        return settle();
    }

    /** Puts a contact, a name and a phone number, into the phone's Contacts provider. */
    public Device contact(String name, String number) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        values.put(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        app().getContentResolver().insert(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
        return settle();
    }

    /** Answers the pending gallery or camera request with a generated image. */
    public Device pick(String color) throws IOException {
        if (pendingOutside == null) {
            throw new IllegalStateException("no picture was asked for");
        }
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.parseColor(color));
        Intent data = new Intent();
        Uri output = pendingOutside.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        File file = output != null && output.getPath() != null && "file".equals(output.getScheme())
                ? new File(output.getPath()) : new File(app().getCacheDir(), "picked.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        if (output != null && "content".equals(output.getScheme())) {
            // the camera writes into the file behind the content URI the app handed it (a FileProvider's)
            try {
                java.lang.reflect.Method paths = android.support.v4.content.FileProvider.class.getDeclaredMethod("getPathStrategy",
                        android.content.Context.class, String.class);
                paths.setAccessible(true);
                Object strategy = paths.invoke(null, app(), output.getAuthority());
                java.lang.reflect.Method fileFor = strategy.getClass().getMethod("getFileForUri", Uri.class);
                fileFor.setAccessible(true);
                try (FileOutputStream out = new FileOutputStream((File) fileFor.invoke(strategy, output))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        data.setData(Uri.fromFile(file));
        if (output == null) {
            // a gallery hands a picture of the phone's media provider
            android.content.ContentValues values = new android.content.ContentValues();
            values.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
            values.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/png");
            data.setData(app().getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
            try (java.io.OutputStream out = app().getContentResolver().openOutputStream(data.getData())) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        data.putExtra("data", bitmap);
        // through the activity, which hands the result on to the fragment that asked (framework ones too)
        shadowOf(pendingOutsideCaller).receiveResult(pendingOutside.intent, Activity.RESULT_OK, data);
        pendingOutside = null;
        return settle();
    }

    /**
     * Plays the page that the visible WebView loaded, as the phone's browser would run its script
     * (the host's WebView runs none): asks the backend for that page, with the headers it was
     * loaded with, and calls the method that the answer names ({"method":..., "args":[...]}) on
     * the JavaScript interface that the app registered, on a thread of its own as a phone does.
     */
    public Device page() throws Exception {
        android.webkit.WebView web = null;
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0 && web == null; i--) {
            web = webView(roots.get(i));
        }
        if (web == null) {
            throw new IllegalStateException("no page on the screen");
        }
        org.robolectric.shadows.ShadowWebView shadow = shadowOf(web);
        Uri loaded = Uri.parse(shadow.getLastLoadedUrl());
        Uri backend = Uri.parse(System.getProperty("galnevel.backend"));
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(loaded.buildUpon()
                .scheme(backend.getScheme()).encodedAuthority(backend.getEncodedAuthority()).build().toString()).openConnection();
        if (shadow.getLastAdditionalHttpHeaders() != null) {
            for (java.util.Map.Entry<String, String> header : shadow.getLastAdditionalHttpHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        com.google.gson.JsonObject answer;
        try (java.io.InputStream in = connection.getInputStream()) {
            answer = new com.google.gson.JsonParser().parse(new java.io.InputStreamReader(in, "UTF-8")).getAsJsonObject();
        }
        String method = answer.get("method").getAsString();
        com.google.gson.JsonArray args = answer.has("args") ? answer.getAsJsonArray("args") : new com.google.gson.JsonArray();
        final Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = args.get(i).getAsString();
        }
        final Object target = shadow.getJavascriptInterface(answer.has("interface") ? answer.get("interface").getAsString() : "JSInterface");
        for (final java.lang.reflect.Method candidate : target.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterTypes().length == values.length) {
                // the phone's bridge calls an interface of a class that isn't public too
                candidate.setAccessible(true);
                final Throwable[] thrown = new Throwable[1];
                Thread bridge = new Thread(() -> {
                    try {
                        candidate.invoke(target, values);
                    } catch (ReflectiveOperationException e) {
                        thrown[0] = e.getCause() == null ? e : e.getCause();
                    }
                }, "JavaBridge");
                bridge.start();
                bridge.join();
                if (thrown[0] != null) {
                    throw new IllegalStateException(thrown[0]);
                }
                log.append("page: ").append(method).append(args).append('\n');
                return settle();
            }
        }
        throw new IllegalStateException("the page calls " + method + ", which the app's interface lacks");
    }

    private static android.webkit.WebView webView(View view) {
        if (!view.isShown() || offPage(view)) {
            return null;
        }
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A push message as the push service hands it to the app's receiver. */
    public Device push(Bundle extras) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app().getPackageName())
                .setPackage(app().getPackageName()).putExtras(extras);
        app().sendBroadcast(intent);
        return settle();
    }

    /**
     * Opens a posted notification as a tap on it does (the latest, or the one whose text holds
     * the given text): sends its content intent, and takes it off when it cancels itself.
     */
    public Device openNotification(String text) {
        android.app.NotificationManager manager = (android.app.NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.service.notification.StatusBarNotification[] posted = manager.getActiveNotifications();
        for (int i = posted.length - 1; i >= 0; i--) {
            android.app.Notification notification = posted[i].getNotification();
            if (notificationText(notification).contains(text)) {
                if ((notification.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) {
                    manager.cancel(posted[i].getTag(), posted[i].getId());
                }
                try {
                    notification.contentIntent.send();
                } catch (android.app.PendingIntent.CanceledException e) {
                    throw new IllegalStateException(e);
                }
                return settle();
            }
        }
        throw new IllegalArgumentException("no notification: " + text);
    }

    private static String notificationText(android.app.Notification notification) {
        return notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + ": "
                + notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
    }

    /** The notifications posted and not yet opened or cleared, as the phone's shade lists them. */
    private String notifications() {
        StringBuilder out = new StringBuilder();
        android.app.NotificationManager manager = (android.app.NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.service.notification.StatusBarNotification posted : manager.getActiveNotifications()) {
            out.append("Notification \"").append(notificationText(posted.getNotification())).append("\"\n");
        }
        return out.toString();
    }

    public void screenshot(File file) throws IOException {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // ---- what the screen shows ----

    /** Root views of every window (the activity, dialogs, pop-ups), the top one last. */
    @SuppressWarnings("unchecked")
    public List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> all = new ArrayList<>((List<View>) views.get(instance));
            List<View> shown = new ArrayList<>();
            Activity top = top();
            for (View root : all) {
                if (root.isShown() && (top == null || root.getContext() == top || root == top.getWindow().getDecorView()
                        || contextOf(root) == top)) {
                    shown.add(root);
                }
            }
            return shown;
        } catch (ReflectiveOperationException e) {
            return Collections.singletonList(top().getWindow().getDecorView());
        }
    }

    private static Object contextOf(View root) {
        android.content.Context context = root.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    public String screen() {
        StringBuilder out = new StringBuilder();
        out.append("== ").append(top() == null ? "(no activity)" : top().getClass().getSimpleName()).append('\n');
        for (View root : windows()) {
            describe(root, 0, idName(root), out);
        }
        out.append(messages()).append(notifications());
        if (log.length() > 0) {
            out.append(log);
            log.setLength(0);
        }
        return out.toString();
    }

    /** Every visible text on the screen, one a line. */
    public String texts() {
        StringBuilder out = new StringBuilder();
        for (View root : windows()) {
            texts(root, out);
        }
        return out.append(messages()).append(notifications()).toString();
    }

    /** The toasts and snackbars of the last settle that the windows no longer show. */
    private String messages() {
        StringBuilder out = new StringBuilder();
        for (java.util.Map.Entry<String, String> message : messages.entrySet()) {
            if (message.getValue().equals("Toast") || find(message.getKey(), false) == null) {
                out.append(message.getValue()).append(" \"").append(message.getKey().replace('\n', ' ')).append("\"\n");
            }
        }
        return out.toString();
    }

    private void texts(View view, StringBuilder out) {
        if (!view.isShown() || offPage(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.webkit.WebView && !pageText(view).isEmpty()) {
            out.append(pageText(view)).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** Lists the view and its children; path is the view's id name or its parent's path and its index. */
    private void describe(View view, int depth, String path, StringBuilder out) {
        if (!view.isShown() || offPage(view)) {
            return;
        }
        String id = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (view instanceof android.webkit.WebView) {
            text = pageText(view);
        }
        if (view instanceof EditText && text.isEmpty() && ((EditText) view).getHint() != null) {
            text = "hint: " + ((EditText) view).getHint();
        }
        boolean worth = !id.isEmpty() || !text.isEmpty() || view.hasOnClickListeners();
        if (worth) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(view.getClass().getSimpleName());
            if (!id.isEmpty() || text.isEmpty()) {
                out.append(" #").append(path);
            }
            if (!text.isEmpty()) {
                out.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                describe(child, worth ? depth + 1 : depth, idName(child).isEmpty() ? path + "/" + i : idName(child), out);
            }
        }
    }

    /** A page of a pager other than the one it shows: on the screen of a phone it is out of sight. */
    private static boolean offPage(View view) {
        return view.getParent() instanceof android.support.v4.view.ViewPager && !view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /** What a web view shows: the text of the HTML it was given, or else the address it loaded. */
    private static String pageText(View view) {
        org.robolectric.shadows.ShadowWebView shadow = shadowOf((android.webkit.WebView) view);
        if (shadow.getLastLoadDataWithBaseURL() != null) {
            return android.text.Html.fromHtml(shadow.getLastLoadDataWithBaseURL().data).toString().trim();
        }
        return shadow.getLastLoadedUrl() == null ? "" : shadow.getLastLoadedUrl();
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID || view.getId() < 0x01000000) {
            return "";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }

    /** A visible view by id name, by its text, or (for fields) by its hint; the top window first. */
    public View find(String what, boolean field) {
        List<View> roots = undismissableDialogs().isEmpty() ? windows() : undismissableDialogs();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), what, field);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View find(View view, String what, boolean field) {
        if (!view.isShown() || offPage(view)) {
            return null;
        }
        if (what.equals(idName(view)) && (!field || view instanceof EditText)) {
            return view;
        }
        if (view instanceof TextView && (!field || view instanceof EditText)) {
            TextView text = (TextView) view;
            if (what.equalsIgnoreCase(text.getText().toString().trim())
                    || (field && text.getHint() != null && what.equalsIgnoreCase(text.getHint().toString()))) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), what, field);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
