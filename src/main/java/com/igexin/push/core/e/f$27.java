/*
 * Subclass of d whose a_ calls f.a() first, then passes the inherited d_3 to f.access$7000.
 */
package com.igexin.push.core.e;

import com.igexin.push.a.d;

public final class f$27 extends d {

  final f outer;

  public f$27(f outerInstance) {
    super();
    outer = outerInstance;
  }

  @Override
  public final void a_() throws Exception {
    f.a();
    f.access$7000(d_3);
  }
}
