// Stand-in for a Getui SDK internal type (no registry serves it): only what src/main/java/com/igexin/push/core/e/f$27.java needs to compile.
package com.igexin.push.a;

public class d {

    protected Object d_3;

    public d() {
    }

    public void a_() throws Exception {
    }
}
