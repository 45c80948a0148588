package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Starts the app in Robolectric and plays the engine's part: each line of the file named by the
 * system property "calls" is a script call, "MethodName arg...", made on AppActivity's public
 * static method of that name (or, for "package.Class.method", on that class's) as the engine's
 * reflection bridge makes it. Run by name only.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        // Logs go to standard output, readable alongside the calls.
        ShadowLog.stream = System.out;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        // The person allows what the tracker asks for, and the system answers the activity.
        ShadowActivity shadowActivity = shadowOf(activity);
        // The tracker asks asynchronously; wait up to 50 × 100 ms = 5 s.
        for (int i = 0; i < 50 && shadowActivity.getLastRequestedPermission() == null; i++) {
            Thread.sleep(100);
        }
        ShadowActivity.PermissionsRequest request = shadowActivity.getLastRequestedPermission();
        // With no request there is nothing to answer.
        if (request != null) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        settle(1000);

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            String[] words = line.trim().split("\\s+");
            // Blank lines split into one empty word; those and lines starting with # are skipped.
            if (words[0].isEmpty() || words[0].startsWith("#")) continue;
            System.out.println("> " + line.trim());
            call(words[0], Arrays.copyOfRange(words, 1, words.length));
            settle(500);
        }
        settle(3000);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void call(String name, String[] args) throws Exception {
        int dot = name.lastIndexOf('.');
        // "a.b.C.m" calls method m of class a.b.C; a bare name calls AppActivity's.
        Class<?> target = dot < 0 ? AppActivity.class : Class.forName(name.substring(0, dot));
        name = name.substring(dot + 1);
        // The first public static method with that name and argument count; overloads with the
        // same count are not told apart.
        for (Method method : target.getMethods()) {
            if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())
                    || method.getParameterCount() != args.length) continue;
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                if (types[i] == int.class) values[i] = Integer.parseInt(args[i]);
                else if (types[i] == long.class) values[i] = Long.parseLong(args[i]);
                else if (types[i] == boolean.class) values[i] = Boolean.parseBoolean(args[i]);
                else if (types[i].isEnum()) values[i] = Enum.valueOf((Class) types[i], args[i]);
                else values[i] = args[i];
            }
            Object result = method.invoke(null, values);
            if (result != null) System.out.println("< " + result);
            return;
        }
        System.out.println("no such call: " + name + " with " + args.length + " arguments");
    }

    /** Lets the main looper run for a while, firing the alarms that come due as the system would. */
    private static void settle(long millis) throws Exception {
        // m_Instance is set once the activity has started, which happens before any settle.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) AppActivity.m_Instance.getSystemService(Context.ALARM_SERVICE));
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Alarms come due as time passes, so each round fires those already due.
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
                    alarms.fireAlarm(alarm);
                }
            }
            Thread.sleep(50);
        }
    }
}
