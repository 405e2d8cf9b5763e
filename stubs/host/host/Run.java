// Android 宿主的替身：以 Robolectric 为宿主启动命令行所指的 Activity（默认启动器），再打印屏幕内容。
package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import oaserver.OaServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Run {

    /** 系统属性 run：[Activity 名] [key=value 字符串 extra] [bundle.key=value 放入 Bundle extra "bundle"] */
    public static void main(String[] a) {
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        OaServer.start();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(pkg);
        Bundle bundle = new Bundle();
        for (String arg : System.getProperty("run", "").trim().split("\\s+")) {
            int eq = arg.indexOf('=');
            if (eq > 0 && arg.startsWith("bundle.")) {
                bundle.putString(arg.substring(7, eq), arg.substring(eq + 1));
            } else if (eq > 0) {
                intent.putExtra(arg.substring(0, eq), arg.substring(eq + 1));
            } else if (!arg.isEmpty()) {
                for (ActivityInfo info : pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities) {
                    if (info.name.equals(arg) || info.name.endsWith("." + arg)) {
                        intent = new Intent().setClassName(pkg, info.name);
                    }
                }
            }
        }
        if (!bundle.isEmpty()) {
            intent.putExtra("bundle", bundle);
        }
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // The activity gets only about two seconds, 20 rounds of idling plus a 100 ms sleep,
        // before the screen is printed and the run ends. On a device the activity keeps running
        // until it is closed.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? "（已关闭）" : ""));
        print(activity.getWindow().getDecorView(), "");
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("提示: " + ShadowToast.getTextOfLatestToast());
        }
        // Started activities are only listed, with a chooser replaced by the intent it wraps. None
        // is launched, whereas Android would open them.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
                started = started.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            Bundle extras = started.getExtras();
            System.out.println("启动: " + (started.getAction() != null ? started.getAction() : started.getComponent().getClassName())
                    + (started.getType() != null ? " " + started.getType() : "")
                    + (extras != null && extras.size() > 0 ? " " + extras : ""));
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.webkit.WebView) {
            System.out.println(indent + "网页: " + ((android.webkit.WebView) view).getUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            for (int i = 0; i < ((AdapterView<?>) view).getAdapter().getCount(); i++) {
                print(((AdapterView<?>) view).getAdapter().getView(i, null, (ViewGroup) view), indent + "- ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
