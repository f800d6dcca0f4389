// Stand-in for AndroidAutoSize (no registry serves it): a screen's own design size.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
