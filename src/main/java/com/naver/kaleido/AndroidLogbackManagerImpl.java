/*
 * Adds Android-specific logback outputs: a logcat appender wrapped in an async appender, and a
 * Nelo2 appender under this module's project name, both built through the LogbackManagerImpl
 * helpers.
 */
package com.naver.kaleido;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.android.LogcatAppender;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;

import org.slf4j.LoggerFactory;

class AndroidLogbackManagerImpl extends LogbackManagerImpl {

    static final String NELO2_PROJECT_NAME = "kaleido-android";
    static final String LOGCAT_ASYNC_APPENDER_NAME = "KALEIDO_LOGCAT_ASYNC";
    static final String LOGCAT_APPENDER_NAME = "KALEIDO_LOGCAT";
    static final String LOGCAT_ENCODING_PATTERN = "%date | %msg\\t | %logger{0} | %thread%n%xException";

    static void enableLogcatAsyncAppender() {
        // Adds the appender only when none with this name is attached, so repeated calls do not
        // duplicate logcat lines.
        if (checkExists(LOGCAT_ASYNC_APPENDER_NAME) == false) {
            logger.addAppender(createAsyncAppender(LOGCAT_ASYNC_APPENDER_NAME, createAndroidLogcatAppender()));
        }
    }

    static void enableAndroidNelo2AsyncAppender() {
        enableNelo2AsyncAppender(NELO2_PROJECT_NAME);
    }

    private static LogcatAppender createAndroidLogcatAppender() {
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();

        // The encoder shares the global logback context and must be started before the appender
        // that uses it; the appender is also started before it is returned, so it can accept
        // events at once.
        PatternLayoutEncoder consoleEncoder = new PatternLayoutEncoder();
        consoleEncoder.setContext(loggerContext);
        consoleEncoder.setPattern(LOGCAT_ENCODING_PATTERN);
        consoleEncoder.start();

        LogcatAppender logcatAppender = new LogcatAppender();
        logcatAppender.setName(LOGCAT_APPENDER_NAME);
        logcatAppender.setContext(loggerContext);
        logcatAppender.setEncoder(consoleEncoder);
        logcatAppender.start();

        return logcatAppender;
    }
}
