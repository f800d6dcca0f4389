// Stand-in for the Getui push SDK (no registry serves it): receives the SDK's debug log lines.
package com.igexin.sdk;

public interface IUserLoggerInterface {
    void log(String s);
}
