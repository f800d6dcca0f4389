// Stand-in for a Getui SDK internal type (no registry serves it): only what src/main/java/com/igexin/push/core/e/f$27.java needs to compile.
package com.igexin.push.core.e;

public class f {

    static void a() {
    }

    static void access$7000(Object o) {
    }
}
