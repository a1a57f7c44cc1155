// Rewrites support-library references (android.support.*) in AARs to AndroidX, in place, with the
// served jetifier-processor (its standalone CLI is not served). android-res.sh runs it on the AARs
// of libraries that were never republished for AndroidX.
// Usage: java -cp 'target/jetifier/*' build/Jetify.java FILE.aar...
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) throws Exception {
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        for (String name : args) {
            File in = new File(name);
            File out = new File(name + ".jetified");
            Set<FileMapping> files = new HashSet<>();
            files.add(new FileMapping(in, out));
            processor.transform2(files, true, true);
            Files.move(out.toPath(), in.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
