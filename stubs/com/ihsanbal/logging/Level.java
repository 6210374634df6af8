// Stand-in for the LoggingInterceptor library's Level, written for this project.
package com.ihsanbal.logging;

public enum Level {
    BASIC
}
