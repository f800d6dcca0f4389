/*
 * Command-line entry point that builds a Jetifier processor from the default config and runs a
 * single transform from one archive path to another.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Set;

/** Rewrites a library jar compiled against android.support.* to androidx (Google's Jetifier). */
public class Jetify {
    public static void main(String[] a) {
        Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        // a[0] is the input file and a[1] the output file; with fewer than two arguments this line
        // throws ArrayIndexOutOfBoundsException after the processor is built.
        p.transform2(Set.of(new FileMapping(new File(a[0]), new File(a[1]))), true, false);
    }
}
