/*
 * Lists the classes of one package that carry a given annotation, searching both directories and
 * jar files reachable from the context class loader. getClassNames turns the package into a
 * resource path and asks the loader for every root holding it. File roots go to scanDirectory and
 * jar roots to scanJar, and both add binary names to one shared ordered set. Names containing $
 * are skipped, so only top-level classes are seen. Each name is then loaded without initialisation
 * and kept when the annotation is present.
 */
package hoho.gateway.common.service.client.util;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds the classes of a package on the class path (directories and jars) that carry an
 * annotation.
 */
public class ClassScanUtil {

    /**
     * @param recursive also scan the sub-packages
     */
    public static Set<Class<?>> getAnnotatedClassesFromPackage(String basePackage,
                                                               Class<? extends Annotation> annotation,
                                                               boolean recursive) {
        // Insertion-ordered, so the returned classes follow the order in which the roots and
        // entries were scanned.
        Set<Class<?>> result = new LinkedHashSet<Class<?>>();
        for (String className : getClassNames(basePackage, recursive)) {
            try {
                // Passing false loads the class without running its static initialisers, so static
                // blocks of scanned classes do not run during the scan.
                Class<?> clazz = Class.forName(className, false, getClassLoader());
                if (clazz.isAnnotationPresent(annotation)) {
                    result.add(clazz);
                }
            } catch (Throwable e) {
                // a class that cannot be loaded here is not a service interface of this client
            }
        }
        return result;
    }

    private static ClassLoader getClassLoader() {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        // Falls back to this class's own loader when the thread has no context loader set.
        return classLoader != null ? classLoader : ClassScanUtil.class.getClassLoader();
    }

    private static Set<String> getClassNames(String basePackage, boolean recursive) {
        // A LinkedHashSet keeps discovery order and drops a name found under two roots, so each
        // class is loaded once.
        Set<String> names = new LinkedHashSet<String>();
        // For example, package a.b becomes a/b, the resource name the loader searches; the same
        // package may sit under several roots, and each one is scanned.
        String path = basePackage.replace('.', '/');
        try {
            Enumeration<URL> urls = getClassLoader().getResources(path);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    // URL paths percent-encode characters such as spaces, so the path is decoded
                    // before it becomes a File; otherwise a directory with a space in its name
                    // would not be found.
                    File dir = new File(URLDecoder.decode(url.getFile(), "UTF-8"));
                    scanDirectory(dir, basePackage, recursive, names);
                } else if ("jar".equals(url.getProtocol())) {
                    // The jar connection yields the whole JarFile, so scanJar walks every entry
                    // and filters by prefix itself.
                    JarFile jarFile = ((JarURLConnection) url.openConnection()).getJarFile();
                    scanJar(jarFile, path, recursive, names);
                }
            }
        } catch (IOException e) {
            // Any I/O failure while finding or opening a root aborts the whole scan with an
            // unchecked exception naming the package.
            throw new RuntimeException("scan package fail: " + basePackage, e);
        }
        return names;
    }

    private static void scanDirectory(File dir, String packageName, boolean recursive, Set<String> names) {
        File[] files = dir.listFiles();
        // listFiles returns null for a path that is not a readable directory; that root then
        // contributes no names.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String fileName = file.getName();
            if (file.isDirectory()) {
                if (recursive) {
                    // The package name grows by one segment per level: a.b plus directory c gives
                    // a.b.c.
                    scanDirectory(file, packageName + "." + fileName, true, names);
                }
            } else if (fileName.endsWith(".class") && !fileName.contains("$")) {
                // Drops the six characters of .class, so Foo.class under a.b becomes a.b.Foo.
                // Names with $ (nested and anonymous classes) are left out by the check above.
                names.add(packageName + "." + fileName.substring(0, fileName.length() - 6));
            }
        }
    }

    private static void scanJar(JarFile jarFile, String path, boolean recursive, Set<String> names) {
        Enumeration<JarEntry> entries = jarFile.entries();
        // The trailing slash stops a sibling package such as a/bc from matching when the scan is
        // for a/b.
        String prefix = path + "/";
        while (entries.hasMoreElements()) {
            String entryName = entries.nextElement().getName();
            if (!entryName.startsWith(prefix) || !entryName.endsWith(".class") || entryName.contains("$")) {
                continue;
            }
            String rest = entryName.substring(prefix.length());
            // Without recursion, another slash after the prefix means the entry lives in a
            // sub-package, so it is left out.
            if (!recursive && rest.contains("/")) {
                continue;
            }
            // Entry a/b/c/Foo.class becomes a.b.c.Foo: the .class suffix is stripped and slashes
            // turn into dots.
            names.add(entryName.substring(0, entryName.length() - 6).replace('/', '.'));
        }
    }
}
