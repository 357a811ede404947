package com.ralvafen.shadows;

import android.content.Context;
import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's part for ARouter: on Android, ClassUtils lists the classes of a package by scanning the APK's dex
 * files; here the classes of that package on the JVM class path (directories and jars) are listed instead.
 * Active through robolectric.properties: shadows=... and instrumentedPackages=com.alibaba.android.arouter.utils
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils", isInAndroidSdk = false)
public class ShadowARouterClassUtils {

    @Implementation
    protected static Set<String> getFileNameByPackageName(Context context, String packageName)
            throws IOException, URISyntaxException {
        String dir = packageName.replace('.', '/');
        Set<String> classNames = new TreeSet<>();
        ClassLoader loader = ShadowARouterClassUtils.class.getClassLoader();
        // A package can sit in several class path entries, such as test and main output or jars,
        // so all of them are scanned; the TreeSet merges them sorted and without duplicates.
        for (URL url : Collections.list(loader.getResources(dir))) {
            if ("file".equals(url.getProtocol())) {
                String[] files = new File(url.toURI()).list();
                // list() gives null when the entry cannot be read as a directory; that counts as
                // no classes.
                for (String f : files == null ? new String[0] : files) {
                    // Cuts ".class" (6 characters): "Foo.class" becomes packageName + ".Foo";
                    // nested classes such as Foo$Bar are kept.
                    if (f.endsWith(".class")) classNames.add(packageName + "." + f.substring(0, f.length() - 6));
                }
            } else if ("jar".equals(url.getProtocol())) {
                try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                    // Keeps only direct members of the package: the indexOf check drops entries in
                    // subpackages such as dir/sub/X.class. URLs of other protocols are skipped.
                    jar.stream().map(e -> e.getName())
                            .filter(n -> n.startsWith(dir + "/") && n.endsWith(".class") && n.indexOf('/', dir.length() + 1) < 0)
                            .forEach(n -> classNames.add(n.substring(0, n.length() - 6).replace('/', '.')));
                }
            }
        }
        return classNames;
    }
}
