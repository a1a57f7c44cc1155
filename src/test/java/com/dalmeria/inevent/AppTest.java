package com.dalmeria.inevent;

import androidx.core.content.FileProvider;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.DaoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import stub.StubServer;

/**
 * Base of the app's tests: each case starts from the stand-in server's seed and a fresh app. The
 * app keeps state in statics, which Robolectric doesn't reset between cases: they are cleared
 * here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.server();
        server.reset();
    }

    @After
    public void clearStatics() throws Exception {
        AppDriver.settle();
        AppDriver.resetBus();
        OpenHelperManager.setHelper(null);
        DaoManager.clearCache();
        clear(com.dalmeria.inevent.content.GlobalContents.class, "authenticatedUser", "currentEvent", "currentUser",
                "currentLecture", "currentQuiz", "picassoSingleton", "adToShow", "adToShowModel");
        clear(com.dalmeria.inevent.content.Lecture.class, "lectureDao");
        clear(com.dalmeria.inevent.content.UpdateManager.class, "updateManagerDao");
        clear(com.dalmeria.inevent.content.DatabaseHelper.class, "cs");
        // FileProvider keeps the storage roots it resolved; each case has its own directories
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static void clear(Class<?> cls, String... names) throws ReflectiveOperationException {
        for (String name : names) {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            if (!Modifier.isFinal(f.getModifiers())) {
                f.set(null, null);
            }
        }
    }
}
