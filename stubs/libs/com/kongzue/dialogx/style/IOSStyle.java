// Stand-in for DialogX's IOSStyle (no registry serves it): DialogX's own Material style under the iOS style's name.
package com.kongzue.dialogx.style;

public class IOSStyle extends MaterialStyle {

    public static IOSStyle style() {
        return new IOSStyle();
    }
}
