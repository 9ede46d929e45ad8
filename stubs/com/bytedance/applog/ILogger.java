// Stand-in for ByteDance AppLog's ILogger (com.bytedance.applog): the SDK's log output.
package com.bytedance.applog;

public interface ILogger {

    void log(String msg, Throwable t);
}
