/*
 * Stand-in for the device runtime's dex file, which Robolectric lacks: Sugar ORM lists the app's
 * classes through it to find its tables. The entries are the classes under the class path folder
 * that holds the application class.
 */
package tomato.temperature300.host;

import android.app.Application;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDexFile;

@Implements(DexFile.class)
public class AppDexFile extends ShadowDexFile {

    /**
     * The file name is ignored, unlike DexFile, which opens the named file.
     */
    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws URISyntaxException {
        Class<? extends Application> appClass = RuntimeEnvironment.getApplication().getClass();
        String classFile = appClass.getName().replace('.', '/') + ".class";
        URL url = appClass.getClassLoader().getResource(classFile);
        // Entries come from walking the folder that holds the application class, sorted, not from
        // a dex file.
        String path = new File(url.toURI()).getPath();
        Path root = new File(path.substring(0, path.length() - classFile.length())).toPath();
        try (Stream<Path> files = Files.walk(root)) {
            List<String> names = files
                    .map(file -> root.relativize(file).toString())
                    .filter(name -> name.endsWith(".class"))
                    .map(name -> name.substring(0, name.length() - ".class".length()).replace(File.separatorChar, '.'))
                    .sorted()
                    .collect(Collectors.toList());
            return Collections.enumeration(names);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
