package com.weldario.app.article;

import com.weldario.app.unit.compoment.Storage;
import com.weldario.mark.common.file.GlobalFileAccessor;
import com.weldario.mark.model.manager.ResourceManager;
import com.weldario.mark.model.manager.SettingManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric makes this application (Test + the manifest's name) for each test, all in one JVM,
 * each with its own data folder. The app's static state is put back as a new process has it:
 * ResourceManager's paths follow the new folders; the shared managers are made anew.
 */
public class TestAppApplication extends AppApplication {

    @Override
    public void onCreate() {
        GlobalFileAccessor files = GlobalFileAccessor.getInstance();
        String oldDir = files.internalFileDir;
        String oldSd = files.sdPath;
        super.onCreate();
        try {
            for (Field f : ResourceManager.class.getDeclaredFields()) {
                f.setAccessible(true);
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class && !oldDir.isEmpty()) {
                    String path = (String) f.get(null);
                    f.set(null, path.startsWith(oldDir) ? files.internalFileDir + path.substring(oldDir.length())
                            : path.startsWith(oldSd) ? files.sdPath + path.substring(oldSd.length()) : path);
                }
            }
            set(ResourceManager.class, "instance", null);
            set(ResourceManager.class, "counter", 0);
            set(SettingManager.class, "instance", null);
            Storage.list = null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> cls, String name, Object value) throws ReflectiveOperationException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
