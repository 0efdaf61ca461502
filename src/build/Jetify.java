/*
 * Rewrites, in place, every regular file under the directory args[0]. It reads each file as a
 * class file with ASM and passes it through a ClassRemapper that sends every class name it meets
 * through map.
 */
import java.nio.file.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/** Renames, as Jetifier does, the support classes that the class files under args[0] use to AndroidX ones. */
class Jetify extends Remapper {
    Jetify() { super(Opcodes.ASM9); }

    @Override
    public String map(String name) {
        // Specific prefixes go first: android/support/v4/view/ViewPager becomes
        // androidx/viewpager/widget/ViewPager, and after that the general v4 rule no longer
        // matches it.
        return name.replaceFirst("^android/support/v4/view/animation/", "androidx/interpolator/view/animation/")
            .replaceFirst("^android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager")
            .replaceFirst("^android/support/v4/", "androidx/core/")
            .replaceFirst("^android/support/design/widget/AppBar", "com/google/android/material/appbar/AppBar");
    }

    public static void main(String[] args) throws Exception {
        for (Path f : Files.walk(Path.of(args[0])).filter(Files::isRegularFile).toList()) {
            ClassWriter writer = new ClassWriter(0);
            new ClassReader(Files.readAllBytes(f)).accept(new ClassRemapper(writer, new Jetify()), 0);
            Files.write(f, writer.toByteArray());
        }
    }
}
